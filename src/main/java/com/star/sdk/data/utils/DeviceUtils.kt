package com.star.sdk.data.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.util.UUID

object DeviceUtils {
    private const val KEY_DEVICE_ID = "st_device_id"

    /**
     * 设备 id：ANDROID_ID，取不到时使用首次生成并保存的 UUID
     */
    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String {
        val androidId = try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            null
        }
        // An empty ANDROID_ID and this fixed value both fall back to the stored UUID.
        if (!androidId.isNullOrEmpty() && androidId != "9774d56d682e549c") return androidId
        // The UUID is made once and saved, so later calls return the same id until app data is
        // cleared.
        return SPUtil.getSpString(context, KEY_DEVICE_ID) ?: UUID.randomUUID().toString().also {
            SPUtil.saveStringToSp(context, KEY_DEVICE_ID, it)
        }
    }
}
