/*
 * Builds a request naming the account held in the SDK's account info, stamped with the time in
 * seconds and the game id.
 */
package com.star.union.network.entity.request;

import com.star.union.network.ElvaTorSDK;

public class DeleteAccountRequest {
    public long account_id;
    public int game_id;
    public long ts;

    public static DeleteAccountRequest create(){
        DeleteAccountRequest deleteAccountRequest = new DeleteAccountRequest();
        // With no account info in the SDK, account_id keeps its default 0 and the request is still
        // built and returned, so from the object alone that case looks the same as an account
        // whose id is 0.
        if (ElvaTorSDK.getInstance().getAccountInfo() != null){
            deleteAccountRequest.setAccount_id(ElvaTorSDK.getInstance().getAccountInfo().getAccount_id());
        }
        deleteAccountRequest.setTs(System.currentTimeMillis() / 1000);
        deleteAccountRequest.setGame_id(ElvaTorSDK.getInstance().getSdkParams().getGameName());
        return deleteAccountRequest;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public long getAccount_id() {
        return account_id;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
