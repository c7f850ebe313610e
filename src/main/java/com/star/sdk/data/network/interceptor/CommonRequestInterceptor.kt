/*
 * Adds four fixed headers to each request that passes through this OkHttp interceptor, then hands
 * the request on down the chain. The headers are a platform name, an id, MConstant.SECRET_ID and
 * an SDK version string. Any failure, including one raised later inside proceed, is logged and
 * then rethrown as an IOException.
 */
package com.star.sdk.data.network.interceptor

import com.star.sdk.data.utils.MConstant
import com.star.sdk.data.utils.WCommonUtil
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 添加一些公共header参数
 */
class CommonRequestInterceptor: Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response{
        try {
            val builder = chain.request().newBuilder()
            builder.addHeader("XH-OS", "android")
            builder.addHeader("XH-P-ID", "10")
            builder.addHeader("XH-SECRET-ID", MConstant.SECRET_ID)
            builder.addHeader("XH-SDK-VERSION", "4.5.0")

            return chain.proceed(builder.build())
        } catch (e: Throwable) {
            WCommonUtil.wLogE("CommonRequestInterceptor>>拦截器异常："+ e, needSave = true)
            // Non-IO throwables are wrapped so the failure stays within intercept's declared
            // IOException, and callers see an ordinary request failure.
            if (e is IOException) {
                throw e
            } else {
                throw IOException(e)
            }
        }
    }
}
