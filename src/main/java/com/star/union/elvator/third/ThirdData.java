/*
 * Exposes the data-reporting SDK through one shared instance whose methods pass their arguments
 * straight to StarDataSdk.getSdkApi(). Only init checks anything first: it acts only once
 * ElvaTorApplication.myApplication is set, since that application object is handed to the data
 * SDK. Every other call, covering account and bind info, event reports, touch events, new intents
 * and log switching, forwards without checks, so its effect before init depends on the data SDK
 * itself.
 */
package com.star.union.elvator.third;

import android.content.Intent;
import android.view.MotionEvent;

import com.star.sdk.data.StarDataSdk;
import com.star.union.elvator.ElvaTorApplication;

public class ThirdData {
    private static ThirdData instance;

    public static synchronized ThirdData getInstance() {
        if (instance == null) {
            instance = new ThirdData();
        }
        return instance;
    }

    public void init(String clientKey, String channelId, String appKey, String packageName, String applyKey) {
        // While the application field is null, init returns without initialising the data SDK and
        // without logging anything.
        if (ElvaTorApplication.myApplication != null) {
            StarDataSdk.getSdkApi().init(ElvaTorApplication.myApplication, clientKey, channelId, appKey, packageName, applyKey);
        }
    }

    /**
     * 设置账号信息
     * @param sdkAccountId    SDK用户UUID
     * @param cpAccountId  CP账号id
     * @param cpActivePlayerId  游戏内角色id
     */
    public void setAccountInfo(String sdkAccountId, String cpAccountId, String cpActivePlayerId) {
        StarDataSdk.getSdkApi().setAccountInfo(sdkAccountId, cpAccountId, cpActivePlayerId);
    }

    /**
     * 设置绑定信息
     */
    public void setBindInfo(String openId, String openIdType, String email) {
        StarDataSdk.getSdkApi().setBindInfo(openId, openIdType, email);
    }


    /**
     * 上报数据
     * @param clientKey 用于区分游戏中打印数据容易阅读，查看日志使用
     * @param eventData 上报事件标识
     */
    public void reportEventData(String clientKey,String eventData) {
        StarDataSdk.getSdkApi().reportEventData(clientKey, eventData);
    }

    /**
     * 适配悬浮按钮上报
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        StarDataSdk.getSdkApi().dispatchTouchEvent(ev);
    }

    /**
     * appsflyer上报依赖参数
     */
    public  void onNewIntent(Intent intent) {
        StarDataSdk.getSdkApi().onNewIntent(intent);
    }


    public void  isShowLog(boolean isShow){
        StarDataSdk.getSdkApi().isShowLog(isShow);
    }
}
