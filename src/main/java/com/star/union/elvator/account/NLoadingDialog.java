package com.star.union.elvator.account;

import android.app.Dialog;
import android.content.Context;

import com.star.union.elvator.R;

/**
 * 加载中弹窗：一个 LoadingView，标题显示在转圈下方
 */
public class NLoadingDialog extends Dialog {
    private final LoadingView loadingView;

    public NLoadingDialog(Context context) {
        super(context, R.style.starLoadingDialog);
        loadingView = new LoadingView(context);
        loadingView.showLoading();
        setContentView(loadingView);
    }

    @Override
    public void setTitle(CharSequence title) {
        loadingView.setText(title == null ? "" : title.toString());
    }
}
