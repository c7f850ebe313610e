package com.star.union.network.plugin.interfaces;

import com.star.union.network.entity.response.AccountInfo;

public interface OnVerifyAccountListener {

    void onLoginSucceed(String channel, AccountInfo accountInfo);

    void onLoginFailed(String channel, int code, String msg);

    void onLoginCancel(String channel);
}
