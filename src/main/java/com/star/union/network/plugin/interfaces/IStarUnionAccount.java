package com.star.union.network.plugin.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.List;

/**
 * The account plugin (login channels, store payment, store product lists).
 */
public interface IStarUnionAccount {

    void init(Application application, Activity activity);

    void login(String channel, int type);

    void verifyAccount(String channel, int type);

    void loginNewAccount();

    void pay(String channel, String cpOrderId, String coins, String amount_cp, String currency, OnPayListener listener);

    /**
     * The host activity's own onActivityResult must pass its results on here.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void showLoginDialog(Activity activity);

    void share(Activity activity, String hashTag);

    /**
     * Call from the host activity's onResume.
     */
    void onResume();

    /**
     * Takes an int channel, while login and verifyAccount take a string.
     */
    boolean isBindChannel(int channel);

    void loadAllSku(List<String> skuList);

    void loadSubsDetail(List<String> subList);
}
