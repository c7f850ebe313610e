package com.star.sdk.data.utils

import android.content.Context

object SPUtil {
    private const val SP_NAME = "star_sdk_data_sp"

    private fun sp(context: Context) = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    /**
     * A missing key reads as 0, the same as a stored 0.
     */
    fun getSpLong(context: Context, key: String): Long = sp(context).getLong(key, 0)

    /**
     * apply writes to disk later, but an immediate read already sees the new value.
     */
    fun saveLongToSp(context: Context, key: String, value: Long) {
        sp(context).edit().putLong(key, value).apply()
    }

    fun getSpString(context: Context, key: String): String? = sp(context).getString(key, null)

    fun saveStringToSp(context: Context, key: String, value: String) {
        sp(context).edit().putString(key, value).apply()
    }
}
