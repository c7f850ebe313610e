package com.elvator.sdk.web

/**
 * 插件入口：ThirdStarWeb 按类名反射加载本类，再通过 getSdkApi() 取得 StarSdkWeb 实例调用
 */
class StarSdkApi {
    /**
     * This class is loaded by reflection, so renaming it or this method breaks loading.
     */
    fun getSdkApi(): StarSdkWeb = StarSdkWeb.getInstance()
}
