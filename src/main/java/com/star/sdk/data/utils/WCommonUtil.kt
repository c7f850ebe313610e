package com.star.sdk.data.utils

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject

object WCommonUtil {
    private const val TAG = "STAR_SDK_DATA_LOG"
    private const val TAG_NET = "STAR_SDK_DATA_NET"

    /**
     * PublishedApi lets the public inline parseDataFromJson reach this internal Gson.
     */
    @PublishedApi
    internal val gson = Gson()

    /**
     * 调试日志，仅在 isDeBug 时输出；isUpload=false 的网络日志单独使用 TAG_NET
     */
    fun wLogD(msg: String, isUpload: Boolean = true) {
        if (MConstant.isDeBug) Log.d(if (isUpload) TAG else TAG_NET, msg)
    }

    /**
     * 错误日志；needSave=true 的错误在关闭调试时也输出
     */
    fun wLogE(msg: String, needSave: Boolean = false) {
        if (MConstant.isDeBug || needSave) Log.e(TAG, msg)
    }

    /**
     * app 最近一次安装/更新时间，取不到为 0
     */
    fun getAppLastUpdateTime(context: Context): Long {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime
        } catch (e: Exception) {
            0
        }
    }

    /**
     * 解析 {code,msg,data} 格式响应的 data 部分（无 data 时解析整体）
     */
    inline fun <reified T> parseDataFromJson(json: String): T? {
        return try {
            // An empty string parses to null and returns null. Malformed json is logged and gives
            // null.
            val obj = gson.fromJson(json, JsonObject::class.java) ?: return null
            // A data member that is JSON null gives null.
            gson.fromJson(if (obj.has("data")) obj.get("data") else obj, T::class.java)
        } catch (e: Exception) {
            wLogE("数据解析异常：$e")
            null
        }
    }
}
