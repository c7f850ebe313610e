package com.star.sdk.data.bean

/**
 * 事件配置响应的 data 部分
 */
class EventConfigResponseBean(var rules: List<EventConfigBean>?)
