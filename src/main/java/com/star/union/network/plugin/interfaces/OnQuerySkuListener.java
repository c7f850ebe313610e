package com.star.union.network.plugin.interfaces;

import com.star.union.network.entity.response.PidResponse;

public interface OnQuerySkuListener {

    void result(PidResponse pidResponse);

    void failed(int code, String msg);
}
