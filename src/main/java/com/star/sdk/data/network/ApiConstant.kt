/*
 * Holds the collector base address, the endpoint paths that NetWorkApi appends to it, and the
 * reply code that marks a successful request.
 */
package com.star.sdk.data.network

object ApiConstant {

    /**
     * 默认的正式采集域名地址
     */
    const val BASE_URL_DEFAULT: String = "https://collector.example"
    const val BASE_URL_TY: String = "http://172.16.49.184:3523"
    /**
     * This can change at runtime, and each request builder reads it, so a change applies only to
     * requests built afterwards.
     */
    var BASE_URL: String = BASE_URL_DEFAULT
    /**
     * 同步时间 接口地址
     */
    const val SYNC_TIME = "/system/sync_time"

    /**
     * 获取事件上报的配置 接口
     */
    const val EVENT_CONFIG = "/system/config"

    /**
     * 上报事件数据 接口
     */
    const val EVENT_BATCH = "/sdk/collector/event"

    // 接口返回码：=20000说明接口请求正常
    const val SUCCESS_CODE = 20000
}
