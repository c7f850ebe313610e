package com.star.sdk.data.bean

import android.content.Context
import android.os.Build
import java.util.TimeZone

/**
 * 设备与账号绑定信息事件
 * @param openId 绑定的第三方账号 id
 * @param openIdType 绑定类型，如 google / facebook / email
 */
class DeviceMsgBean(
    val openId: String? = null,
    val openIdType: String? = null,
    val email: String? = null
) : EventBean(EVENT_NAME) {
    var brand: String? = null
    var manufacturer: String? = null
    var screen_width: Int? = null
    var screen_height: Int? = null
    var time_zone: String? = null

    /**
     * Fills the device fields, then the common fields through init, and returns the same object.
     * Width and height come from the current display metrics, so they follow the current
     * orientation.
     */
    fun initInfo(context: Context): EventBean {
        brand = Build.BRAND
        manufacturer = Build.MANUFACTURER
        val dm = context.resources.displayMetrics
        screen_width = dm.widthPixels
        screen_height = dm.heightPixels
        time_zone = TimeZone.getDefault().id
        return init(context)
    }

    companion object {
        const val EVENT_NAME = "st_device_msg"
    }
}
