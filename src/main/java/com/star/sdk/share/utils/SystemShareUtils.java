/*
 * Opens the Android share chooser for an image, video, link or text and reports outcomes through
 * one static ShareResultListener. startSystemShare checks the input (-1 empty, -4 target app
 * missing, -2 file missing), stores the type and path in static fields, then systemShare builds an
 * ACTION_SEND intent whose MIME type follows the stored type; an exception while building or
 * launching gives -3. The chooser's result reaches the listener only if the host Activity forwards
 * its onActivityResult to the static method here. Every report is skipped while no listener is
 * set, so setShareResultListener should come first.
 */
package com.star.sdk.share.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.star.sdk.share.listener.ShareResultListener;

import java.io.File;

public class SystemShareUtils {

    /**
     * 系统分享请求码
     */
    private static int SYSTEM_SHARE_REQUEST_CODE = 0x0A03;

    public static final String PACKAGE_FB = "com.facebook.katana";

    public static final String PACKAGE_VK = "com.vkontakte.android";

    public static final String PACKAGE_TIKTOK = "com.zhiliaoapp.musically";

    public static final String PACKAGE_TWITTER = "com.twitter.android";

    /**
     * 当前分享类型
     */
    private static int shareType;

    /**
     * 当前分享文件路径
     */
    public static String sharePath;

    /**
     * 分享结果回调
     */
    private static ShareResultListener shareResultListener;

    /**
     * 设置分享结果回调
     * @param shareResultListener
     */
    public static void setShareResultListener(ShareResultListener shareResultListener) {
        SystemShareUtils.shareResultListener = shareResultListener;
    }

    public static void startSystemShare(Activity activity, String sharePath){
        // Shares a file as an image (type 0), with no text and no target app.
        startSystemShare(activity, 0, sharePath, null, null);
    }

    /**
     * 开始系统分享
     * @param activity
     * @param shareType 0 图片, 1 视频, 2 链接, 其他为文本
     * @param sharePath
     * @param content
     * @param packageName 指定分享的APP包名
     */
    public static void startSystemShare(Activity activity, int shareType, String sharePath, String content, String packageName) {
        // Both blank ends the share with -1; either one being present is enough to continue.
        if (TextUtils.isEmpty(sharePath) && TextUtils.isEmpty(content)){
            if (shareResultListener != null){
                shareResultListener.result(-1, "分享的内容不能为空");
            }
            return;
        }

        //是否安装指定APP
        if (!TextUtils.isEmpty(packageName) && !WCommonUtil.isAppInstalled(activity, packageName)) {
            if (shareResultListener != null){
                shareResultListener.result(-4, "未安装指定APP");
            }
            return;
        }
        // Stored before branching, so these fields keep the values of the latest call even if it
        // then fails.
        SystemShareUtils.sharePath = sharePath;
        SystemShareUtils.shareType = shareType;
        switch (shareType){
            case 0:
            case 1:
                // For types 0 and 1 only the file is checked; e.g. type 0 with text but an empty
                // path gives a File that does not exist, so the listener gets -2.
                Uri shareUri = getUri(activity, new File(sharePath));
                if (shareUri != null) {
                    systemShare(activity, shareUri, content, packageName);
                } else {
                    if (shareResultListener != null){
                        shareResultListener.result(-2, "分享的文件不存在");
                    }
                }
                break;
            case 2:
                // Type 2 appends the link after four spaces, e.g. "Hi" and "x.com/a" give "Hi
                // x.com/a"; with no content the link alone is shared.
                content = TextUtils.isEmpty(content) ? sharePath : content + "    " + sharePath;
                systemShare(activity, null, content, packageName);
                break;
            // Types 3 and above share text only; the path is stored but not sent, and with null
            // content systemShare reports -1.
            default:
                systemShare(activity, null, content, packageName);
                break;
        }
    }

    /**
     * Returns null when the file is null or absent, or when the FileProvider call throws.
     */
    private static Uri getUri(Activity activity, File file) {
        if (file == null || !file.exists())
            return null;
        Uri uri;
        // From API 24 on a content Uri is built with the authority "<app package>.fileprovider";
        // older versions use a plain file Uri.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            try {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * 弹出系统分享列表
     * @param activity
     * @param uri 媒体文件地址 (图片或视频)
     */
    private static void systemShare(Activity activity, Uri uri) {
        // Media-only share: no text and no target app.
        systemShare(activity, uri, null, null);
    }

    /**
     * 弹出系统分享列表
     * @param activity
     * @param uri 媒体文件地址 (图片或视频)
     * @param customContent 分享文案
     * @param packageName 指定分享的APP包名
     */
    private static void systemShare(Activity activity, Uri uri, String customContent, String packageName) {
        LogUtils.log("开始调起系统分享！shareType:" + shareType);
        // With neither a Uri nor text there is nothing to send; the listener gets -1 as for an
        // empty share.
        if (uri == null && customContent == null){
            if (shareResultListener != null){
                shareResultListener.result(-1, "分享的内容不能为空");
            }
            return;
        }
        // Cleared only on this path; the -2 path and the early -1 return above leave the stored
        // path set.
        sharePath = null;
        try {
            Intent shareIntent = new Intent();
            if (!TextUtils.isEmpty(packageName)) {
                // PACKAGE_TWITTER is addressed by an explicit composer activity class; every other
                // package only restricts which app can handle the intent.
                if (packageName.equals(PACKAGE_TWITTER)) {
                    shareIntent.setClassName(packageName, "com.twitter.composer.ComposerActivity");
            } else {
                    shareIntent.setPackage(packageName);
                }
            }
            shareIntent.setAction(Intent.ACTION_SEND);
            if (shareType == 0){
                shareIntent.setType("image/*");
                // A file Uri (API 23 and lower) has no resolver type; "image/*" stays then.
                String type = activity.getContentResolver().getType(uri);
                shareIntent.setDataAndType(uri, type != null ? type : "image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }else if (shareType == 1){
                shareIntent.setType("video/*");
                // A file Uri (API 23 and lower) has no resolver type; "video/*" stays then.
                String type = activity.getContentResolver().getType(uri);
                shareIntent.setDataAndType(uri, type != null ? type : "video/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }else if (shareType == 3 || shareType == 2){
                shareIntent.setType("text/plain");
            }else {
                shareIntent.setType("*/*");
            }
            // EXTRA_TEXT is added for every type, so media shares carry the content as a caption,
            // or null when there is none.
            shareIntent.putExtra(Intent.EXTRA_TEXT, customContent);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The grant flags let the receiving app open the content Uri built by getUri.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.setResult(Activity.RESULT_OK, shareIntent);
            Intent chooserIntent = Intent.createChooser(shareIntent, "Share");
            // The chooser's result arrives in the activity's onActivityResult with this request
            // code.
            activity.startActivityForResult(chooserIntent, SYSTEM_SHARE_REQUEST_CODE);
        } catch (Exception e) {
            if (shareResultListener != null){
                shareResultListener.result(-3, "分享异常：" + e.getMessage());
            }
        }
    }

    /**
     * Must be called from the host Activity's onActivityResult; other request codes are ignored,
     * and the listener receives the raw result code with a null message.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SYSTEM_SHARE_REQUEST_CODE) {
            if (shareResultListener != null){
                shareResultListener.result(resultCode, null);
            }
        }
    }
}
