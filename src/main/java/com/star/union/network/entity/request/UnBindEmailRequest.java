/*
 * Holds the fields of a request to unbind an email from an account. The static create factory is
 * the only place that fills them. It mixes the caller's account id and token with the device id,
 * MAC and advertising id read from the ElvaTorSDK singleton. Fields are private and have setters
 * but no getters, so the object is only ever written to.
 */
package com.star.union.network.entity.request;

import com.star.union.network.ElvaTorSDK;
import com.star.union.network.utils.DeviceUtils;
import com.star.union.network.utils.StarUnionUtil;

public class UnBindEmailRequest {
    private long account_id;
    private String auth_token;
    private int game_id;
    private String device;
    private String mac;
    private String advertising_id;
    public long ts;

    /**
     * Builds an unbind-email request from SDK state; ElvaTorSDK must already hold its
     * application and SDK params, since each is dereferenced with no null check.
     */
    public static UnBindEmailRequest create(long accountId, String token) {
        UnBindEmailRequest request = new UnBindEmailRequest();

        request.setAdvertising_id(ElvaTorSDK.getInstance().getSdkParams().getAdID());
        request.setDevice(DeviceUtils.getDeviceId(ElvaTorSDK.getInstance().getApplication()));
        request.setMac(StarUnionUtil.getMac(ElvaTorSDK.getInstance().getApplication()));

        // These two values come from the caller; the game id on the next step comes from the SDK
        // params instead.
        request.setAccount_id(accountId);
        request.setAuth_token(token);
        request.setGame_id(ElvaTorSDK.getInstance().getSdkParams().getGameName());

        // Timestamp in whole seconds: integer division drops the milliseconds, so 12,345 ms gives
        // 12.
        request.setTs(System.currentTimeMillis()/1000);
        return request;
    }


    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setAdvertising_id(String advertising_id) {
        this.advertising_id = advertising_id;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
