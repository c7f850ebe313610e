/*
 * Adds common identification headers and a signature to each request passing through this OkHttp
 * interceptor, then forwards it down the chain. SignUtil computes the signature from the encoded
 * query for GET, or from the body text otherwise, together with headers that already hold the
 * added ones. Any throwable is logged and rethrown as an IOException.
 */
package com.elvator.sdk.web.network.interceptor

import com.elvator.sdk.web.network.SignUtil
import com.elvator.sdk.web.network.TraceIDGenerator
import com.elvator.sdk.web.utils.MConstant
import com.elvator.sdk.web.utils.SWCommonUtils.okLogE
import java.io.IOException
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

/**
 * 请求拦截器 - 注入公共请求头
 */
class CommonRequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            val originalRequest = chain.request()
            "请求的tag:${originalRequest.tag()}".okLogE()
            // 生成 Request-Id
            val requestId = TraceIDGenerator.generateTraceID()
            // addHeader appends, so a name already present on the original request ends up with
            // two values.
            val builder: Request.Builder = originalRequest.newBuilder().apply {
                addHeader("Sign-Version", "3.0.1")                   // 签名版本号
                addHeader("Xh-Source", "starWeb")                    // 来源标识
                addHeader("Xh-Os", "android")                        // 操作系统
                addHeader("Key", MConstant.SIGN_KEY)                 // 签名 Key
                addHeader("Request-Id", requestId)                   // 请求 ID
                addHeader("Xh-Sdk-Version", "4.5.1")
            }

            // 生成请求签名
            val requestHeaders = builder.build().headers()
            // The headers come from a built copy, so they include the six added headers but not
            // Sign itself.
            val signStr = getSignStr(originalRequest, requestHeaders)
            // When SignUtil returns null, the request proceeds without a Sign header.
            if (signStr != null) {
                builder.addHeader("Sign", signStr)
            }

            return chain.proceed(builder.build())
        } catch (e: Throwable) {
            ("CommonRequestInterceptor>>拦截器异常："+e).okLogE()
            // An IOException passes through unchanged; anything else is wrapped, so the call fails
            // through OkHttp's normal error path.
            if (e is IOException) throw e
            else throw IOException(e)
        }
    }

    /**
     * 生成请求签名
     * 规则：
     * - GET 请求：对已编码的 Query 字符串生成签名
     * - 其他请求：对请求体生成签名
     */
    private fun getSignStr(request: Request, headers: Headers): String? {
        // A GET whose URL has no query passes null; every other method, even one without a body,
        // goes through bodyToString.
        val body = if (request.method() == "GET") {
            request.url().encodedQuery()  // 使用已编码的查询字符串
        } else bodyToString(request)

        return SignUtil.getSignStr(body, headers)
    }

    /**
     * 解析请求体
     */
    private fun bodyToString(request: Request): String? {
        // Stays null only when writing the body throws; a missing body just leaves the buffer
        // empty.
        var s: String? = null
        try {
            val buffer = Buffer()
            request.body()?.writeTo(buffer)
            s = buffer.readUtf8()
        } catch (e: IOException) {
            "获取body参数异常：${e.message}".okLogE(isShow = true)
        }
        return s
    }
}
