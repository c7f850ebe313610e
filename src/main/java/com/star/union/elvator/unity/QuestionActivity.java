package com.star.union.elvator.unity;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.star.union.network.ElvaTorSDK;
import com.star.union.network.plugin.interfaces.QuestionListener;

/**
 * 问卷调查页面: shows the questionnaire at "link" under its "title". The page reads the
 * questionnaire data ("question_json") through the "android" bridge, as the web module's pages do, and closes
 * itself through it when the questionnaire is done: the SDK's QuestionListener is told the questionnaire's id.
 */
public class QuestionActivity extends AuthRealNameActivity {

    @Override
    String urlExtra() {
        return "link";
    }

    @Override
    void closed() {
        // Leaving the page without the bridge's close does not finish the questionnaire.
    }

    @SuppressLint("JavascriptInterface")
    @Override
    View page(WebView webView) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        // 12 dp in pixels: at density 2.0 the padding is 24 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Added here, before onCreate calls loadUrl, so the very first page load already sees the
        // "android" object.
        webView.addJavascriptInterface(new Bridge(getIntent().getStringExtra("question_json")), "android");
        // Zero height with weight 1 gives the web view all space below the title.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    private class Bridge {
        private final String questionJson;

        Bridge(String questionJson) {
            this.questionJson = questionJson;
        }

        /**
         * Returns the extra exactly as passed, null when absent.
         */
        @JavascriptInterface
        public String getPublicParams() {
            return questionJson;
        }

        @JavascriptInterface
        public void close() {
            // Bridge calls arrive off the UI thread, so the listener call and finish() are moved
            // onto it.
            runOnUiThread(() -> {
                QuestionListener listener = ElvaTorSDK.getInstance().getQuestionListener();
                if (listener != null) {
                    // Null when the intent carried no "question_id".
                    listener.onQue(getIntent().getStringExtra("question_id"));
                }
                // Finishes even with no listener set.
                finish();
            });
        }
    }
}
