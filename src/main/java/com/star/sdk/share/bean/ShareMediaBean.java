package com.star.sdk.share.bean;

/**
 * 多媒体分享项：类型（0 图片，1 视频）和本地路径
 */
public class ShareMediaBean {
    /**
     * 0 is an image and 1 is a video; any other value is kept as given.
     */
    private final int shareType;
    private final String path;

    public ShareMediaBean(int shareType, String path) {
        this.shareType = shareType;
        this.path = path;
    }

    public int getShareType() {
        return shareType;
    }

    public String getPath() {
        return path;
    }
}
