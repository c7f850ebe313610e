/*
 * Holds the body for asking the server to send a code to an email address. create fills in the
 * caller's email and language, takes the game id from the SDK parameters and stamps the current
 * time in seconds. The ElvaTorSDK singleton must already hold its parameters before create is
 * called.
 */
package com.star.union.network.entity.request;

import com.star.union.network.ElvaTorSDK;

public class EmailCodeRequest {
    public int game_id;
    public String email;
    public String language;
    public long ts;

    public static EmailCodeRequest create(String email, String language) {
        EmailCodeRequest emailCodeRequest = new EmailCodeRequest();
        emailCodeRequest.setEmail(email);
        emailCodeRequest.setLanguage(language);
        emailCodeRequest.setGame_id(ElvaTorSDK.getInstance().getSdkParams().getGameName());
        // Dividing milliseconds by 1000 truncates to whole seconds, so 12999 ms becomes 12.
        emailCodeRequest.setTs(System.currentTimeMillis() / 1000);
        return emailCodeRequest;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
