/*
 * Generic response wrapper with a result code, two message fields and a typed payload.
 */
package com.elvator.sdk.web.bean

data class BaseResponse<T>(
    /**
     * 返回结果代码
     */
    val code: Int? = 0,
    /**
     * 返回消息
     */
    val msg: String? = null,
    /**
     * 返回消息
     */
    val message: String? = null,
    /**
     * 泛型对象
     */
    val data: T? = null
)
