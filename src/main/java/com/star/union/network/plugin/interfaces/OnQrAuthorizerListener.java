package com.star.union.network.plugin.interfaces;

public interface OnQrAuthorizerListener {

    void onBack(int code, String msg);
}
