// Stand-in for the VK SDK's VKAccessToken: the token a sign-in gave, its user and (with the email scope) the email.
package com.vk.api.sdk.auth;

public class VKAccessToken {
    private final int userId;
    private final String accessToken;
    private final String email;

    public VKAccessToken(int userId, String accessToken, String email) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.email = email;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }
}
