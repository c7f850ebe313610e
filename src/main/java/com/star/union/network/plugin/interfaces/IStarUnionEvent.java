package com.star.union.network.plugin.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * The event-tracking plugin.
 */
public interface IStarUnionEvent {

    void init(Application application, Activity activity);

    void trackEvent(Context context, String eventType, Map<String, Object> valueMap);

    String getAppsFlyerId(Context context);

    void trackRegister(Context context, String method);

    void trackLogin(Context context);

    void trackPay(Context context, String currency, String productId, String productName, String productType, String value, String unit);

    void trackLevel(Context context, String level, String userType);

    void trackShare(Context context, String type);

    void trackInvite(Context context);

    void purchase(String currency, String productId, double productCount, String productName, String token);

    void fireBaseEvent(String event_name, String start, String name);

    void fireBaseEvent(String event_name, String name);

    void adjustEvent(String token, String localCurrency);

    void ajPurchase(String orderId, String currency, double revenue, String productId, String productName);

    void setProtocolState(boolean isEnableCAID, boolean isEnableICCID, boolean isEnableIMSI, boolean isEnableOAID);

    void trackTTEvent(String evenName, String params);

    void ttCheckoutEvent(String orderId, String description, int value, String currency);
}
