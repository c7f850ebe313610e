package com.star.union.elvator.Utils;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * 文本工具
 */
public class StringUtils {

    /**
     * Shows the HTML text (links and line breaks) in the TextView; a tap on a link opens its URL.
     */
    public static void setLinkClick(Context context, String html, TextView textView) {
        textView.setText(Html.fromHtml(html));
        // Without the movement method, links are drawn but taps on them do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
