package com.star.union.elvator.unity;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 问卷调查页面: shows the questionnaire at "link" under its "title". The page reads the
 * questionnaire data ("question_json") through the "android" bridge, as the web module's pages do.
 */
public class QuestionActivity extends AuthRealNameActivity {

    @Override
    String urlExtra() {
        return "link";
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
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        webView.addJavascriptInterface(new Bridge(getIntent().getStringExtra("question_json")), "android");
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    private class Bridge {
        private final String questionJson;

        Bridge(String questionJson) {
            this.questionJson = questionJson;
        }

        @JavascriptInterface
        public String getPublicParams() {
            return questionJson;
        }

        @JavascriptInterface
        public void close() {
            runOnUiThread(QuestionActivity.this::finish);
        }
    }
}
