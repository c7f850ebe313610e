package com.elvator.sdk.web.listener

/*
 * 设备等级回调
 */
interface DeviceLevelCallbackListener {
    /*
     * 回调设备等级
     * @param code 响应码
     * @param msg 错误信息
     * @param levelCode 设备等级code
     */
    fun deviceLevelCallback(
        code:Int?,
        msg:String?,
        levelCode: String?
    )
}
