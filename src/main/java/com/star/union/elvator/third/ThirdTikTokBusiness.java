/*
 * Connects the TikTok Business SDK to the app through a single shared instance. initTikTok reads
 * two app ids from string resources, then configures and starts the SDK on the UI thread. It also
 * sets a flag that both tracking methods check before sending anything. trackTTEvent turns an
 * optional JSON object string into event properties, and ttCheckoutEvent sends a checkout event
 * built from an order. Each SDK call is wrapped so that failures are logged instead of thrown.
 */
package com.star.union.elvator.third;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.star.union.network.ElvaTorSDK;
import com.star.union.network.utils.Logger;
import com.star.union.elvator.Utils.StarResUtil;
import com.star.union.elvator.Utils.ElvaTorUtil;
import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.TTBaseEvent;
import com.tiktok.appevents.contents.TTCheckoutEvent;
import com.tiktok.appevents.contents.TTContentsEventConstants;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * tiktok business 跟投
 */
public class ThirdTikTokBusiness {

    private static ThirdTikTokBusiness instance;
    /**
     * Written only by initTikTok and read by both tracking methods; while it is false, every event
     * is logged and then dropped.
     */
    private boolean isInitTikTok;//是否初始化了TikTok Business

    public static synchronized ThirdTikTokBusiness getInstance() {
        if (instance == null) {
            instance = new ThirdTikTokBusiness();
        }
        return instance;
    }

    /**
     * 初始化TiktokBusiness
     *
     * @param application application
     */
    public void initTikTok(final Application application, Activity activity) {
        try {
            // This class check runs before any TikTok type is touched, so a build without the
            // dependency returns here with only a log line and the flag left false.
            if (!ElvaTorUtil.isPresent("com.tiktok.TikTokBusinessSdk")) {
                Log.e("ElvaTorSDK", "严重警告：没有找到TikTokBusinessSdk相关的依赖，相关服务不可用，如果调用相关API可能会出现崩溃！！！！");
                return;
            }
            String appId = StarResUtil.getString(application, "string", "star_business_app_id");
            String tikTokAppId = StarResUtil.getString(application, "string", "star_business_tiktok_app_id");
            Logger.d("TiktokBusinessSdk appId:" + appId + "\ntikTokAppId:" + tikTokAppId);
            // Both ids are required; if either resource is empty, the SDK is left untouched and
            // tracking stays off.
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(tikTokAppId)) {
                Logger.d("TiktokBusinessSdk appId和tikTokAppId不能为空");
                return;
            }
            // runOnUiThread runs the block at once when already on the UI thread and posts it
            // otherwise, so the flag below can be set before initializeSdk has run.
            activity.runOnUiThread(()->{
                TikTokBusinessSdk.TTConfig config = new TikTokBusinessSdk.TTConfig(application)
                        .setAppId(appId)
                        .setTTAppId(tikTokAppId)
                        .enableAutoIapTrack();
                if (ElvaTorSDK.getInstance().isDebug) {
                    config.setLogLevel(TikTokBusinessSdk.LogLevel.DEBUG);//提供初始化SDK、记录事件和其他操作的日志信息
                    config.openDebugMode();
                }

                // initializeSdk takes the finished config before startTrack begins tracking.
                TikTokBusinessSdk.initializeSdk(config);
                TikTokBusinessSdk.startTrack();
            });
            isInitTikTok = true;
        } catch (Exception e) {
            Logger.e("TiktokBusinessSdk-初始化异常：" + e.getMessage());
        }
    }

    public void trackTTEvent(String eventName, String params) {
        Logger.d( isInitTikTok + "）TiktokBusinessSdk-trackTTEvent-eventName：" + eventName + "\nparams:" + params);
        if (!isInitTikTok)
            return;
        try {
            TTBaseEvent.Builder ttBaseEventBuilder = TTBaseEvent.newBuilder(eventName);

            // Only strings starting with "{" are parsed. Null, empty or other text sends the event
            // with no properties, and malformed JSON throws into the catch so nothing is sent. For
            // example, {"level":3} adds the property level with value 3.
            if (!TextUtils.isEmpty(params) && params.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(params);
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    ttBaseEventBuilder.addProperty(key, jsonObject.get(key));
                }
            }
            TikTokBusinessSdk.trackTTEvent(ttBaseEventBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("TiktokBusinessSdk-trackTTEvent异常：" + e.getMessage());
        }
    }

    public void ttCheckoutEvent(String desc, String orderNo, int ammount, String currency) {
        Logger.d( isInitTikTok + "）TiktokBusinessSdk-ttCheckoutEvent-description：" + desc + "\ncontentId:" + orderNo + "\nquantity:" + ammount + "\ncurrency:" + currency);
        if (!isInitTikTok)
            return;
        try {
            TikTokBusinessSdk.trackTTEvent(TTCheckoutEvent.newBuilder()
                    .setDescription(desc)
                    .setContentId(orderNo)
                    .setCurrency(TTContentsEventConstants.Currency.valueOf(currency))
                    .addProperty("quantity", ammount)
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("TiktokBusinessSdk-ttCheckoutEvent异常：" + e.getMessage());
        }
    }
}
