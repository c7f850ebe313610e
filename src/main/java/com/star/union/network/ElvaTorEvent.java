/*
 * A singleton facade that loads an IStarUnionEvent implementation by class name through reflection
 * and forwards every tracking call to it. init must succeed before any call has an effect; until
 * then, or after a failed load, each forwarding method does nothing and getAppsFlyerId returns "".
 * The loaded implementation is held in one field shared by every caller of getInstance.
 */
package com.star.union.network;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.star.union.network.plugin.ElvaTorBase;
import com.star.union.network.plugin.interfaces.IStarUnionEvent;

import java.util.Map;

/**
 * 事件跟踪工具类
 */
public class ElvaTorEvent extends ElvaTorBase{


    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private final static ElvaTorEvent instance = new ElvaTorEvent();

    public static ElvaTorEvent getInstance() {
        return instance;
    }

    /**
     * Null until init succeeds; a later successful init replaces it.
     */
    private IStarUnionEvent event;

    @Override
    public boolean init(String className, Application application, Activity activity) {
        try {
            // The named class needs a public no-argument constructor and must implement
            // IStarUnionEvent; otherwise the exception is caught, init returns false and any
            // earlier implementation stays in place.
            event = (IStarUnionEvent) Class.forName(className).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Called outside the try block, so exceptions thrown by the implementation's init reach
        // the caller instead of yielding false.
        event.init(application,activity);
        return true;
    }

    public void trackEvent(Context context, String eventType, Map<String, Object> valueMap) {
        if (event != null){
            event.trackEvent(context, eventType, valueMap);
        }
    }

    public String getAppsFlyerId(Context context) {
        if (event != null){
          return   event.getAppsFlyerId(context);
        }
        // The empty string is what callers get before a successful init.
        return "";
    }

    public void trackRegister(Context context, String method) {
        if (event != null){
            event.trackRegister(context, method);
        }
    }

    public void trackLogin(Context context) {
        if (event != null){
            event.trackLogin(context);
        }
    }

    public void trackPay(Context context, String revenue, String productId, String productName, String productType, String currency, String orderId) {
        if (event != null){
            event.trackPay(context, revenue, productId, productName, productType, currency, orderId);
        }
    }

    public void trackLevel(Context context, String level, String userType) {
        if (event != null){
            event.trackLevel(context, level, userType);
        }
    }

    public void trackShare(Context context, String type) {
        if (event != null){
            event.trackShare(context, type);
        }
    }

    public void trackInvite(Context context) {
        if (event != null){
            event.trackInvite(context);
        }
    }

    public void purchase(String currency, String productId, double productCount, String productName, String token) {
        if (event != null){
            event.purchase(currency, productId, productCount, productName, token);
        }
    }

    public void firebaseEvent(String eventName, String key, String value) {
        if (event != null){
            // Forwards to the implementation's fireBaseEvent, whose name differs from this method
            // only in letter case.
            event.fireBaseEvent(eventName, key, value);
        }
    }

    public void firebaseEvent(String event_name, String name) {
        if (event != null){
            event.fireBaseEvent(event_name, name);
        }
    }

    public void adjustEvent(String eventToken, String key) {
        if (event != null){
            event.adjustEvent(eventToken, key);
        }
    }

    public void ajPurchase(String eventToken, String orderId, double revenue, String currency, String key) {
        if (event != null){
            event.ajPurchase(eventToken, orderId, revenue, currency, key);
        }
    }

    public void setProtocolState(boolean analytics, boolean adStorage, boolean adUserData, boolean adPersonalization) {
        if (event != null){
            // The four consent flags are passed on in the same order they arrive.
            event.setProtocolState(analytics, adStorage, adUserData, adPersonalization);
        }
    }

    public void trackTTEvent(String eventName, String params) {
        if (event != null){
            event.trackTTEvent(eventName, params);
        }
    }

    public void ttCheckoutEvent(String description, String productId, int quantity, String currency) {
        if (event != null){
            event.ttCheckoutEvent(description, productId, quantity, currency);
        }
    }

}
