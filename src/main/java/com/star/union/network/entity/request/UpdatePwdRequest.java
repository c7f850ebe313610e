/*
 * Carries a password-update request: create pairs the auth token with the identity auth string and
 * stamps the current time in seconds. Each of the three values is reachable both as a public field
 * and through its getter and setter.
 */
package com.star.union.network.entity.request;

public class UpdatePwdRequest {
   public String identity_auth;
   public String auth_token;
   public long ts;

   public static UpdatePwdRequest create(String authToken, String auth){
        UpdatePwdRequest updatePwdRequest = new UpdatePwdRequest();
        updatePwdRequest.setAuth_token(authToken);
        updatePwdRequest.setIdentity_auth(auth);
        // The millisecond clock divided by 1000 gives seconds, truncated toward zero.
        updatePwdRequest.setTs(System.currentTimeMillis()/1000);
        return updatePwdRequest;
   }

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public String getIdentity_auth() {
        return identity_auth;
    }

    public void setIdentity_auth(String identity_auth) {
        this.identity_auth = identity_auth;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
