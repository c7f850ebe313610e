/*
 * Acts as the SDK's single entry point: it reads configuration once, turns an environment name
 * into a number, and stores the game id, language and keys in shared static settings. jumpWeb then
 * opens the web screen on either a plain URL or a JSON questionnaire description. The init
 * overloads chain from context, to environment string, to environment number, and only the last
 * one marks the instance as initialised, so jumpWeb's JSON path works only after one of them has
 * run to the end. getDeviceLevel reads the configuration if needed and passes the network result
 * to the caller's listener.
 */
package com.elvator.sdk.web

import android.content.Context
import com.google.gson.Gson
import com.elvator.sdk.web.activity.StarWebActivity
import com.elvator.sdk.web.listener.DeviceLevelCallbackListener
import com.elvator.sdk.web.network.ApiConstant
import com.elvator.sdk.web.network.NetWorkApi
import com.elvator.sdk.web.network.SignUtil
import com.elvator.sdk.web.utils.ClientConfigUtils
import com.elvator.sdk.web.utils.MConstant
import com.elvator.sdk.web.utils.SWCommonUtils
import org.json.JSONException
import org.json.JSONObject

class StarSdkWeb {
    //是否完成初始化
    private var isInit=false

    companion object {
        private var instance: StarSdkWeb? = null

        /**
         * Synchronized so that two threads calling at once cannot both see null and build two
         * instances, each with its own isInit flag.
         */
        @Synchronized
        fun getInstance(): StarSdkWeb {
            if (instance == null) {
                instance = StarSdkWeb()
            }
            return instance!!
        }
    }

    /**
     * 读取配置文件
     */
    public fun initConfig(
        context: Context
    ) {
        //已经读取过，忽略
        if (!ClientConfigUtils.isInitClientSuccess) {
            ClientConfigUtils.initConfig(context)
        }
    }

    /**
     * 初始化SDK
     */
    public fun init(
        context: Context,
        gameId: Int? = null,
        deviceLanguage: String? = null,
    ) {
        SWCommonUtils.wLog("准备读取配置文件>>gameId："+gameId+"\n"+"deviceLanguage："+deviceLanguage)
        //未读取配置文件，先读取
        if (!ClientConfigUtils.isInitClientSuccess) {
            ClientConfigUtils.initConfig(context)
        }

        // If reading fails, isInitClientSuccess stays false, this block is skipped, and the SDK
        // stays uninitialised with no further message.
        if (ClientConfigUtils.isInitClientSuccess) {
            // Missing keys in the config become empty strings, so the chain still runs to the end
            // and sets isInit.
            val config = ClientConfigUtils.appConfig

            //构建并生命StarSDK实例
            init(
                environment = config.gerEnvironmentType(),//环境字符串
                gameId = gameId,//游戏AppId
                deviceLanguage = deviceLanguage,//设备语言
                signKey = config.sign_key ?: "",//签名key
                publicKey = config.sign_pub_key ?: ""//公钥信息
            );
        }
    }

    /**
     * 初始化SDK
     */
    public fun init(
        environment: String,//环境字符串
        gameId: Int? = null,//游戏AppId
        deviceLanguage: String? = null,//设备语言
        signKey: String,//签名key
        publicKey: String,//公钥
    ) {
        SWCommonUtils.wLog(
            "StarSdkWeb-environment："+environment+"\n"
            +"gameId:"+gameId+"\n"
            +"deviceLanguage:"+deviceLanguage+"\n"
            +"signKey:"+"***"+"\n"
            +"publicKey:"+publicKey)

        // Names are matched exactly and case-sensitively: Beta gives 0, Release gives 1 and
        // advance gives 3. Any other string, including beta in lower case, keeps 2.
        var envType = 2;//默认环境

        when (environment) {
            "Beta" -> {
                envType=0
            }
            "Release" -> {
                envType=1
            }
            "advance" -> {
                envType=3
            }
        }

        //构建并生命StarSDK实例
        init(
            environment = envType,//环境类型
            gameId = gameId,//游戏AppId
            deviceLanguage = deviceLanguage,//设备语言
            signKey = signKey,//签名key
            publicKey = publicKey//公钥信息
        );

    }

    /**
     * 初始化SDK
     */
    public fun init(
        environment: Int,//环境类型
        gameId: Int? = null,//游戏AppId
        deviceLanguage: String? = null,//设备语言
        signKey: String,//签名key
        publicKey: String,//公钥信息
    ) {
        SWCommonUtils.wLog(
            "StarSdkWeb-init--environment:"+environment+"\n"
            +"gameId:"+gameId+"\n"
            +"deviceLanguage:"+deviceLanguage+"\n"
            +"signKey:"+"***"+"\n"
            +"publicKey:"+publicKey)

        //==============ApiConstant==============
        ApiConstant.environmentType=environment;

        //==============MConstant==============
        MConstant.isDeBug=MConstant.isDeBug or (environment<2)
        // Debug mode was just forced on for environments 0 and 1, and it is never switched off
        // here, so only setDeBug(false) can clear it. The assignments below overwrite any values
        // from an earlier init.
        MConstant.SIGN_KEY=signKey;
        MConstant.PUBLIC_KEY=publicKey;
        MConstant.GAME_ID=gameId;
        MConstant.deviceLanguage=deviceLanguage;

        //==============SignUtil==============
        SignUtil.setPublicKey(publicKey);

        // Set last, after the keys are stored, because jumpWeb relies on this flag to know that
        // MConstant.SIGN_KEY and PUBLIC_KEY hold the values given here.
        isInit=true;
    }

    /**
     * 设置是否调试版
     */
    public fun setDeBug(isDeBug:Boolean){
        // Overwrites the value init derived, so calling this after init can turn debug off even
        // for environments 0 and 1.
        MConstant.isDeBug=isDeBug
    }

    /**
     * 跳转到WEB
     */
    @Throws(JSONException::class)
    public fun jumpWeb(context: Context,jumpInfo:String?){
        SWCommonUtils.wLog(
            "StarSdkWeb-jumpWeb--" +
            "jumpInfo:"+jumpInfo+"\n"+
            "是否完成初始化:"+isInit+"\n"
            +"OPEN_GATEWAY_BASE_URLS:"+Gson().toJson(ApiConstant.OPEN_GATEWAY_BASE_URLS))

        // A null jumpInfo does nothing. Text starting with { is treated as a questionnaire
        // description, and anything else as a URL.
        if( null!= jumpInfo ){
            //NOTE:json字符格式调用活动
            if( jumpInfo.startsWith("{")){
                if( isInit ){
                    //追加key和publicKey，交给问卷链接请求后提交使用
                    val jsonObj = JSONObject(jumpInfo)
                    // Adds or replaces key and public_key with the values from init, so the JSON
                    // passed on always carries the current keys.
                    jsonObj.put("key",MConstant.SIGN_KEY)
                    jsonObj.put("public_key",MConstant.PUBLIC_KEY)

                    val questionnaireConfig=jsonObj.toString()
                    StarWebActivity.openQuestionnaire(context,questionnaireConfig)
                }else{
                    // Without init the request is only logged as an error, and no screen is
                    // opened.
                    SWCommonUtils.wLog("StarSdkWeb-请先完成init方法调用", isError = true)
                }
            }
            //NOTE:URL网址调用活动
            else{
                StarWebActivity.start(context,jumpInfo)
            }
        }
    }

    /**
     * 获取设备等级
     */
    public fun getDeviceLevel(context: Context,callback: DeviceLevelCallbackListener){

        //未读取配置文件，先读取
        if (!ClientConfigUtils.isInitClientSuccess) {
            ClientConfigUtils.initConfig(context)
        }

        // The listener receives the code, message and level name exactly as NetWorkApi reports
        // them.
        NetWorkApi.getDeviceLevel(context){code,msg,levelName->
            callback.deviceLevelCallback(code,msg,levelName)
        }
    }
}
