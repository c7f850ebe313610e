package com.star.union.network.plugin.interfaces;

import com.star.union.network.entity.response.VerifyResponse;

public interface OnVerifyListener {

    /**
     * data is the reply's payload as JSON text, rawBody the whole reply.
     */
    void result(VerifyResponse verifyResponse, String data, String rawBody);

    void failed(int code, String msg);
}
