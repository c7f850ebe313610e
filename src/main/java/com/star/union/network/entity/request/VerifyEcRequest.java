package com.star.union.network.entity.request;

import com.star.union.network.ElvaTorSDK;

/**
 * Request body for checking an email code. The reply carries the token that a later password
 * update sends.
 */
public class VerifyEcRequest {
    public int game_id;
    public String email;
    public String code;
    public long ts;

    public static VerifyEcRequest create(String email, String code) {
        VerifyEcRequest verifyEcRequest = new VerifyEcRequest();
        verifyEcRequest.email = email;
        verifyEcRequest.code = code;
        // Needs the SDK params set before create is called.
        verifyEcRequest.game_id = ElvaTorSDK.getInstance().getSdkParams().getGameName();
        // Whole seconds: 5999 ms gives 5.
        verifyEcRequest.ts = System.currentTimeMillis() / 1000;
        return verifyEcRequest;
    }
}
