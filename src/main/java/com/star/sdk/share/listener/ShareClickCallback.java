package com.star.sdk.share.listener;

/**
 * 分享渠道选择回调
 */
public interface ShareClickCallback {
    /**
     * Called with the name of the channel the user chose.
     */
    void callback(String channelName);
}
