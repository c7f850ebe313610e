/*
 * Shows a bottom-anchored, screen-wide share panel with four icon buttons and a close button, and
 * passes the tapped icon's name ("facebook", "vk", "tiktok" or "twitter") to a ShareClickCallback.
 * Calls must run constructor, then builder(), then optionally setCancelable, then show(list,
 * callback), because the Dialog and the image views stay null until builder() runs. show hides
 * every icon, reveals only the names in the list, and opens the dialog unless the activity is
 * finishing.
 */
package com.star.sdk.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.star.sdk.share.listener.ShareClickCallback;
import com.star.sdk.share.utils.LogUtils;
import com.star.union.elvator.R;

import java.util.List;

/**
 * 自定义dialog弹框样式
 */
public class StarShareDialog {
    private Activity activity;
    private Dialog dialog;
    private View view;
    private Display display;
    private ImageView imgFB, imgTT, imgVK, imgTW;
    /**
     * Set by show(list, callback) and read by the icon click listeners wired in initView.
     */
    private ShareClickCallback callback;

    public StarShareDialog(Activity activity) {
        this.activity = activity;
        WindowManager windowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public StarShareDialog builder() {
        // 获取Dialog布局
        view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);

        // 定义Dialog布局和参数
        dialog = new Dialog(activity, R.style.AlertDialogStyle);
        //显示位置
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // A fresh LayoutParams replaces the window attributes, so only the bottom gravity set here
        // is applied.
        lp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);
        dialog.setContentView(view);
        // 调整dialog背景大小
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        LogUtils.log("屏幕宽度：" + screenWidth);
        // Width is the full screen width in pixels, e.g. 1080 on a 1080-pixel-wide screen, and the
        // height wraps the icons.
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        initView();
        return this;
    }

    private void initView() {
        imgFB = view.findViewById(R.id.img_facebook);
        imgVK = view.findViewById(R.id.img_vk);
        imgTT = view.findViewById(R.id.img_tiktok);
        imgTW = view.findViewById(R.id.img_twitter);
        // A tap reports the name but does not dismiss the dialog; the callback decides what
        // follows.
        imgFB.setOnClickListener(view -> callback.callback("facebook"));
        imgVK.setOnClickListener(view -> callback.callback("vk"));
        imgTT.setOnClickListener(view -> callback.callback("tiktok"));
        imgTW.setOnClickListener(view -> callback.callback("twitter"));
        View imgClose = view.findViewById(R.id.img_close);
        // Close only dismisses; the callback is not called.
        imgClose.setOnClickListener(view -> dismiss());
    }

    public StarShareDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public void show(List<String> shareNamesList, ShareClickCallback callback) {
        this.callback = callback;
        // Hiding first means icons shown by an earlier show() on the same instance do not carry
        // over.
        imgGone();
        int size = shareNamesList.size();
        for (int i = 0; i < size; i++) {
            // Unknown names are ignored and duplicates are harmless; with an empty list no icon is
            // visible but the dialog still opens.
            imgVisibility(shareNamesList.get(i));
        }
        show();
    }

    private void imgGone() {
        imgFB.setVisibility(View.GONE);
        imgVK.setVisibility(View.GONE);
        imgTW.setVisibility(View.GONE);
        imgTT.setVisibility(View.GONE);
    }

    private void imgVisibility(String shareName) {
        switch (shareName) {
            case "facebook":
                imgFB.setVisibility(View.VISIBLE);
                break;
            case "vk":
                imgVK.setVisibility(View.VISIBLE);
                break;
            case "tiktok":
                imgTT.setVisibility(View.VISIBLE);
                break;
            case "twitter":
                imgTW.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void show() {
        // The dialog is not shown for an activity that is finishing, and the call then does
        // nothing.
        if (!activity.isFinishing())
            dialog.show();
    }

    public void dismiss() {
        // The null check lets dismiss() run safely even if builder() was never called.
        if (null != dialog) dialog.dismiss();
    }

}
