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

    void trackPay(Context context, String revenue, String productId, String productName, String productType, String currency, String orderId);

    void trackLevel(Context context, String level, String userType);

    void trackShare(Context context, String type);

    void trackInvite(Context context);

    /**
     * productCount is a double, not a count in whole numbers.
     */
    void purchase(String currency, String productId, double productCount, String productName, String token);

    void fireBaseEvent(String eventName, String key, String value);

    /**
     * One-name overload; the three-argument form adds one key and value.
     */
    void fireBaseEvent(String event_name, String name);

    void adjustEvent(String eventToken, String key);

    /**
     * Revenue is a double here but a string in trackPay.
     */
    void ajPurchase(String eventToken, String orderId, double revenue, String currency, String key);

    void setProtocolState(boolean analytics, boolean adStorage, boolean adUserData, boolean adPersonalization);

    void trackTTEvent(String eventName, String params);

    void ttCheckoutEvent(String description, String productId, int quantity, String currency);
}
