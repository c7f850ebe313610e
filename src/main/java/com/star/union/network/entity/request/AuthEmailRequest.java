/*
 * Holds the fields of an email identity authentication request: a game id, the identity id and its
 * auth value, device and advertising ids, a channel and a timestamp. Unlike the other request
 * types here, nothing is filled in for the caller.
 */
package com.star.union.network.entity.request;

public class AuthEmailRequest {
    public  int game_id;
    public  String identity_id;
    public  String identity_auth;
    public String device_id;
    public String advertising_id;
    public String channel;
    public long ts;

    /**
     * Returns a bare instance: game_id and ts stay 0 and every String stays null until the setters
     * are called, so the caller has to supply ts and game_id itself.
     */
    public static AuthEmailRequest create(){
        return new AuthEmailRequest();
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public String getIdentity_id() {
        return identity_id;
    }

    public void setIdentity_id(String identity_id) {
        this.identity_id = identity_id;
    }

    public String getIdentity_auth() {
        return identity_auth;
    }

    public void setIdentity_auth(String identity_auth) {
        this.identity_auth = identity_auth;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getAdvertising_id() {
        return advertising_id;
    }

    public void setAdvertising_id(String advertising_id) {
        this.advertising_id = advertising_id;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
