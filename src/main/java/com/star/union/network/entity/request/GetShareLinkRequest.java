/*
 * Builds the body for fetching a share link for one activity, role and server. create combines the
 * three caller values with the game id and package name from the SDK parameters and the account id
 * from the SDK's account info. It then stamps the time in whole seconds. Every field except ts is
 * private and has only a setter, with no getters in this class.
 */
package com.star.union.network.entity.request;

import com.star.union.network.ElvaTorSDK;

public class GetShareLinkRequest {
    public long ts;
    private String package_name;
    private int game_id;
    private int activity_id;
    private long account_id;
    private String server_id;
    private String role_id;

    public static GetShareLinkRequest create(int activity_id, String server_id, String role_id) {
        GetShareLinkRequest getShareLinkRequest = new GetShareLinkRequest();
        getShareLinkRequest.setGame_id(ElvaTorSDK.getInstance().getSdkParams().getGameName());
        getShareLinkRequest.setPackage_name(ElvaTorSDK.getInstance().getSdkParams().getPackageName());
        // create relies on the SDK already holding account info, because the account id is read
        // here without any check.
        getShareLinkRequest.setAccount_id(ElvaTorSDK.getInstance().getAccountInfo().getAccount_id());
        getShareLinkRequest.setActivity_id(activity_id);
        getShareLinkRequest.setRole_id(role_id);
        getShareLinkRequest.setServer_id(server_id);
        getShareLinkRequest.setTs(System.currentTimeMillis() / 1000);
        return getShareLinkRequest;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }
}
