/*
 * Compound LinearLayout that inflates star_sdk_loading_view into itself and switches between a
 * ProgressBar spinner and an ImageView, with a TextView as caption. Call showLoading while work
 * runs and showSuccess or showFail when it ends; setText changes only the caption.
 */
package com.star.union.elvator.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.star.union.elvator.R;

public class LoadingView extends LinearLayout {
    private ProgressBar progressBar;
    private ImageView iv;
    private TextView tv;

    private Context context;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Inflating with this as root and attachToRoot true makes the layout's views children of
        // this view, so findViewById on this finds the same views as view.findViewById.
        View view = LayoutInflater.from(context).inflate(R.layout.star_sdk_loading_view, this, true);
        progressBar = view.findViewById(R.id.progressBar);
        iv = findViewById(R.id.iv);
        tv = findViewById(R.id.tv);
    }

    public void showLoading() {
        iv.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    public void showSuccess() {
        iv.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    public void showFail() {
        iv.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    public void setText(String content){

        tv.setText(content);
    }
}
