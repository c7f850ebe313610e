package com.elvator.sdk.web.network

import java.util.UUID

/**
 * 生成请求链路 ID（Request-Id）：32 位小写十六进制，每次请求唯一
 */
object TraceIDGenerator {
    /**
     * A random UUID with its four hyphens removed; uniqueness rests on randomness and is not
     * checked.
     */
    fun generateTraceID(): String = UUID.randomUUID().toString().replace("-", "")
}
