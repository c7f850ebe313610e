package com.star.sdk.data.bean

import android.content.Context
import android.os.Build
import com.google.gson.JsonObject
import com.star.sdk.data.utils.MConstant
import java.util.Locale
import java.util.UUID

/**
 * 事件基类：事件名、事件值，以及 init 时填入的公共字段
 */
open class EventBean(
    val st_event_name: String,
    var st_event_value: Any? = null
) {
    /**
     * These fields stay null until init runs. Gson skips null fields by default, so an event
     * serialized before init carries only its name and value.
     */
    var st_event_id: String? = null
    var st_event_time: Long? = null
    var st_device_id: String? = null
    var st_app_id: String? = null
    var st_channel_id: String? = null
    var st_our_sales: String? = null
    var st_sdk_account_id: String? = null
    var st_cp_account_id: String? = null
    var st_cp_player_id: String? = null
    var st_package_name: String? = null
    var st_app_version: String? = null
    var st_os: String? = null
    var st_os_version: String? = null
    var st_device_model: String? = null
    var st_language: String? = null
    var st_ip_info: JsonObject? = null

    /**
     * 填充公共字段（时间使用与服务器同步后的 UTC 时间）
     */
    fun init(context: Context): EventBean {
        // Every call makes a new id and time, so calling init again re-stamps the event.
        st_event_id = UUID.randomUUID().toString()
        // Until the time sync sets timeDifference, this is the plain local clock.
        st_event_time = MConstant.currentUtcTime
        st_device_id = MConstant.DEVICE_ID
        st_app_id = MConstant.APP_ID
        st_channel_id = MConstant.CHANNEL_ID
        st_our_sales = MConstant.OUR_SALES
        st_sdk_account_id = MConstant.SDK_ACCOUNT_ID
        st_cp_account_id = MConstant.CP_ACCOUNT_ID
        st_cp_player_id = MConstant.CP_PLAYER_ID
        st_package_name = context.packageName
        // A lookup failure leaves the version null instead of dropping the event.
        st_app_version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        st_os = "android"
        st_os_version = Build.VERSION.RELEASE
        st_device_model = Build.MODEL
        st_language = Locale.getDefault().toLanguageTag()
        // Holds the same JsonObject as MConstant; later changes to it show up in unsent events.
        st_ip_info = MConstant.ipInfoBean
        return this
    }
}
