/*
 * Builds a request carrying an account id parsed from text, a seconds timestamp and the game id
 * from the SDK params.
 */
package com.star.union.network.entity.request;

import com.star.union.network.ElvaTorSDK;

public class CheckBindEmail {
    public int game_id;
    public long account_id;
    public long ts;

    public static CheckBindEmail create(String account_id){
        CheckBindEmail checkBindEmail = new CheckBindEmail();
        // A text that is not a decimal long, such as "abc", or a null text is printed and ignored,
        // leaving account_id at 0; "12345" becomes 12345. ts and game_id are set either way.
        try {
            checkBindEmail.setAccount_id(Long.parseLong(account_id));
        }catch (Throwable e){
            e.printStackTrace();
        }
        checkBindEmail.setTs(System.currentTimeMillis() / 1000);
        checkBindEmail.setGame_id(ElvaTorSDK.getInstance().getSdkParams().getGameName());
        return checkBindEmail;
    }

    public long getAccount_id() {
        return account_id;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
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
