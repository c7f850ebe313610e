package com.star.union.network.plugin.interfaces;

public interface OnPayListener {

    void paySuccess(String data);

    void payFailed(int code, String msg);

    void payCancel();

    void payComplete(String msg);

    void checkOrderResult(String result);
}
