/*
 * A WebView subclass that applies one fixed settings profile from both constructors. JavaScript,
 * DOM storage, the HTML5 database and geolocation are turned on. File and content access are
 * allowed, but scripts in file URLs are barred from other origins. Zoom and scrollbars are off,
 * and the cache is cleared at construction.
 */
package com.elvator.sdk.web.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Description: 封装配置好的{@link WebView}
 */
public class StarWebView extends WebView {
    /**
     * Holds the constructor's context for initWebView, which needs it to locate the app-private
     * database directory.
     */
    Context context;

    public StarWebView(Context context) {
        super(context);
        this.context = context;
        // The context must be assigned before this call, because initWebView reads it to build the
        // database path.
        initWebView(this);
    }

    public StarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWebView(this);
    }

    /**
     * WebView setting的各种配置.
     */
    private void initWebView(WebView webView) {
        // The settings object belongs to this WebView, so every change below applies to it
        // directly.
        WebSettings webSettings = webView.getSettings();
        // 设置启用html5本地数据库
        webSettings.setDatabaseEnabled(true);
        // getDir creates the private directory if it is missing, so the geolocation database path
        // always exists.
        String dir = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        // 设置地理位置信息数据库的缓存路径
        webSettings.setGeolocationDatabasePath(dir);
        // 开启js支持
        webSettings.setJavaScriptEnabled(true);
        // 支持js自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        // 设置页面的排版方式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 设置是否支持缩放
        webSettings.setSupportZoom(false);
        // 设置webView最小显示为12号字
        webSettings.setMinimumFontSize(12);
        // 设置webView默认字体大小
        webSettings.setDefaultFontSize(14);
        // 设置是否使用内置缩放控件
        webSettings.setBuiltInZoomControls(false);
        // 设置true，内容提供商提供的内容传递到此webview的可以解析
        webSettings.setAllowContentAccess(true);
        // 不使用宽视口
        webSettings.setUseWideViewPort(false);
        // 设置是否支持多窗口
        webSettings.setSupportMultipleWindows(false);
        // 5.0以上设置混合内容模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Reassigns the current mixed content mode, so the platform default stays in effect.
            webSettings.setMixedContentMode(webSettings.getMixedContentMode());
        }
        // 设置是否启用了DOM存储API。
        webSettings.setDomStorageEnabled(true);
        // 设置是否启用地理定位
        webSettings.setGeolocationEnabled(true);
        // 若web内容的宽度大于Webview宽度，则通过缩小内容适应WebView宽度
        webSettings.setLoadWithOverviewMode(true);
        // 插件按需加载
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // 不允许流文件中的脚本访问其他源，包括文件或者内容URL（content URL）
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // 不允许文件URL中的脚本访问其他文件
        webSettings.setAllowFileAccessFromFileURLs(false);

        /**一些H5设置 **/
        webView.setHorizontalScrollBarEnabled(false);//取消横向滚动条
        webView.setVerticalScrollBarEnabled(false);//取消竖向滚动条
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);//设置滚动条的样式为0
        // 设置自动加载图片资源
        webSettings.setLoadsImagesAutomatically(true);
        // 清空WebView缓存
        webView.clearCache(true);
    }
}
