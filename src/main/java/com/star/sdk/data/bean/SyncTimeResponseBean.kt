package com.star.sdk.data.bean

import com.google.gson.JsonObject

/**
 * 同步时间响应
 * @param milli 服务器当前时间(毫秒)
 * @param ip_info 服务器识别出的客户端 ip 信息，原样随事件上报
 */
class SyncTimeResponseBean(var milli: Long?, var ip_info: JsonObject?)
