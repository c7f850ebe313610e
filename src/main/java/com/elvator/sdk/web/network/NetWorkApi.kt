/*
 * Posts JSON to the gateway and reports results through callbacks. Each public call builds its
 * request on the caller's thread, taking the base URL from ApiConstant at that moment. It then
 * runs the request synchronously on a shared pool, so callbacks run on a pool thread. One lazily
 * built OkHttpClient serves all calls, and ApiConstant.environmentType fixes its interceptors when
 * it is first used, so later changes to that flag do not alter it. The marketing submit reports
 * nothing back, while the two getters answer through their callback with either a result or a code
 * and message.
 */
package com.elvator.sdk.web.network

import android.content.Context
import android.os.Build

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elvator.sdk.web.bean.ActivitySubmitResponseBean
import com.elvator.sdk.web.bean.BaseResponse
import com.elvator.sdk.web.bean.DeviceLevelReposeBean
import com.elvator.sdk.web.bean.DeviceLevelReqBean
import com.elvator.sdk.web.bean.QuestionnaireConfigBean
import com.elvator.sdk.web.network.interceptor.CommonRequestInterceptor
import com.elvator.sdk.web.network.interceptor.RetryAndChangeUrlInterceptor
import com.elvator.sdk.web.utils.MConstant
import com.elvator.sdk.web.utils.SWCommonUtils.okLogE
import com.elvator.sdk.web.utils.SWCommonUtils.wLog

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONObject

/**
 * @description 网络请求API
 */
object NetWorkApi {
    private val gson: Gson by lazy { Gson() }
    private val mediaType: MediaType? by lazy { MediaType.parse("application/json; charset=utf-8") }
    /**
     * Only execute is used on this pool, so it acts as three worker threads and further requests
     * wait in its queue.
     */
    private val pool: ExecutorService = Executors.newScheduledThreadPool(3)


    /**
     * OKhttp
     */
    private val okHttpClient: OkHttpClient by lazy {
        "StarSdkWeb okHttpClient---environmentType:${ApiConstant.environmentType}".wLog()
        // Body logging is turned on only in debug builds; otherwise the interceptor keeps its
        // default level and logs nothing.
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        if (MConstant.isDeBug) {
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        }
        val okHttpClientBuilder = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(CommonRequestInterceptor())
            .apply {
                // The retry interceptor is added only when environmentType is 2, and it receives
                // the base URL that is current when the client is first built.
                if (ApiConstant.environmentType==2){
                    this.addInterceptor(
                        RetryAndChangeUrlInterceptor(
                            ApiConstant.getBaseUrl(),
                            ApiConstant.OPEN_GATEWAY_BASE_URLS
                        )
                    )
                }
            }
            .addInterceptor(httpLoggingInterceptor)
        // The custom SSL socket factory and hostname verifier apply only on API 24 and above;
        // older devices keep OkHttp's defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            okHttpClientBuilder.sslSocketFactory(
                ElvaTorSSLSocketClient.getSSLSocketFactory(),
                ElvaTorSSLSocketClient.X509
            )
            okHttpClientBuilder.hostnameVerifier(ElvaTorSSLSocketClient.getHostnameVerifier())
        }
        okHttpClientBuilder.build()
    }

    /**
     * 获取问卷配置-sdk_manager/common/conf/value
     */
    fun getCommonConfig(callback:(String?,Int?,String?)->Unit): Unit {

        //申明给服务端传递一个json串
        val reqMap= hashMapOf<String,String>()
        reqMap["module_code"]="sdk_webview_marketing_url"

        // json的串放到请求体中
        val requestBody = RequestBody.create(mediaType, gson.toJson(reqMap))
        // The URL is read when the request is built, so a changed defaultUrlIndex takes effect on
        // the next call.
        val request = Request.Builder()
            .url(ApiConstant.getBaseUrl()+ ApiConstant.COMMON_CONFIG)
            .post(requestBody)
            .build()
        pool.execute {
            try {
                okHttpClient
                    .newCall(request)
                    .execute()
                    .use{response ->
                        "获取问卷配置结果返回：$response".wLog()
                        // An HTTP failure gives (null, HTTP status, message), a code other than
                        // 20000 gives (null, code, null), and success gives (data.value, 20000,
                        // null).
                        if(response.isSuccessful){
                            // A missing code, data or value field makes the JSON getters throw,
                            // and the catch below reports it.
                            val json = JSONObject(response.body()?.string())
                            val code = json.getInt("code")
                            if (code == ApiConstant.SUCCESS_CODE){
                                val data=json.getJSONObject("data")
                                callback.invoke(data.getString("value"),code,null)
                            }else{
                                callback.invoke(null,code,null)
                            }
                        }else{
                            callback.invoke(null,response.code(),response.message())
                        }
                        }
            } catch (throwable: Throwable) {
                "getCommonConfig-响应异常：${throwable.stackTraceToString()}".okLogE(isShow = true)
                // The code argument here is the throwable's hash code, not a server or HTTP code.
                callback.invoke(null, throwable.hashCode(), throwable.message)
            }
        }
    }
    /**
     * activity/submit-营销活动打点
     */
    fun activitySubmit(submitData:String): Unit {
        // Parses the page's JSON, marks it as event type 1 and sends it; a parse failure,
        // including a null result that makes the assignment throw, sends nothing.
        try {
            val bean =
                gson.fromJson(submitData, QuestionnaireConfigBean::class.java)
            bean.event_type = 1
            activitySubmit(bean)
        } catch (e: Exception) {
            // 解析失败时不打点
        }
    }
    /**
     * activity/submit-营销活动打点
     */
    private fun activitySubmit(bean: QuestionnaireConfigBean){
        // Wraps the parsed bean in the request shape, and this local hides the parameter of the
        // same name.
        val bean=ActivitySubmitResponseBean(bean)
        // json的串放到请求体中
        val requestBody = RequestBody.create(mediaType, gson.toJson(bean))
        val request = Request.Builder()
            .url(ApiConstant.getBaseUrl()+ ApiConstant.SDK_ACTIVITY_SUBMIT)
            .post(requestBody)
            .build()
        // Fire-and-forget: the response and any failure are only logged, with no callback to the
        // caller.
        pool.execute {
            try {
                okHttpClient
                    .newCall(request)
                    .execute()
                    .use { response ->
                        "营销活动打点结果：$response".wLog()

                    }
            } catch (throwable: Throwable) {

                "响应异常：$throwable".okLogE(isShow = true)
            }
        }
    }


    /**
     * 获取设备等级-device_level/match
     */
    fun getDeviceLevel(context: Context,callback:(Int?,String?,String?)->Unit): Unit {

        //申明给服务端传递一个json串
        val reqBean=DeviceLevelReqBean().init(context)

        // json的串放到请求体中
        val requestBody = RequestBody.create(mediaType, gson.toJson(reqBean))
        // Callback arguments here are ordered (code, message, level code), matching
        // DeviceLevelCallbackListener, unlike the order in getCommonConfig's callback.
        val request = Request.Builder()
            .url(ApiConstant.getBaseUrl()+ ApiConstant.DEVICE_LEVEL)
            .post(requestBody)
            .build()
        pool.execute {
            try {
                okHttpClient
                    .newCall(request)
                    .execute()
                    .use{response ->
                        "设备等级结果：$response".wLog()
                        if(response.isSuccessful){
                            val json = response.body()?.string()
                            // The anonymous TypeToken keeps the generic type, so Gson fills data
                            // as DeviceLevelReposeBean rather than as a map.
                            val type = object : TypeToken<BaseResponse<DeviceLevelReposeBean>?>() {}.type
                            // A body that parses to null makes result null, and the dereference
                            // below throws into the catch, which reports it.
                            val result=gson.fromJson<BaseResponse<DeviceLevelReposeBean?>>(json, type)
                            val code =result.code
                            // On 20000 the level code is passed on, or null if data is absent; any
                            // other code passes the server message instead.
                            if (code == ApiConstant.SUCCESS_CODE){
                                callback.invoke(code,null,result.data?.level_code)
                            }else{
                                callback.invoke(code,result.message,null)
                            }
                        }else{
                            // An HTTP-level failure reports the status code and reason phrase.
                            callback.invoke(response.code(),response.message(),null)
                        }

                    }
            } catch (e: Exception) {
                "响应异常：${e.stackTraceToString()}".okLogE(isShow = true)
                // As in getCommonConfig: the code slot carries the exception's hash code.
                callback.invoke(e.hashCode(), e.message, null)
            }
        }

    }
}
