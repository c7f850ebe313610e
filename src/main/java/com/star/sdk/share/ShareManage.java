/*
 * Routes share requests from one shared instance either to the Facebook helper or to the system
 * share utility, and reports each outcome through a listener the caller supplies. init must run
 * first with the current Activity, because it builds the channel-picker dialog and the Facebook
 * helper that the share methods check for. A list-based share call stores the listener. It then
 * either shares straight to the single channel given, or shows the picker and shares to the
 * channel the user taps. The host Activity must forward onActivityResult here so both channel
 * handlers can deliver their results.
 */
package com.star.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.star.sdk.share.bean.ShareMediaBean;
import com.star.sdk.share.channel.FaceBookShare;
import com.star.sdk.share.listener.ShareResultListener;
import com.star.sdk.share.ui.StarShareDialog;
import com.star.sdk.share.utils.LogUtils;
import com.star.sdk.share.utils.SystemShareUtils;

import java.util.List;

/**
 * 描述: 分享管理<br/>
 */
public class ShareManage {
    private Activity activity;
    private static ShareManage manage;
    private boolean isInit = false;
    private FaceBookShare faceBook;
    private StarShareDialog shareDialog;
    private ShareResultListener shareResultListener;

    /**
     * Lazily creates the single instance; synchronized so two threads calling first at the same
     * time still get the same object.
     */
    public static synchronized ShareManage getInstance() {
        if (manage == null) manage = new ShareManage();
        return manage;
    }

    /**
     * 初始化
     */
    public void init(Activity activity) {
        // Dialog and Facebook helper are bound to the Activity given; a new Activity (e.g. one
        // re-created after a rotation) gets new ones, the same Activity keeps them.
        if (!isInit || this.activity != activity) {
            //1.初始化分享渠道选择弹窗
            shareDialog = new StarShareDialog(activity).builder();
            //2.初始化FaceBook分享实例
            faceBook = new FaceBookShare(activity);
            isInit = true;
        }
        // Updated on every call, so the system share paths always launch from the latest Activity
        // passed in.
        this.activity = activity;
    }

    /**
     * 主动触发分享
     * @param channels      分享渠道标识
     * @param shareType     分享类别
     * @param localUrl      分享资源的本地路径
     * @param hashTag       分享Tag
     * @param shareResultListener 结果监听
     */
    public void share(List<String> channels, int shareType, String localUrl, String hashTag, ShareResultListener shareResultListener) {
        // Kept in a field because the picker's tap callback and the single-channel overload read
        // it later; each call replaces the previous listener.
        this.shareResultListener = shareResultListener;
        if (shareDialog != null && faceBook != null) {
            // Exactly one channel skips the picker, while an empty list or two or more channels go
            // to the dialog; e.g. ["vk"] shares at once, while ["vk", "tiktok"] waits for a tap.
            if (channels.size() == 1) {
                //单个渠道直接跳转分享
                String channel = channels.get(0);
                share(channel, shareType, localUrl, hashTag);
            } else {
                //多渠道弹出选择框让用户选择
                shareDialog.show(channels, channel -> {
                    share(channel, shareType, localUrl, hashTag);
                    shareDialog.dismiss();
                });
            }
        } else {
            // Code -8 means init has not yet built the dialog and the Facebook helper.
            shareResultListener.result(-8, "请先初始化！");
        }
    }

    /**
     * 根据图片/视频地址和分享渠道，直接触发对应渠道的分享功能
     * @param channel   分享渠道标识
     * @param shareType 分享资源类别（图片、视频等）
     * @param localUrl  分享资源的本地路径
     * @param hashTag   分享Tag
     */
    public void share(String channel, int shareType, String localUrl, String hashTag) {
        // Relies on init having run and uses the listener stored by the last list-based call; a
        // null channel throws NullPointerException from the String switch, and any unlisted name
        // falls to the system chooser with no target package.
        switch (channel) {
            case "facebook":
                faceBook.setShareResultListener(shareResultListener);
                faceBook.share(shareType, localUrl, hashTag);
                break;
            case "twitter":
                SystemShareUtils.setShareResultListener(shareResultListener);
                SystemShareUtils.startSystemShare(activity, shareType, localUrl, hashTag, SystemShareUtils.PACKAGE_TWITTER);
                break;
            case "vk":
                SystemShareUtils.setShareResultListener(shareResultListener);
                SystemShareUtils.startSystemShare(activity, shareType, localUrl, hashTag, SystemShareUtils.PACKAGE_VK);
                break;
            case "tiktok":
                SystemShareUtils.setShareResultListener(shareResultListener);
                SystemShareUtils.startSystemShare(activity, shareType, localUrl, hashTag, SystemShareUtils.PACKAGE_TIKTOK);
                break;
            default://系统选择分享
                SystemShareUtils.setShareResultListener(shareResultListener);
                SystemShareUtils.startSystemShare(activity, shareType, localUrl, hashTag, null);
                break;
        }
    }

    /**
     * FaceBook 多媒体混合分享
     * @param shareMediaBeans       图片、视频类混合集合
     * @param hashTag               标签
     * @param shareResultListener   结果监听
     */
    public void faceShareMedia(List<ShareMediaBean> shareMediaBeans, String hashTag, ShareResultListener shareResultListener) {
        if (faceBook != null) {
            faceBook.setShareResultListener(shareResultListener);
            faceBook.shareMedia(shareMediaBeans, hashTag);
        } else {
            shareResultListener.result(-8, "请先初始化");
        }
    }

    /**
     * Every request code is passed to both handlers, which do their own filtering; the system
     * share utility is reached only after init, and the Facebook helper whenever it exists.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.log("分享-onActivityResult->requestCode：" + requestCode + ">>resultCode:" + resultCode + ">>data:" + data);
        if (isInit){
            SystemShareUtils.onActivityResult(requestCode, resultCode, data);
        }
        if (faceBook != null) {
            faceBook.onActivityResult(requestCode, resultCode, data);
        }
    }
}
