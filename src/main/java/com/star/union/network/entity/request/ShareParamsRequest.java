/*
 * Holds the body for reporting share parameters. create takes a referrer, account id, server id
 * and role id from the caller and adds only the package name from the SDK parameters and a
 * timestamp in seconds. Unlike GetShareLinkRequest, the account id is passed in rather than read
 * from the SDK's account info, so this request can be built without stored account info.
 */
package com.star.union.network.entity.request;

import com.star.union.network.ElvaTorSDK;

public class ShareParamsRequest {
    /**
     * ts is the only public field, and the rest are private with getters and setters.
     */
    public long ts;
    private String referrer;
    private String package_name;
    private long account_id;
    private String server_id;
    private String role_id;

    public static ShareParamsRequest create(String referrer, long account_id, String server_id, String role_id) {
        ShareParamsRequest shareParamsRequest = new ShareParamsRequest();
        shareParamsRequest.setAccount_id(account_id);
        shareParamsRequest.setReferrer(referrer);
        shareParamsRequest.setRole_id(role_id);
        shareParamsRequest.setServer_id(server_id);
        shareParamsRequest.setPackage_name(ElvaTorSDK.getInstance().getSdkParams().getPackageName());
        // Dividing the system time by 1000 drops the millisecond part, so 7400 ms becomes 7.
        shareParamsRequest.setTs(System.currentTimeMillis() / 1000);
        return shareParamsRequest;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getPackage_name() {
        return package_name;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public long getAccount_id() {
        return account_id;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }
}
