/*
 * Holds an account returned by the service: its ids, sign, channel, timestamp, the list of bound
 * identities and a new-account flag. It also inherits the finish-time, timing and notifies fields
 * of OutServiceResponse. Fields are public and are also wrapped by accessors.
 */
package com.star.union.network.entity.response;

import java.util.ArrayList;
import java.util.List;

public class AccountInfo extends OutServiceResponse {
    public long account_id;
    public String sign;
    public int game_id;
    public int channel;
    public long timestamp;
    /**
     * Starts as an empty list so reads work without a null check, but setBind_infos can replace it
     * with any list, including null.
     */
    public List<BindResult> bind_infos = new ArrayList<BindResult>();
    public String unbind_id;

    private String defaultJson;
    public boolean is_new_account;

    /**
     * This getter and setter pair reads and writes unbind_id under the name unbind_userid.
     */
    public String getUnbind_userid() {
        return unbind_id;
    }

    public void setUnbind_userid(String unbind_userid) {
        this.unbind_id = unbind_userid;
    }

    public String getDefaultJson() {
        return defaultJson;
    }

    public void setDefaultJson(String defaultJson) {
        this.defaultJson = defaultJson;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public long getAccount_id() {
        return account_id;
    }

    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public List<BindResult> getBind_infos() {
        return bind_infos;
    }

    public void setBind_infos(List<BindResult> bind_infos) {
        this.bind_infos = bind_infos;
    }

    /**
     * is_new_account has this getter but no setter, so it is assigned only through the public
     * field.
     */
    public boolean isIs_new_account() {
        return is_new_account;
    }

    @Override
    public String toString() {
        // Lists only the ids, channel and bindings; sign, timestamp, unbind_id, defaultJson and
        // the new-account flag are left out of the text.
        return "AccountInfo{" +
                "account_id=" + account_id +
                ", game_id=" + game_id +
                ", channel=" + channel +
                ", bind_infos=" + bind_infos +
                '}';
    }

}
