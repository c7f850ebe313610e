/*
 * Holds a login outcome: channel, uid, access token, expiry, an open id and a free-form map of
 * extra values. The setters for the main fields return this so calls can be chained, while
 * setOpenId returns void. Three constructors cover an empty result, a channel-only result and one
 * built from uid, token and expiry.
 */
package com.star.union.network.entity.response;

import java.util.HashMap;
import java.util.Map;

public class LoginResult {

    private String channel;
    private String uid;
    private String accessToken;
    private long expiresIn;

    /**
     * Final and created once per object; getExtra() hands out this same map, so changes made
     * through it show up in later getExtra(key) calls.
     */
    private final Map<String, Object> extra = new HashMap<>();

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    private String openId;


    public LoginResult() {
    }

    public LoginResult(String channel){
        this.channel = channel;
    }

    public LoginResult(String uid, String accessToken, long expiresIn) {
        this.uid = uid;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;

    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    /**
     * Returns null both for a key that was never put and for one put with a null value, since
     * HashMap.get does not tell the two apart.
     */
    public Object getExtra(String key) {
        return extra.get(key);
    }

    public void putExtra(String key, Object value) {
        extra.put(key, value);
    }

    public String getChannel() {
        return channel;
    }

    public LoginResult setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public LoginResult setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public LoginResult setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public LoginResult setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
        return this;
    }



}
