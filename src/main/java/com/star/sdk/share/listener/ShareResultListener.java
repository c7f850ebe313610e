package com.star.sdk.share.listener;

/**
 * 分享结果回调
 */
public interface ShareResultListener {
    /**
     * Receives the result code of a share together with its message.
     */
    void result(int code, String msg);
}
