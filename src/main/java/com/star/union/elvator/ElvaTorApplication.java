/*
 * Application entry point. While the base context is attached it stores itself in a static field,
 * hands itself to the SDK singleton and installs MultiDex. It then starts each optional
 * third-party module only when ElvaTorUtil.isPresent reports that module's marker class; a missing
 * module only logs an error. onCreate repeats the same presence check for the billing module.
 */
package com.star.union.elvator;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.google.android.gms.games.PlayGamesSdk;
import com.star.union.network.ElvaTorSDK;
import com.star.union.elvator.Utils.ElvaTorUtil;
import com.star.union.elvator.third.ThirdChat;
import com.star.union.elvator.third.ThirdIBT;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.VKTokenExpiredHandler;

public class ElvaTorApplication extends Application {
    /**
     * Set in attachBaseContext, so it is null until the framework attaches this Application and
     * afterwards holds the process's Application.
     */
    public static Application myApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        myApplication = this;
        //初始化
        ElvaTorSDK.getInstance().attachBaseContext(this);
        MultiDex.install(this);
        //判断是否存在依赖，如果存在 就初始化
        if (ElvaTorUtil.isPresent("com.elvator.chat.sdk.StarChatSdk")) {
            ThirdChat.getInstance().initApplication(this);
        } else {
            Log.e("ElvaTorSDK", "严重警告：没有找到客诉相关的依赖，相关服务不可用，如果调用相关API可能会出现崩溃！！！！");
        }
        if (ElvaTorUtil.isPresent("com.vk.api.sdk.VK")) {
            // The registered handler body is empty, so an expired VK token triggers no action
            // here.
            VK.addTokenExpiredHandler(new VKTokenExpiredHandler() {
                @Override
                public void onTokenExpired() {

                }
            });
        } else {
            Log.e("ElvaTorSDK", "严重警告：没有找到VK相关的依赖文件，如果调用相关功能API可能会出现崩溃！！！");
        }

        if (ElvaTorUtil.isPresent("com.google.android.gms.games.PlayGamesSdk")) {
            PlayGamesSdk.initialize(this);
        } else {
            Log.e("ElvaTorSDK", "严重警告：没有找到Google Play Games Service相关的依赖，相关服务不可用，如果调用相关API可能会出现崩溃！！！！");
        }


    }

    @Override
    public void onCreate() {
        super.onCreate();

        //调用IBT;
        if (ElvaTorUtil.isPresent("com.evrobex.sdk.billing.EvrobexBillingClient")) {
            ThirdIBT.getInstance().onCreate(this);
        } else {
            Log.e("ElvaTorSDK", "严重警告：没有找到AppCoins BillingClient Pay相关的依赖，相关服务不可用，如果调用相关API可能会出现崩溃！！！！");
        }
    }

}
