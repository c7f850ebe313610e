package com.star.union.elvator.unity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.star.union.network.ElvaTorSDK;
import com.star.union.network.listener.IStarUnionListener;

import java.util.List;

/**
 * 实名认证页面: shows the real-name verification page whose address StarUnityActivity passes as
 * "auth_real_name_url", and tells the SDK's listeners when it is closed. QuestionActivity shows its page the same
 * way.
 */
public class AuthRealNameActivity extends Activity {
    /**
     * Stays null when the activity finishes early for a missing address, so onBackPressed checks
     * it first.
     */
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(urlExtra());
        // A missing or empty address finishes at once, before any view is set.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(page(webView));
        webView.loadUrl(url);
    }

    /** The intent extra holding the page's address. */
    String urlExtra() {
        return "auth_real_name_url";
    }

    /** The content view around the web view. */
    View page(WebView webView) {
        return webView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a real finish counts; a configuration change also destroys the activity but must
        // not report a close.
        if (isFinishing()) {
            closed();
        }
    }

    /** The page was closed: closeAuthRealName to every listener. */
    void closed() {
        List<IStarUnionListener> listeners = ElvaTorSDK.getInstance().getElvaTorListeners();
        // Walks by index holding the list's own monitor; code changing the list must lock the same
        // object.
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).closeAuthRealName();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves only when there is none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
