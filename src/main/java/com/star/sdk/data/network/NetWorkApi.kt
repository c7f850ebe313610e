/*
 * Sends the SDK's time-sync, event-config and event-upload HTTP calls through one lazily built
 * OkHttp client. Each blocking call runs on ThreadPoolManager's network executor and reports back
 * through a callback. Event data goes from a bean or a JSON string through Gson serialization,
 * AES-CFB encryption and an HMAC signature, and ends as a signed POST. Time sync stores the server
 * clock offset and IP info in MConstant for other code to read. Each callback that follows a
 * network call runs on the executor thread, and it is also called after an exception.
 */
package com.star.sdk.data.network

import android.os.Build
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.star.sdk.data.bean.BaseResponseBean
import com.star.sdk.data.bean.DataReportBean
import com.star.sdk.data.bean.EventConfigBean
import com.star.sdk.data.bean.EventConfigResponseBean
import com.star.sdk.data.bean.SyncTimeResponseBean
import com.star.sdk.data.network.interceptor.CommonRequestInterceptor
import com.star.sdk.data.utils.MConstant
import com.star.sdk.data.utils.WCommonUtil
import com.star.sdk.data.utils.encry.AesDataEncryptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit
import javax.net.ssl.X509TrustManager

object NetWorkApi {

    /**
     * This is created on first use from a plain GsonBuilder, so default Gson settings apply to
     * every request and response.
     */
    private val _gson: Gson by lazy { createGson() }

    /**
     * The config and upload request bodies share this value, which is parsed once on first use.
     */
    private val mediaType: MediaType? by lazy {
        MediaType.parse("application/json; charset=utf-8")
    }

    private val okHttpClient: OkHttpClient by lazy {
        val loggingInterceptor = HttpLoggingInterceptor()
        // Outside debug builds the interceptor keeps its default level, NONE, so nothing is
        // logged.
        if (MConstant.isDeBug) {
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        }
        // Interceptors run in the order they are added, so the logger sees the request after
        // CommonRequestInterceptor has changed it.
        val builder = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(CommonRequestInterceptor())
            .addInterceptor(loggingInterceptor)

        // On API 24 and above, the socket factory, trust manager and hostname verifier come from
        // SampleSSLSocketClient. Below that level, OkHttp's defaults are used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.sslSocketFactory(
                SampleSSLSocketClient.getSSLSocketFactory(),
                SampleSSLSocketClient.X509 as X509TrustManager
            )
            builder.hostnameVerifier(SampleSSLSocketClient.getHostnameVerifier())
        }
        builder.build()
    }

    /**
     * 同步服务器时间
     */
    fun syncTime(callback: () -> Unit) {
        val request = Request.Builder()
            .url(ApiConstant.BASE_URL + ApiConstant.SYNC_TIME)
            .get()
            .build()
        ThreadPoolManager.executeNetwork {
            try {
                okHttpClient.newCall(request).execute().use { response ->
                    WCommonUtil.wLogD("同步服务器时间 响应结果：$response", isUpload = false)
                    // The body is read once here because string() consumes the stream.
                    val bodyStr = response.body()?.string()
                    if (response.isSuccessful && bodyStr.isNullOrEmpty().not()) {
                        val resp =
                            _gson.fromJson(bodyStr, SyncTimeResponseBean::class.java)
                        resp?.let {
                            // The offset is local time minus server time. For example, local
                            // 1,000,500 and server 1,000,000 give 500. A null milli counts as 0,
                            // which makes the offset the whole local clock.
                            MConstant.timeDifference = System.currentTimeMillis() - (it.milli ?: 0)
                            MConstant.ipInfoBean = it.ip_info
                        }
                    }
                    // This runs for any HTTP status, so the caller goes on even when the sync did
                    // not update the offset.
                    callback()
                }
            } catch (e: Throwable) {
                WCommonUtil.wLogE("同步服务器时间 响应异常：$e")
                // The callback still runs after an exception, and the earlier offset and IP info
                // stay as they were.
                callback()
            }
        }
    }

    /**
     * 事件上报 配置 ：接口返回采集事件 json格式配置
     */
    fun getEventConfig(callback: (List<EventConfigBean>?) -> Unit) {
        // The request JSON has the form {"secret_id": ..., "sdk_type": 2}.
        val map = HashMap<String, Any>()
        map["secret_id"] = MConstant.SECRET_ID
        map["sdk_type"] = 2

        val data = RequestBody.create(mediaType, _gson.toJson(map))

        val request = Request.Builder()
            .url(ApiConstant.BASE_URL + ApiConstant.EVENT_CONFIG)
            .post(data)
            .build()

        ThreadPoolManager.executeNetwork {
            try {
                okHttpClient.newCall(request).execute().use { response ->
                    WCommonUtil.wLogD("事件配置结果返回：$response", isUpload = false)
                    if (response.isSuccessful) {
                        val bodyStr = response.body()?.string()

                        // A null body or a null parse result reaches the callback as null. A
                        // parsed response passes its rules on, and those may be null too.
                        val resp = bodyStr?.let {
                            WCommonUtil.parseDataFromJson<EventConfigResponseBean>(it)
                        }

                        resp?.let {
                            callback(it.rules)
                        } ?: kotlin.run {
                            callback(null)
                        }
                    } else {
                        // A non-2xx status calls back with null without reading the body.
                        callback(null)
                    }
                }
            } catch (e: Throwable) {
                WCommonUtil.wLogE("事件配置-接口响应异常：$e")
                callback(null)
            }
        }
    }

    /**
     * 事件上报
     */
    fun eventReport(data: DataReportBean, callback: (Int?, String?) -> Unit) {
        // The single bean is wrapped in a one-element list, so the uploaded JSON is always an
        // array.
        var listReportBean = ArrayList<DataReportBean>()
        listReportBean.add(data)
        eventReport(listReportBean, callback)
    }

    /**
     * 事件上报
     */
    private fun eventReport(listData: List<DataReportBean>, callback: (Int?, String?) -> Unit) {
        val rqString = _gson.toJson(listData)
        eventReport(rqString, callback)
    }

    /**
     * 事件上报 rqString
     */
    fun eventReport(rqString: String, callback: (Int?, String?) -> Unit) {
        // 对上报数据rqString进行加密
        AesDataEncryptor.cfbEncrypt(rqString) { encryptResult, ivBytesStr ->
            if (null != encryptResult && null != ivBytesStr) {
                // Both the ciphertext and the IV string must be present to build the signed
                // request.
                starEventReport(encryptResult, ivBytesStr, callback)
            } else {
                // -2 marks an encryption failure, which keeps it apart from -1 for network
                // exceptions.
                callback(-2, "数据加密异常")
            }
        }
    }

    /**
     * Star平台 的日志上报
     */
    private fun starEventReport(
        encryptResult: String,
        ivBytesStr: String,
        callback: (Int?, String?) -> Unit
    ) {
        // The HMAC is computed over the encrypted text, not the plaintext. It is sent next to the
        // IV as headers.
        var sign = AesDataEncryptor.hashHmac(encryptResult)
        val data = RequestBody.create(mediaType, encryptResult)

        WCommonUtil.wLogD("准备上报事件 encryptResult：$encryptResult\nsign：$sign", isUpload = false)
        val request = Request.Builder()
            .addHeader("XH-SIGN", sign)
            .addHeader("XH-AES-IV", ivBytesStr)
            .url(ApiConstant.BASE_URL + ApiConstant.EVENT_BATCH)
            .post(data)
            .build()
        ThreadPoolManager.executeNetwork {
            try {
                okHttpClient.newCall(request).execute().use { response ->
                    WCommonUtil.wLogD("日志上传 响应结果：$response", isUpload = false)
                    // This starts as the HTTP status and is replaced by the body's code only when
                    // the response succeeded and the body is not empty. For example, HTTP 200 with
                    // {"code":20000} gives 20000.
                    var code: Int? = response.code()
                    val body = response.body()
                    var bodyStr = body?.string()

                    WCommonUtil.wLogD("响应的bodyStr：$bodyStr", isUpload = false)

                    if (response.isSuccessful && bodyStr.isNullOrEmpty().not()) {
                        // A body that is not valid JSON throws here and is reported through the
                        // catch as -1.
                        code = _gson.fromJson(bodyStr, BaseResponseBean::class.java).code
                    }
                    callback(code, bodyStr)
                }
            } catch (e: Throwable) {
                WCommonUtil.wLogE("接口响应异常：$e")
                // The message passed here may be null.
                callback(-1, e.message)
            }
        }
    }

    /**
     * Builds a Gson with default settings.
     */
    private fun createGson(): Gson {
        val builder = GsonBuilder()
        return builder.create()
    }

}
