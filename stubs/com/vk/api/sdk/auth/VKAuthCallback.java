// Stand-in for the VK SDK's VKAuthCallback: onLoginFailed(1) means the user cancelled.
package com.vk.api.sdk.auth;

public interface VKAuthCallback {
    void onLogin(VKAccessToken token);

    void onLoginFailed(int errorCode);
}
