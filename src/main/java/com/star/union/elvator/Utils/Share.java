/*
 * Opens Android's share chooser with ACTION_SEND intents for text, a server-issued link or an
 * image. The link variant asks the SDK singleton for a link asynchronously and shares it from the
 * callback. The image variants either pass a given uri or path straight through, or first copy the
 * file into MediaStore and share the returned content uri. starSystemShare chains getFileUri and
 * wxShareImgStart and skips the share when no uri comes back.
 */
package com.star.union.elvator.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.star.union.network.ErrorCode;
import com.star.union.network.ElvaTorSDK;
import com.star.union.network.entity.response.ResponseWrapper;
import com.star.union.network.entity.response.ShareLinkResult;
import com.star.union.network.plugin.interfaces.Callback;
import com.star.union.network.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 图片分享
 */
public class Share {

    //根据类型获取分享链接
    public static void shareText(Activity mActivity,int type,String title,String content){
        // The chooser opens only inside this callback. The callback's object is cast to
        // ResponseWrapper and, on success, its payload to ShareLinkResult, so the SDK has to
        // deliver those types for this request.
        ElvaTorSDK.getInstance().getShareLink(type, title, content, new Callback() {
            @Override
            public void onback(Object o, String s) {
                ResponseWrapper response = (ResponseWrapper) o;
                // 分享请求返回值为ResponseWrapper，自己处理返回结果
                if (response.getCode() == ErrorCode.Server.SUCCESS.code) {
                    //调起系统分享
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    // Only the link URL is shared; title and content go into the server request,
                    // not into the intent.
                    intent.putExtra(Intent.EXTRA_TEXT,((ShareLinkResult)response.getObject()).getUrl());
                    intent.setType("text/plain");
                    mActivity.startActivity(Intent.createChooser(intent, ""));
                } else {
                    //分享失败
                    Logger.d("获取分享链接失败："+ response.getCode());
                }
            }
        });
    }


    /**
     * 文字分享
     * @param activity
     * @param text
     */
    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * 通过uri分享图片
     *
     * @param activity
     * @param uri
     */

    public static void shareImageByUri(Activity activity, Uri uri) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * 开始分享图片
     * @param activity
     * @param localPath
     */
    public static void shareImageByPath(Activity activity, String localPath) {
        Logger.d("图片本地路径："+localPath);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The path string is parsed as a uri exactly as given, with no file-to-uri conversion, so
        // whatever scheme it carries is what the receiving app gets.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(localPath));
        Logger.d("图片uri:"+Uri.parse(localPath));
        Logger.d("urizh图片uri:"+Uri.parse(localPath).getPath());
        intent.setType("image/*");
        activity.startActivity(Intent.createChooser(intent, "分享到"));

    }

    /**
     * 调起系统，分享图片
     * @param mActivity
     * @param shareImgPath
     */
    public static void shareImg(Activity mActivity, String shareImgPath){
        try {
            //将File类型对象生成为Uri类型，用于发送
            File file = new File(shareImgPath);
            //1.创建一个intent对象
            Intent shareIntent = new Intent();
            // These flags let the chosen app access the uri placed in EXTRA_STREAM.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            //2.设置action
            shareIntent.setAction(Intent.ACTION_SEND);
            Uri fileUri;
            if (mActivity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // insertImage copies the image into the shared gallery on every share. It throws
                // FileNotFoundException when the file is missing, and returns null when the image
                // cannot be written; either ends the share.
                String inserted = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                if (inserted == null) {
                    return;
                }
                fileUri = Uri.parse(inserted);
            } else {
                fileUri = Uri.fromFile(file);
            }
            //3.设置内容
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            //4.设置发送图片的类型
            shareIntent.setType("image/*");
            //5.开启系统的分享
            mActivity. startActivity(Intent.createChooser(shareIntent, ""));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void starSystemShare(Activity activity, String sharePath) {
        //分享
        if (TextUtils.isEmpty(sharePath)) {
            return;
        }
        File shareImgFile = new File(sharePath);
        Uri uri = getFileUri(activity,shareImgFile);
        // A null uri from a failed insert or a missing file also ends without a chooser.
        if (uri != null){
            wxShareImgStart(activity,uri);
        }
    }
    /**
     * 获取uri
     */
    private static final Uri getFileUri(Activity activity,File mImageFile) {
        Uri uri = null;
        try {
            // Each call adds a new gallery entry titled "star_" followed by
            // System.currentTimeMillis(), with the description "star".
            String inserted = MediaStore.Images.Media.insertImage(
                    activity.getContentResolver(), mImageFile.getAbsolutePath(), "star_"+System.currentTimeMillis(), "star");
            uri = inserted == null ? null : Uri.parse(inserted);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Read permission goes to the com.tencent.mm package only when the insert gave a uri.
        if (uri != null) {
            activity.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return uri;
    }


    /**
     * 调用系统分享，分享图片
     * @param activity
     * @param uri
     */
    private static final void wxShareImgStart(Activity activity, Uri uri){
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//读uri的权限
        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//设置写uri的权限
        //设置分享图片
        shareIntent.putExtra(Intent.EXTRA_STREAM,uri );
        shareIntent.setDataAndType(uri, "image/jpeg");
        activity.startActivity(Intent.createChooser(shareIntent, "Share"));
    }

}
