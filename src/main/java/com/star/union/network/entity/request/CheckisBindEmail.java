/*
 * Builds a request holding an email address as given, a seconds timestamp and the game id read
 * from the SDK params.
 */
package com.star.union.network.entity.request;

import com.star.union.network.ElvaTorSDK;

public class CheckisBindEmail {
    public long ts;
    public int game_id;
    public String email;

    /**
     * The email is neither trimmed nor checked, so null or an empty string is sent unchanged; the
     * class has no getter for it.
     */
    public static CheckisBindEmail create(String email){
        CheckisBindEmail checkisBindEmail = new CheckisBindEmail();
        checkisBindEmail.setEmail(email);
        checkisBindEmail.setTs(System.currentTimeMillis() / 1000);
        checkisBindEmail.setGame_id(ElvaTorSDK.getInstance().getSdkParams().getGameName());
        return checkisBindEmail;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
