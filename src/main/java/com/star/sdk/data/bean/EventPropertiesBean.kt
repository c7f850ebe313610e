package com.star.sdk.data.bean

import android.content.Context

/**
 * 带属性的内置事件：启动(st_app_start)、退出(st_app_end)、崩溃(st_app_crash)
 * @param is_resume 是否从后台恢复
 * @param background_duration 后台停留时长(毫秒)
 * @param online_time 在线时长(秒)
 */
class EventPropertiesBean(
    st_event_name: String,
    val is_resume: Boolean = false,
    val start_reason: String? = null,
    val background_duration: Long? = null,
    val online_time: Long? = null,
    val crash_info: String? = null
) : EventBean(st_event_name) {

    /**
     * Fills only the common fields; the constructor values are serialized as they were set.
     */
    fun initData(context: Context): EventBean = init(context)
}
