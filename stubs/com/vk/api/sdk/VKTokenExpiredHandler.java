// Stand-in for the VK SDK's VKTokenExpiredHandler.
package com.vk.api.sdk;

public interface VKTokenExpiredHandler {
    void onTokenExpired();
}
