/*
 * Holds the mutable gateway settings read by the network layer, and the request paths appended to
 * the base URL.
 */
package com.elvator.sdk.web.network

object ApiConstant {
    const val SUCCESS_CODE=20000

    /**
     * 环境类型，为2时启用失败重试并切换网关地址
     */
    var environmentType: Int = 1

    /**
     * 对应网关地址
     */
    var OPEN_GATEWAY_BASE_URLS: Array<String> = arrayOf("")
    /**
     * 当前使用的网关地址下标
     */
    var defaultUrlIndex:Int = 0

    private var OPEN_GATEWAY_BASE_URL: String = ""
    /**
     * Reads the list at defaultUrlIndex on every call, so an index outside the list throws.
     */
    fun getBaseUrl(): String {
        //获取当前域名
        OPEN_GATEWAY_BASE_URL= OPEN_GATEWAY_BASE_URLS[defaultUrlIndex]

         return OPEN_GATEWAY_BASE_URL
    }

    const val COMMON_CONFIG="sdk_manager/common/conf/value"
    const val DEVICE_LEVEL="sdk_manager/device_level/match"
    const val SDK_ACTIVITY_SUBMIT="sdk_manager/sdk_activity/submit"
}
