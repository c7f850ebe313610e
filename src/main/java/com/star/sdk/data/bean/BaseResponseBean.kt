package com.star.sdk.data.bean

/**
 * 接口通用响应：code=20000 表示成功
 */
class BaseResponseBean(var code: Int?, var msg: String? = null)
