package com.star.sdk.data.utils

import com.google.gson.JsonObject

/**
 * 常量池：初始化参数、账号信息与服务器时间差
 */
object MConstant {
    /**
     * Turns on debug logs; error logs with needSave print anyway.
     */
    var isDeBug = false

    /** 初始化时传入的密钥 id（请求头 XH-SECRET-ID）与密钥（数据加密与签名） */
    var SECRET_ID: String = ""
    var SECRET_KEY: String = ""
    var APP_ID: String? = null
    var OUR_SALES: String? = null
    var CHANNEL_ID: String? = null

    /**
     * EventBean.init copies this into every event; it is null until set.
     */
    var DEVICE_ID: String? = null
    var SDK_ACCOUNT_ID: String? = null
    var CP_ACCOUNT_ID: String? = null
    var CP_PLAYER_ID: String? = null

    /** 本地时间 - 服务器时间，同步时间后赋值 */
    var timeDifference: Long = 0
    var ipInfoBean: JsonObject? = null

    /** 按服务器时间校正后的当前时间(毫秒) */
    val currentUtcTime: Long
        get() = System.currentTimeMillis() - timeDifference
}
