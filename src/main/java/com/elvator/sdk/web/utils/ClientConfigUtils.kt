/*
 * Reads the client configuration from a JSON asset and parses it with Gson and the bean's own
 * init. When the config lists gateways, it is stored and its sign key, public key and gateway URLs
 * are copied into MConstant, SignUtil and ApiConstant. Check isInitClientSuccess before touching
 * appConfig, because reading an unassigned lateinit throws.
 */
package com.elvator.sdk.web.utils

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.elvator.sdk.web.bean.ClientConfigBean
import com.elvator.sdk.web.network.ApiConstant
import com.elvator.sdk.web.network.SignUtil
import com.elvator.sdk.web.utils.SWCommonUtils.wLog

object ClientConfigUtils {
    lateinit var appConfig: ClientConfigBean

    val isInitClientSuccess: Boolean get() = ClientConfigUtils::appConfig.isInitialized

    private val _gson by lazy { Gson() }

    fun initConfig(context: Context) {
        "Star_SDK—问卷-开始初始化配置环境".wLog()
        val config = getClientConfig(context)
        // A null config was already logged while reading or parsing; a config without gateways is
        // only logged and leaves appConfig unassigned.
        if (config != null && !config.open_gateway.isNullOrEmpty()) {
            appConfig = config
            // The file must carry sign_key and sign_pub_key, as !! throws when either is null.
            MConstant.SIGN_KEY=config.sign_key!!
            MConstant.PUBLIC_KEY=config.sign_pub_key!!
            SignUtil.setPublicKey(config.sign_pub_key)
            ApiConstant.OPEN_GATEWAY_BASE_URLS = config.open_gateway!!

        } else if (config != null) {
            "配置文件缺失路由数据".wLog(isShow = true)
        }
    }

    private fun getClientConfig(context: Context): ClientConfigBean? {
        var content = readAssetFile(context, "starrycloud-client-config.json")
        "客户端配置内容--content：$content".wLog()
        // Content must start exactly with an opening brace; a file beginning with whitespace is
        // treated as absent and yields null.
        if (!TextUtils.isEmpty(content) && content!!.startsWith("{")) {
            try {
                return _gson.fromJson(content, ClientConfigBean::class.java).init()
            } catch (e: Exception) {
                ("getClientConfig--异常：" + e.stackTraceToString()).wLog(isShow = true)
            }
        }
        return null
    }

    private fun readAssetFile(context: Context, fileName: String): String? {
        var text: String? = null
        try {
            // 打开asset目录下的文件
            context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { reader ->
                text = reader.readText()

            }
        } catch (e: Exception) {
            e.printStackTrace()
            ("getClientConfig-readAssetFile--异常：" + e.stackTraceToString()).wLog(isShow = true)
        }
        return text
    }

}
