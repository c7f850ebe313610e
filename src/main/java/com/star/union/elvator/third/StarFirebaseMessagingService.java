/*
 * Relays Firebase Cloud Messaging events to the rest of the SDK. A new registration token goes to
 * AppsFlyer as the uninstall-tracking token, then to each listener returned by
 * ElvaTorSDK.getElvaTorListeners, and then to ThirdChat, which passes it to the chat SDK by
 * reflection. For an incoming message, its id is reported through uploadMsgStatus before anything
 * else. A non-empty JSON string under the data key "body" is then parsed, serialized again and
 * passed to every listener's unReadMessage.
 */
package com.star.union.elvator.third;

import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.star.union.network.ElvaTorSDK;
import com.star.union.network.listener.IStarUnionListener;
import com.star.union.network.utils.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives Firebase token changes and push messages, and forwards both to the registered ElvaTor
 * listeners.
 */
public class StarFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(),token);
        Logger.d("firebase token发生了变化："+token);
        List<IStarUnionListener>  elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
         for(int i=0;i<elvaTorListeners.size();i++){
             elvaTorListeners.get(i).onNewToken(token);
         }
         ThirdChat.getInstance().setFireBaseToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            Logger.d("接收到Firebase 推送消息:"+remoteMessage.getData().size());
            //收到这条消息上报收到状态
            ElvaTorSDK.getInstance().uploadMsgStatus(remoteMessage.getMessageId(),4);
            // A message with no data payload skips to the notification check; a missing or empty
            // "body" returns early, so no listener is called.
            if(remoteMessage.getData().size()>0){
                String msg =(String) remoteMessage.getData().get("body");
                if(TextUtils.isEmpty(msg)){
                    Logger.d("没有解析到消息未读数据！！");
                    return;
                }
                // A body that is not valid JSON throws JSONException, which is caught below and
                // only printed, so the listeners hear nothing about that message.
                JSONObject data = new JSONObject(msg);
                Logger.d("接收到客诉未读消息提醒："+data.toString());
                List<IStarUnionListener>  elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                for(int i=0;i<elvaTorListeners.size();i++){
                    elvaTorListeners.get(i).unReadMessage(data.toString());
                }
            }
            if(remoteMessage.getNotification()!=null){
                remoteMessage.getNotification().getClickAction();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
