package com.star.union.elvator.event;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.star.union.elvator.Utils.StarResUtil;
import com.star.union.elvator.third.ThirdFB;
import com.star.union.elvator.third.ThirdTikTokBusiness;
import com.star.union.network.ElvaTorSDK;
import com.star.union.network.plugin.interfaces.IStarUnionEvent;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * The event-tracking plugin loaded by name in ElvaTorSDK.init: AppsFlyer, Firebase Analytics, Adjust,
 * TikTok Business and Facebook purchases.
 */
public class SuEvent implements IStarUnionEvent {
    /**
     * Set in init; the Firebase methods use it, so init must run before them.
     */
    private Context context;

    @Override
    public void init(Application application, Activity activity) {
        // Keeps the application context, not the activity.
        context = application;
        // Keys come from string resources; a missing key leaves that service off.
        String afKey = StarResUtil.getString(application, "string", "star_appsflyer_dev_key");
        // Without a dev key AppsFlyer is neither initialized nor started, but the track methods
        // below still call it.
        if (!TextUtils.isEmpty(afKey)) {
            // Install attribution goes to the listeners (ElvaTorSDK.buildAfConversionData).
            AppsFlyerLib.getInstance().init(afKey, new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> data) {
                    ElvaTorSDK.getInstance().buildAfConversionData(data);
                }

                // Conversion failures and app-open attribution are ignored.
                @Override
                public void onConversionDataFail(String error) {
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> data) {
                }

                @Override
                public void onAttributionFailure(String error) {
                }
            }, application);
            // Start comes after init, on the same instance.
            AppsFlyerLib.getInstance().start(application);
        }
        String adjustToken = StarResUtil.getString(application, "string", "star_adjust_app_token");
        if (!TextUtils.isEmpty(adjustToken)) {
            // Always uses the production environment.
            Adjust.onCreate(new AdjustConfig(application, adjustToken, AdjustConfig.ENVIRONMENT_PRODUCTION));
        }
        // TikTok setup runs with no key check here.
        ThirdTikTokBusiness.getInstance().initTikTok(application, activity);
    }

    @Override
    public void trackEvent(Context context, String eventType, Map<String, Object> valueMap) {
        // valueMap goes to AppsFlyer as given.
        AppsFlyerLib.getInstance().logEvent(context, eventType, valueMap);
    }

    @Override
    public String getAppsFlyerId(Context context) {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    @Override
    public void trackRegister(Context context, String method) {
        Map<String, Object> values = new HashMap<>();
        values.put(AFInAppEventParameterName.REGISTRATION_METHOD, method);
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.COMPLETE_REGISTRATION, values);
    }

    @Override
    public void trackLogin(Context context) {
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.LOGIN, new HashMap<>());
    }

    /**
     * Callers pass (usd price, product id, product id, "", "USD", order id), so the values are taken in that order.
     */
    @Override
    public void trackPay(Context context, String revenue, String productId, String productName, String productType, String currency, String orderId) {
        Map<String, Object> values = new HashMap<>();
        // Values are stored as passed; HashMap accepts nulls.
        values.put(AFInAppEventParameterName.REVENUE, revenue);
        values.put(AFInAppEventParameterName.CONTENT_ID, productId);
        values.put(AFInAppEventParameterName.CONTENT, productName);
        values.put(AFInAppEventParameterName.CONTENT_TYPE, productType);
        values.put(AFInAppEventParameterName.CURRENCY, currency);
        values.put(AFInAppEventParameterName.ORDER_ID, orderId);
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.PURCHASE, values);
    }

    @Override
    public void trackLevel(Context context, String level, String userType) {
        Map<String, Object> values = new HashMap<>();
        values.put(AFInAppEventParameterName.LEVEL, level);
        // user_type is a custom parameter, not one of the AppsFlyer parameter names.
        values.put("user_type", userType);
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.LEVEL_ACHIEVED, values);
    }

    @Override
    public void trackShare(Context context, String type) {
        Map<String, Object> values = new HashMap<>();
        values.put(AFInAppEventParameterName.CONTENT_TYPE, type);
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.SHARE, values);
    }

    @Override
    public void trackInvite(Context context) {
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.INVITE, new HashMap<>());
    }

    @Override
    public void purchase(String currency, String productId, double productCount, String productName, String token) {
        // Forwarded to ThirdFB with the arguments in the same order.
        ThirdFB.getInstance().purchase(currency, productId, productCount, productName, token);
    }

    @Override
    public void fireBaseEvent(String eventName, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        // Sends a single key and value supplied by the game.
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
    }

    @Override
    public void fireBaseEvent(String event_name, String name) {
        Bundle bundle = new Bundle();
        // The name is sent as the Firebase item name parameter.
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        FirebaseAnalytics.getInstance(context).logEvent(event_name, bundle);
    }

    /**
     * The game passes (event token, key); the key goes along as a callback parameter.
     */
    @Override
    public void adjustEvent(String eventToken, String key) {
        AdjustEvent event = new AdjustEvent(eventToken);
        // The game's key goes under the callback parameter name "key".
        event.addCallbackParameter("key", key);
        Adjust.trackEvent(event);
    }

    /**
     * The game passes (event token, order id, price, currency, key), so the values are taken in that order.
     */
    @Override
    public void ajPurchase(String eventToken, String orderId, double revenue, String currency, String key) {
        AdjustEvent event = new AdjustEvent(eventToken);
        event.setOrderId(orderId);
        // Revenue is set together with its currency code.
        event.setRevenue(revenue, currency);
        event.addCallbackParameter("key", key);
        Adjust.trackEvent(event);
    }

    /**
     * The game passes the consent states (analytics, ad storage, ad user data, ad personalization).
     */
    @Override
    public void setProtocolState(boolean analytics, boolean adStorage, boolean adUserData, boolean adPersonalization) {
        // All four consent types are set on every call, so each call replaces the previous
        // consent.
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consent = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        consent.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, status(analytics));
        consent.put(FirebaseAnalytics.ConsentType.AD_STORAGE, status(adStorage));
        consent.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, status(adUserData));
        consent.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, status(adPersonalization));
        FirebaseAnalytics.getInstance(context).setConsent(consent);
    }

    /**
     * There is no unset state: false always means denied.
     */
    private static FirebaseAnalytics.ConsentStatus status(boolean granted) {
        return granted ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED;
    }

    @Override
    public void trackTTEvent(String eventName, String params) {
        // Forwarded to ThirdTikTokBusiness unchanged.
        ThirdTikTokBusiness.getInstance().trackTTEvent(eventName, params);
    }

    /**
     * Callers pass (description, product id, quantity, currency), the order ThirdTikTokBusiness takes.
     */
    @Override
    public void ttCheckoutEvent(String description, String productId, int quantity, String currency) {
        ThirdTikTokBusiness.getInstance().ttCheckoutEvent(description, productId, quantity, currency);
    }
}
