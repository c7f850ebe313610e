package com.star.sdk.data.bean

import java.util.UUID

/**
 * 一条待上报的事件：uid 是本地库主键，也用于上报成功后删除；data 为事件 json
 * @param clickRnk 屏幕触摸事件的序号，其它事件为空（上报时不输出）
 */
class DataReportBean(
    var data: String?,
    var uid: String = UUID.randomUUID().toString(),
    var clickRnk: Long? = null
)
