package com.star.union.network.plugin.interfaces;

import com.star.union.network.entity.response.OrderInfo;

public interface OnBuildOrderListener {

    void success(OrderInfo orderInfo);

    void failed(int code, String msg);
}
