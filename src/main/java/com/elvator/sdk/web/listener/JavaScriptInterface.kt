/*
 * Lets page JavaScript drive the hosting StarWebActivity: it closes the page, toggles the
 * navigation bar, sets the title and reads the config string given at construction.
 */
package com.elvator.sdk.web.listener

import android.webkit.JavascriptInterface

import com.elvator.sdk.web.activity.StarWebActivity
import com.elvator.sdk.web.utils.SWCommonUtils.wLog

open class JavaScriptInterface(private val activity: StarWebActivity, private val  questionnaireConfig:String? = null) {

    @JavascriptInterface
    fun close(){
        "关闭当前页面".wLog()
        activity.finish()
    }

    @JavascriptInterface
    fun hideNavigationBar(){
        // Uses the default argument of updateNavigationBarStatus, while showNavigationBar passes 0
        // explicitly.
        activity.updateNavigationBarStatus()
    }

    @JavascriptInterface
    fun showNavigationBar(){
        activity.updateNavigationBarStatus(0)
    }

    @JavascriptInterface
    fun getPublicParams(): String? {
        "获取网页公共参数--$questionnaireConfig".wLog()
        // Null when no config was passed to the constructor.
        return questionnaireConfig
    }

    @JavascriptInterface
    fun setTitle(title:String?){
        "设置网页标题$title".wLog()
        activity.setTitle(title)
    }

}
