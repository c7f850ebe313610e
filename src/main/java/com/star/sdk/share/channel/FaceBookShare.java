/*
 * Turns a local image, video, link or mixed media list into Facebook share content and shows it
 * through the Facebook ShareDialog, reporting results to the listener that ShareManage sets. Each
 * share path first checks its input or whether the app is installed, then builds the content and
 * registers one shared callback on the dialog before showing it. When an image dialog cannot be
 * shown, the code launches the Facebook app if no process of that name is running, then retries
 * once after a short delay on a Handler. Dialog results come back through onActivityResult into
 * the CallbackManager, which drives the callback and so the listener codes.
 */
package com.star.sdk.share.channel;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMedia;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.star.sdk.share.bean.ShareMediaBean;
import com.star.sdk.share.listener.ShareResultListener;
import com.star.sdk.share.utils.LogUtils;
import com.star.sdk.share.utils.WCommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述: FaceBook 分享相关<br/>
 */
public class FaceBookShare {
    private Activity activity;
    private ShareDialog shareDialog;
    private ShareResultListener shareResultListener;
    private String packageName = "com.facebook.katana";
    private CallbackManager callbackManager;

    /**
     * Bound to the looper of the creating thread; the image retry in activateFB runs there, and
     * share clears any retry still pending on it.
     */
    private Handler handler = new Handler(Looper.myLooper());

    public FaceBookShare(Activity activity) {
        this.activity = activity;
        init();
    }

    private void init() {
        // SDK setup runs once per helper, before the CallbackManager and the dialog that every
        // share path uses are created.
        FacebookSdk.sdkInitialize(activity);
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(activity);
    }

    public void setShareResultListener(ShareResultListener shareResultListener) {
        this.shareResultListener = shareResultListener;
    }

    /**
     * 按类型分享
     *
     * @param shareType 类型
     * @param localUrl  分享的资源链接，本地Url
     * @param hashTag   标签
     */
    public void share(int shareType, String localUrl, String hashTag) {
        // Share type 3 needs no path, so only it passes with an empty localUrl; e.g. type 0 with
        // "" reports -2 and builds nothing.
        if (TextUtils.isEmpty(localUrl) && 3 != shareType) {
            if (shareResultListener != null) {
                shareResultListener.result(-2, "分享的地址不能为null");
            }
            return;
        }
        // Drops a delayed image retry that is still pending, so a new share cannot be followed by
        // a dialog for the previous image.
        handler.removeCallbacksAndMessages(null);
        // Types other than 0 to 3 fall through without any listener call.
        switch (shareType) {
            case 0://图片
                shareImg(localUrl, hashTag);
                break;
            case 1://视频
                shareVideo(localUrl, hashTag);
                break;
            case 2://链接
                shareLink(localUrl, hashTag);
                break;
            case 3://无参
                shareLink("https://", hashTag);
                break;
        }
    }

    /**
     * 纯链接分享
     *
     * @param linkUrl FB 网络链接地址
     * @param hashTag 标签
     */
    private void shareLink(String linkUrl, String hashTag) {
        LogUtils.log("FaceBook分享-链接-linkUrl:" + linkUrl);
        // Link shares make no installed-app check; whether they show is decided only by canShow in
        // showShareDialog.
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(linkUrl))
                .setShareHashtag(new ShareHashtag.Builder().setHashtag(hashTag).build())
                .build();
        showShareDialog(linkContent);
    }

    /**
     * 分享图片，需已安装Facebook应用
     */
    private void shareImg(String imgPath, String hashTag) {
        LogUtils.log("FaceBook分享-图片-imgPath:" + imgPath);
        // Image sharing stops with -4 when the Facebook package is absent, before the file is
        // read.
        if (!WCommonUtil.isAppInstalled(activity, packageName)) {
            if (shareResultListener != null) {
                shareResultListener.result(-4, "未安装FaceBook应用");
            }
            return;
        }
        //先将图片转化为bitmap
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
        //然后将bitmap转化为 SharePhoto
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
        //最后，将SharePhoto 加入SharePhotoContent
        SharePhotoContent photoContent = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .setShareHashtag(new ShareHashtag.Builder().setHashtag(hashTag).build())
                .build();

        // This is the first attempt, so a failed canShow leads to one app launch and one delayed
        // retry.
        showShareDialog(photoContent, false);
    }

    /**
     * 分享视频
     */
    private void shareVideo(String videPath, String hashTag) {
        LogUtils.log("FaceBook分享-视频-videPath:" + videPath);
        if (!WCommonUtil.isAppInstalled(activity, packageName)) {
            if (shareResultListener != null) {
                shareResultListener.result(-4, "未安装FaceBook应用");
            }
            return;
        }
        File file = new File(videPath);
        // A missing video file ends the share with -2.
        if (file.exists()) {
            Uri fromFile = Uri.fromFile(file);
            ShareVideo video = new ShareVideo.Builder().setLocalUrl(fromFile).build();
            ShareVideoContent videoContent = new ShareVideoContent.Builder()
                    .setVideo(video)
                    .setShareHashtag(new ShareHashtag.Builder().setHashtag(hashTag).build())
                    .build();

            showShareDialog(videoContent);
        } else if (shareResultListener != null) {
            shareResultListener.result(-2, "分享的文件不存在");
        }
    }

    /**
     * 多媒体单次分享
     * 只取前6个图片/视频
     * @param shareMedias   图片、视频类混合集合
     * @param hashTag       标签
     */
    public void shareMedia(List<ShareMediaBean> shareMedias, String hashTag) {
        LogUtils.log("多媒体分享："+shareMedias.size());
        if (!WCommonUtil.isAppInstalled(activity, packageName)) {
            if (shareResultListener != null) {
                shareResultListener.result(-4, "未安装FaceBook应用");
            }
            return;
        }
        ArrayList<ShareMedia> shareMediaList = new ArrayList<>();
        // Only indices 0 to 5 are read, and items of other types among them are skipped with no
        // later item taking their place; e.g. seven items with the third of type 2 give five
        // media, and the seventh is never used.
        for (int i = 0; i < shareMedias.size(); i++) {
            if (i < 6) {
                ShareMediaBean shareMediaBean = shareMedias.get(i);
                if (shareMediaBean.getShareType() == 0) {
                    //图片
                    Uri fromFile = Uri.fromFile(new File(shareMediaBean.getPath()));
                    // Photos here go in as file URIs through setImageUrl, unlike shareImg, which
                    // decodes the file into a Bitmap.
                    SharePhoto photo = new SharePhoto.Builder().setImageUrl(fromFile).build();
                    shareMediaList.add(photo);

                } else if (shareMediaBean.getShareType() == 1) {
                    //视频
                    Uri fromFile = Uri.fromFile(new File(shareMediaBean.getPath()));
                    ShareVideo video = new ShareVideo.Builder().setLocalUrl(fromFile).build();
                    shareMediaList.add(video);
                }
            }
        }

        int size = shareMediaList.size();
        // Slot n gets list element n when size is above n, else null; e.g. size 2 fills the first
        // two slots and passes null for the other four.
        ShareMediaContent content = new ShareMediaContent.Builder()
                .addMedium(size > 0 ? shareMediaList.get(0) : null)
                .addMedium(size > 1 ? shareMediaList.get(1) : null)
                .addMedium(size > 2 ? shareMediaList.get(2) : null)
                .addMedium(size > 3 ? shareMediaList.get(3) : null)
                .addMedium(size > 4 ? shareMediaList.get(4) : null)
                .addMedium(size > 5 ? shareMediaList.get(5) : null)
                .setShareHashtag(new ShareHashtag.Builder().setHashtag(hashTag).build())
                .build();
        shareDialog.registerCallback(callbackManager, facebookCallback);
        // Unlike the single-item paths, no canShow check is made; AUTOMATIC mode leaves the choice
        // of dialog form to the SDK.
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * 显示分享对话框-图片
     */
    private void showShareDialog(SharePhotoContent photoContent, boolean isRetry) {
        // Registering before every show routes the dialog's result through callbackManager to
        // facebookCallback.
        shareDialog.registerCallback(callbackManager, facebookCallback);
        // canShow is a static check on the content type, not on this particular photo.
        boolean canShow = ShareDialog.canShow(SharePhotoContent.class);
        LogUtils.log("分享对话框创建--SharePhotoContent--canShow：" + canShow + ">>>isRetry:" + isRetry);
        if (canShow) {
            shareDialog.show(photoContent);
        } else if (!isRetry) {
            //首次无法显示时唤起FaceBook应用并延迟重试一次
            activateFB(photoContent);
        } else {
            // A second failure, after the retry, ends with -9.
            shareResultListener.result(-9, "创建FaceBook 分享弹窗失败");
        }
    }

    private void activateFB(SharePhotoContent photoContent) {
        // The launch step is skipped when the app is absent, but the retry below is still
        // scheduled.
        if (WCommonUtil.isAppInstalled(activity, packageName)) {
            //检测FaceBook 进程是否在运行，未运行则启动
            try {
                ActivityManager activityManager = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
                boolean islive = false;
                for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                    // Matches a running process whose name equals the Facebook package exactly.
                    if (processInfo.processName.equals(packageName)) {
                        islive = true;
                        break;
                    }
                }
                LogUtils.log("FB应用是否被启动：" + islive);
                if (!islive) {
                    Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                    activity.startActivity(launchIntent);
                }
            } catch (Exception e) {
                // Failures in the process lookup or the app launch are only logged, so the retry
                // still happens.
                LogUtils.log("检测FB是否启动异常：" + e);
            }
        }
        //延迟重试创建对话框
        handler.postDelayed(() -> {
            LogUtils.log("准备重试创建分享对话框");
            // isRetry true caps this at one retry; 100 ms after posting, it checks canShow again.
            showShareDialog(photoContent, true);
        }, 100);
    }

    /**
     * 显示分享对话框-视频
     */
    private void showShareDialog(ShareVideoContent videoContent) {
        shareDialog.registerCallback(callbackManager, facebookCallback);
        // Video has no relaunch-and-retry step; a dialog that cannot be shown reports -9 at once.
        if (ShareDialog.canShow(ShareVideoContent.class)) {
            shareDialog.show(videoContent);
        } else {
            LogUtils.log("分享对话框创建失败--ShareVideoContent");
            shareResultListener.result(-9, "创建FaceBook 分享弹窗失败");
        }
    }

    /**
     * 显示分享对话框-链接
     */
    private void showShareDialog(ShareLinkContent linkContent) {
        shareDialog.registerCallback(callbackManager, facebookCallback);
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            shareDialog.show(linkContent);
        } else {
            LogUtils.log("分享对话框创建失败--ShareVideoContent");
            shareResultListener.result(-9, "创建FaceBook 分享弹窗失败");
        }
    }

    /**
     * One callback serves every dialog and reads the listener field when the result arrives, so it
     * reports to whichever listener was set last: 0 on success, 802 on cancel, and -3 with the SDK
     * message on error.
     */
    private FacebookCallback facebookCallback = new FacebookCallback() {
        @Override
        public void onSuccess(Object o) {
            LogUtils.log("FaceBook-分享结果：" + o);
            if (shareResultListener != null) {
                shareResultListener.result(0, null);
            }
        }

        @Override
        public void onCancel() {
            LogUtils.log("FaceBook-取消分享");
            if (shareResultListener != null) {
                shareResultListener.result(802, "FaceBook-取消分享");
            }
        }

        @Override
        public void onError(FacebookException e) {
            LogUtils.log("FaceBook-分享异常e:" + e);
            if (shareResultListener != null) {
                shareResultListener.result(-3, "分享异常：" + e.getMessage());
            }
        }
    };

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //FaceBook 分享的请求码
        if (requestCode == 64207) {
            // Only results carrying that code reach callbackManager; all others are ignored.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
