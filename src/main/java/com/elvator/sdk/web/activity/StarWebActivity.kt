/*
 * Hosts a full-screen WebView that starts in one of two modes, chosen by which intent extra the
 * companion launchers set: a direct URL, or a JSON questionnaire config whose page address is
 * first fetched from the network. The views and both extras are read lazily, so they are first
 * touched in initData, after setContentView has built the layout. The back key and back button
 * walk the page history before closing. A JavaScript bridge named android receives the activity
 * and the config, and setTitle and updateNavigationBarStatus switch to the UI thread before
 * touching views.
 */
package com.elvator.sdk.web.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.star.union.elvator.R
import com.elvator.sdk.web.listener.JavaScriptInterface
import com.elvator.sdk.web.network.NetWorkApi
import com.elvator.sdk.web.utils.SWCommonUtils
import com.elvator.sdk.web.view.StarWebView

class StarWebActivity : Activity() {
    private val layoutHead by lazy { findViewById<RelativeLayout>(R.id.layout_head) }
    private val webView by lazy { findViewById<StarWebView>(R.id.star_webView) }
    private val webProgressBar by lazy { findViewById<ProgressBar>(R.id.web_progressBar) }
    private val webUrl by lazy {
        val url = intent.getStringExtra("url")
        if( !TextUtils.isEmpty(url) ){
            if( !url!!.startsWith("http") ){
                "https://$url"
            }else{
                url
            }
        }else{
            url
        }
    }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tv_title) }

    private val questionnaireConfig by lazy{
        intent.getStringExtra("questionnaireConfig")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.star_sdk_web_act)

        // 设置返回按钮点击事件
        findViewById<ImageView>(R.id.img_back).setOnClickListener{
            goBack();
        }

        // 设置关闭按钮点击事件
        findViewById<ImageView>(R.id.img_close).setOnClickListener{
            finish()
        }

        initData()
    }

    private fun initData(){
        // A URL extra takes priority, and the config is used only when no usable URL was given.
        if( !TextUtils.isEmpty(webUrl) ){
            initWebView(webUrl!!)
        }else if( !TextUtils.isEmpty(questionnaireConfig) && questionnaireConfig!!.startsWith("{") ){
            // The regex replaces the value of the key field with *** before logging; other fields,
            // including public_key, are logged as they are.
            SWCommonUtils.wLog("网页配置信息："+questionnaireConfig!!.replace(Regex("\"key\"\\s*:\\s*\"[^\"]*\""), "\"key\":\"***\""))
            //获取活动配置
            NetWorkApi.getCommonConfig(){url,code,msg ->
                runOnUiThread{
                    //活动配置获取成功
                    if( !TextUtils.isEmpty(url) ){
                        // The null check only satisfies the compiler, since isEmpty already
                        // rejected null. The config is passed so the JavaScript bridge can hand it
                        // to the page.
                        if (url != null) {
                            initWebView(url,questionnaireConfig)
                        }
                        // The submit call is made only after a page address was received, and its
                        // outcome is not checked here.
                        NetWorkApi.activitySubmit(questionnaireConfig!!)
                    }else{
                        // On failure the screen stays open with no page loaded, and a toast shows
                        // the error code, or an empty string if code is null.
                        SWCommonUtils.wLog("获取活动异常--code:"+code+"\n"+"msg:"+msg, isError = true)
                        SWCommonUtils.toast(getString(R.string.star_sdk_web_error,code?:""),this)
                    }

                }
            }
        }else{
            // Reached when neither extra is usable, for example a config that does not start with
            // {, and the activity closes at once.
            SWCommonUtils.wLog("网页配置异常--"+webUrl, isError = true)
            finish()
        }
    }

    private fun initWebView(webUrl:String,questionnaireConfig:String?=null){
        SWCommonUtils.wLog("webUrl："+webUrl)

        val mWebSettings = webView.settings

        // Appending keeps the default agent text and adds /elvator-android at its end.
        mWebSettings.userAgentString = mWebSettings.userAgentString + "/elvator-android"

        // Registered before loadUrl so the object named android exists from the first page. It
        // receives this activity and the questionnaire config, which is null in URL mode.
        webView.addJavascriptInterface(JavaScriptInterface(this,questionnaireConfig), "android")

        webView.webChromeClient = object  : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Uses the view's current title rather than the title argument.
                tvTitle.text = view?.title
            }
        }

        webView.webViewClient =  object  : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                SWCommonUtils.wLog("WEB>onPageStarted>url:"+url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                SWCommonUtils.wLog("WEB>onPageFinished>url:"+url)
                // The progress bar is only ever hidden, here and on an SSL error; nothing in this
                // screen shows it again for later pages.
                webProgressBar.visibility = View.GONE
            }

            @SuppressLint("WebViewClientOnReceivedSslError")
            override fun onReceivedSslError(
                    view: WebView?,
                    handler: SslErrorHandler?,
                    error: SslError?
            ) {
                // The base WebViewClient cancels the request on an SSL error, so the page does not
                // load and only the progress bar is hidden.
                super.onReceivedSslError(view, handler, error)
                webProgressBar.visibility = View.GONE
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                SWCommonUtils.wLog("内部Web 跳转的url:"+url)
                // Returning the base result lets the WebView load the link inside this screen; the
                // override only logs it.
                return super.shouldOverrideUrlLoading(view, url)
            }
        }

        webView.loadUrl(webUrl)
    }


    /**
     * The back key is always consumed here, so the system default of closing the activity never
     * runs directly, and goBack decides instead.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event)
    }

    private fun goBack(){
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            finish()
        }
    }

    /**
     * Public and wrapped in runOnUiThread so that code running off the main thread, such as a
     * JavaScript bridge call, can change the title.
     */
    public fun setTitle(title:String?){
        runOnUiThread{
            tvTitle.text=title
        }
    }

    /**
     * With no argument the header bar is hidden; passing View.VISIBLE shows it again.
     */
    public fun updateNavigationBarStatus( visibility:Int=View.GONE){
        runOnUiThread{
            layoutHead.visibility = visibility
        }
    }

    companion object {
        fun start(context: Context, url: String) {
            val intent = Intent(context, StarWebActivity::class.java)
            // NEW_TASK lets a non-Activity context, such as the application context, start this
            // screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }

        fun openQuestionnaire(context: Context, config: String) {
            val intent = Intent(context, StarWebActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Only the config extra is set, so webUrl is null and initData takes the questionnaire
            // branch.
            intent.putExtra("questionnaireConfig", config)
            context.startActivity(intent)
        }
    }
}
