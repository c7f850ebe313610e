/*
 * Logging helpers print at debug level only when asked, defaulting to MConstant.isDeBug as read at
 * each call. A toast helper logs failures instead of throwing.
 */
package com.elvator.sdk.web.utils

import android.content.Context
import android.util.Log
import android.widget.Toast

object SWCommonUtils {
    @Synchronized
    fun String.wLog(tag: String = "STAR_SDK_WEB_LOG", isShow: Boolean = MConstant.isDeBug) {
        if (isShow) Log.d(tag, this)
    }

    @Synchronized
    fun String.okLogE(tag: String = "OkHttp", isShow: Boolean = MConstant.isDeBug) {
        if (isShow) Log.d(tag, this)
    }

    fun wLog(msg: String, isError: Boolean = false) = msg.wLog(isShow = isError || MConstant.isDeBug)

    /**
     * Without this name, the method and the String? extension would both compile to toast(String,
     * Context) on the JVM.
     */
    @JvmName("toastMsg")
    fun toast(msg: String?, context: Context) = msg.toast(context)

    fun String?.toast(context: Context) {
        try {
            Toast.makeText(context, this, Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            ("toast异常：" + e.stackTraceToString()).wLog(isShow = true)
        }
    }

}
