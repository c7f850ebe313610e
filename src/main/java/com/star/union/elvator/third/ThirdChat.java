/*
 * Bridges to an optional customer-chat SDK purely through reflection, so this module runs whether
 * or not that library is on the classpath. Each public call first obtains the chat API object by
 * creating a StarChatSdk and calling its getSdkApi, then finds the target method by name and
 * parameter types and invokes it. When the library is absent, getCustomerManage logs and returns
 * null, and the call does nothing. Callbacks from the chat SDK come back through dynamic proxies
 * that implement its listener interfaces, forwarding unread counts and init results to every
 * registered listener. updateUserInfo caches the ids that the unread-count callback later puts
 * into its JSON.
 */
package com.star.union.elvator.third;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.star.union.network.ElvaTorSDK;
import com.star.union.network.listener.IStarUnionListener;
import com.star.union.elvator.Utils.ElvaTorUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import org.json.JSONObject;

/**
 * 使用反射先这样处理SDK集成
 */
public class ThirdChat {
    /**
     * These three ids are written only by updateUserInfo and read by the unread-count proxy
     * callback. Before that, they are null, and JSONObject.put with a null value leaves those keys
     * out.
     */
    private String sdkAccountId;
    private String cpAccountId;
    private String playerId;

    private static ThirdChat instance;
    /**
     * Lazily creates one shared instance; synchronized so that concurrent first calls still get
     * the same object.
     */
    public static synchronized ThirdChat getInstance(){
        if(instance==null){
            instance=new ThirdChat();
        }
        return instance;
    }

    /**
     * 获取call接口的实例
     */
    private Object getCustomerManage(){
        // A new StarChatSdk is created through its no-argument constructor on every call, and
        // getSdkApi supplies the API object. Any reflection failure is printed, and null is
        // returned, which every caller treats as chat unavailable.
        Object instance=null;
        if (ElvaTorUtil.isPresent("com.elvator.chat.sdk.StarChatSdk")){
            try {
                Class<?> clz = Class.forName("com.elvator.chat.sdk.StarChatSdk");
                Object sdkObject = clz.newInstance();
                Method getSdkApiMethod = clz.getMethod("getSdkApi");
                instance = getSdkApiMethod.invoke(sdkObject);
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException |
                     ClassNotFoundException | InstantiationException e) {
                e.printStackTrace();
            }
        }else{
            Log.e("ElvaTorSDK","严重警告：没有找到客诉相关的依赖，相关服务不可用，如果调用相关API可能会出现崩溃！！！！");
        }
        return instance;
    }


    public void initApplication(Application context){
        if (ElvaTorUtil.isPresent("com.elvator.chat.sdk.StarChatSdk")){
            try {
                // Unlike the other calls, initApplication invokes a method on the StarChatSdk
                // object itself rather than on the object from getSdkApi.
                Class<?> clz = Class.forName("com.elvator.chat.sdk.StarChatSdk");
                Object sdkObject = clz.newInstance();
                Method initApplicationMethod = clz.getMethod("initApplication", Application.class);
                initApplicationMethod.invoke(sdkObject,context);
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException |
                     ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                // An InstantiationException is rethrown unchecked, so it reaches the caller
                // instead of being printed like the other reflection errors.
                throw new RuntimeException(e);
            }
        }else{
            Log.e("ElvaTorSDK","严重警告：没有找到客诉相关的依赖，相关服务不可用，如果调用相关API可能会出现崩溃！！！！");
        }
    }



    public void initConfig(Activity activity, int channelId, String appKey,String appKeycode){

        try {
            Object instance = getCustomerManage();
            if(instance!=null){
                Class<?> clazz = instance.getClass();
                Method method = null;
                // The listener interface is loaded by name because it lives in the optional
                // library; its Class is needed both to match the method signature and to build the
                // proxy.
                Class lisenterClz= Class.forName("com.elvator.chat.sdk.common.listener.SdkInitCallbackListener");
                method = clazz.getMethod(
                        "initConfig",
                        Activity.class,
                        int.class,
                        String.class,
                        String.class,
                        lisenterClz);
                // channelId is boxed for invoke and unboxed to match the int parameter; the
                // outcome later arrives through the proxy's sdkInitCallback branch and goes out as
                // customerSdkInit.
                method.invoke(instance,
                        activity,
                        channelId,
                        appKey,
                        appKeycode,
                        listenerWrapper(lisenterClz));
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException |
                 ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    public void updateUserInfo(String app_id, String account_id, String cp_account_id, String role_id, String service_id, String service_name, String channel_role_id) {
        // The ids are cached before the reflective call, so they are kept even when the chat SDK
        // is missing or the call fails.
        sdkAccountId = account_id;
        cpAccountId = cp_account_id;
        playerId = role_id;
        try {
            Object instance = getCustomerManage();
            if(instance!=null){
                Class<?> clazz = instance.getClass();
                Method method = null;
                method = clazz.getMethod("updateUserInfo", String.class, String.class, String.class, String.class, String.class, String.class, String.class);
                method.invoke(instance,app_id,account_id,cp_account_id,role_id,service_id,service_name,channel_role_id);
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            // Exceptions thrown by the chat method itself arrive wrapped in
            // InvocationTargetException and are only printed, so callers never learn of a failure.
            e.printStackTrace();
        }
    }

    /**
     * Called by the messaging service on each token change; if the chat SDK is absent, the token
     * is not kept anywhere in this class.
     */
    public void setFireBaseToken(String token) {
        try {
            Object instance = getCustomerManage();
            if(instance!=null){
                Class<?> clazz = instance.getClass();
                Method method = null;
                method = clazz.getMethod("setFireBaseToken", String.class);
                method.invoke(instance,token);
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public void jumpToEntry(String entry) {
        try {
            Object instance = getCustomerManage();
            if(instance!=null){
                Class<?> clazz = instance.getClass();
                Method method = null;
                method = clazz.getMethod("jumpToEntry", String.class);
                method.invoke(instance,entry);
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * The count is not returned here: it arrives asynchronously through the proxy's
     * queryUnreadMessageBack branch, which wraps it in JSON for unReadMessage.
     */
    public void queryUnreadMessageNumber() {
        try {
            Object instance = getCustomerManage();
            if(instance!=null){
                Class<?> clazz = instance.getClass();
                Method method = null;
                Class lisenterClz= Class.forName("com.elvator.chat.sdk.common.listener.QueryUnreadMessageListener");
                method = clazz.getMethod("queryUnreadMessageNumber", lisenterClz);
                method.invoke(instance,listenerWrapper(lisenterClz));
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException |
                 ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the cached sdkAccountId field, so this call neither reads nor updates
     * the cache.
     */
    public  void loginCustomer(String sdkAccountId) {
        try {
            Object instance = getCustomerManage();
            if(instance!=null){
                Class<?> clazz = instance.getClass();
                Method method = null;
                method = clazz.getMethod("loginCustomer", String.class);
                method.invoke(instance,sdkAccountId);
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public void openFAQ() {
        try {
            Object instance = getCustomerManage();
            if(instance!=null){
                Class<?> clazz = instance.getClass();
                Method method = null;
                method = clazz.getMethod("openFAQ");
                method.invoke(instance);
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        try {
            Object instance = getCustomerManage();
            if(instance!=null){
                Class<?> clazz = instance.getClass();
                Method method = null;
                method = clazz.getMethod("onDestroy");
                method.invoke(instance);
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
    }


    /**
     * 通过动态代理实现客服SDK的监听接口，并把回调转发给StarUnion监听
     */
    private Object listenerWrapper(Class<?> clz) {
        try {
            // The proxy uses the listener interface's own class loader, so the interface resolves
            // from the optional library. The handler tells callbacks apart by method name alone
            // and returns null for every call.
            return Proxy.newProxyInstance(
                    clz.getClassLoader(),
                    new Class[]{clz}, //返回的类型
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            String methodName = method.getName();
                            // args[0] is read for this log on every call, so each method routed
                            // here is expected to have at least one argument.
                            Log.d("STAR_LOG_D", "methodName:"+ methodName + ">>>>args:"+args[0]);
                            if(methodName.equals("queryUnreadMessageBack")){
                                // Example: a badge of 3 becomes
                                // {"badge":3,"sdk_account_id":…,"cp_account_id":…,"cp_active_player_id":…}
                                // using the ids cached by updateUserInfo, and that string goes to
                                // every listener's unReadMessage.
                                int badge = (int) args[0];
                                Log.d("STAR_LOG_D", "未读消息数量："+badge);
                                JSONObject my_msg = new JSONObject();
                                my_msg.put("badge",badge);
                                my_msg.put("sdk_account_id",sdkAccountId);
                                my_msg.put("cp_account_id",cpAccountId);
                                my_msg.put("cp_active_player_id",playerId);
                                List<IStarUnionListener>  elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                                for(int i=0;i<elvaTorListeners.size();i++){
                                    elvaTorListeners.get(i).unReadMessage(my_msg.toString());
                                }
                            }
                            if(methodName.equals("sdkInitCallback")){
                                // The init callback supplies an int code and then a String
                                // message; both are passed unchanged to each listener's
                                // customerSdkInit.
                                int code = (int)args[0];
                                String msg = (String) args[1];
                                Log.d("STAR_LOG_D", "listenerWrapper--客服初始化结果code:"+code+">>>>msg:"+msg);
                                List<IStarUnionListener>  elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                                for(int i=0;i<elvaTorListeners.size();i++){
                                    elvaTorListeners.get(i).customerSdkInit(code,msg);
                                }

                            }
                            return null;
                        }
                    }
            );
        }catch (Exception e){
            e.printStackTrace();
        }
        // If proxy creation throws, null is returned, and the caller passes that null to the chat
        // SDK as the listener.
        return null;
    }



}
