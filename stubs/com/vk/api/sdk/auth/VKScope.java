// Stand-in for the VK SDK's VKScope: the access asked for at sign-in.
package com.vk.api.sdk.auth;

public enum VKScope {
    EMAIL,
    OFFLINE
}
