/*
 * Forwards web survey, device-level and debug calls to an optional StarWebSdk plugin entirely
 * through reflection, naming plugin types only as strings. Each public call fetches the plugin's
 * API object again through getSdkApi(), looks up the target method by name and exact parameter
 * types, and invokes it. When the plugin is absent the call does nothing, and reflection failures
 * are only printed. getDeviceLevel() also builds a dynamic proxy of the plugin's callback
 * interface, so its result can be passed on to every IStarUnionListener registered with
 * ElvaTorSDK.
 */
package com.star.union.starunion.third;

import android.content.Context;
import android.util.Log;

import com.star.union.network.ElvaTorSDK;
import com.star.union.network.listener.IStarUnionListener;
import com.star.union.network.utils.Logger;
import com.star.union.elvator.Utils.ElvaTorUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * @description 此方法依赖StarWebSdk插件，如果功能可以用，必须保证打包中有StarWebSdk，否则反射过程会报错。
 */
public class ThirdStarWeb {
    private static ThirdStarWeb instance;
    /**
     * Lazily created shared instance; it holds no state, so every call depends only on what
     * getSdkApi() finds.
     */
    public static synchronized ThirdStarWeb getInstance(){
        if (null == instance) {
            instance = new ThirdStarWeb();
        }
        return instance;
    }

    /**
     * Each call instantiates StarSdkApi through its no-argument constructor and returns what its
     * getSdkApi() gives; null means the class is missing or a reflective step failed, and callers
     * then do nothing.
     */
    private Object getSdkApi(){
        boolean present = ElvaTorUtil.isPresent("com.elvator.sdk.web.StarSdkApi");
        if (present) {
            try {
                Class starSdkApi = Class.forName("com.elvator.sdk.web.StarSdkApi");
                Object instance = starSdkApi.newInstance();
                Method getSdkApi = starSdkApi.getMethod("getSdkApi");
                return getSdkApi.invoke(instance);
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | ClassNotFoundException | InstantiationException e) {
                e.printStackTrace();
            }
        } else {
            //未集成StarWeb相关依赖，问卷功能不可用，不影响游戏其它功能。
            Log.e("ElvaTorSDK", "严重警告：没有找到StarWebSdk相关的依赖，相关服务不可用，如果调用相关API可能会出现崩溃！！！！");
        }
        return null;
    }

    /**
     * 初始化
     * @param context context
     * @param gameId 用户的游戏id
     * @param deviceLanguage 手机系统语言
     */
    public void init(Context context, int gameId, String deviceLanguage) {
        try {
            Logger.d("初始化中台问卷\n"+"gameId:"+gameId+"\ndeviceLanguage:"+deviceLanguage);
            Object sdkApi = getSdkApi();
            if (null != sdkApi) {
                // Looked up with Integer.class, so the plugin method must declare an Integer
                // parameter, and invoke boxes the int gameId; a primitive int signature would end
                // in NoSuchMethodException, which is caught below.
                Method init = sdkApi.getClass().getMethod("init", Context.class, Integer.class, String.class);
                init.invoke(sdkApi, context, gameId, deviceLanguage);
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
    }
    /**
     * 初始化
     * @param environment HTTP配置的环境
     * @param gameId 用户的游戏id
     * @param deviceLanguage 手机系统语言
     * @param signKey 签名key
     * @param publicKey 公钥
     */
    @Deprecated
    public void init(String environment, int gameId, String deviceLanguage, String signKey, String publicKey) {
        try {
            Logger.d("初始化中台问卷\n"+"environment:"+environment+"\ngameId:"+gameId+"\ndeviceLanguage:"+deviceLanguage+"\npublicKey:"+publicKey);
            Object sdkApi = getSdkApi();
            if (null != sdkApi) {
                // Five-argument variant; the same Integer rule applies to gameId.
                Method init = sdkApi.getClass().getMethod("init",
                        String.class, Integer.class, String.class, String.class, String.class);
                init.invoke(sdkApi, environment, gameId, deviceLanguage, signKey, publicKey);
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到问卷页面
     * @param jumpInfo 游戏数据
     */
    public void jumpWeb(Context context,String jumpInfo){
        try {
            Logger.d("跳转问卷SDK->jumpInfo:"+jumpInfo);
            Object sdkApi = getSdkApi();
            if (null != sdkApi) {
                Method jumpWeb = sdkApi.getClass().getMethod("jumpWeb", Context.class,String.class);
                jumpWeb.invoke(sdkApi,context,jumpInfo);
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备性能等级，结果通过deviceLevelCallback回调
     * @param context
     */
    public void getDeviceLevel(Context context){
        try {
            Logger.d("获取设备性能等级");
            Object sdkApi = getSdkApi();
            if (null != sdkApi) {
                // The callback interface is loaded by name, so its Class serves both for the
                // method lookup and for the proxy built in listenerWrapper().
                Class deviceLevelCallbackListener = Class.forName("com.elvator.sdk.web.listener.DeviceLevelCallbackListener");
                Method getDeviceLevel = sdkApi.getClass().getMethod("getDeviceLevel", Context.class,deviceLevelCallbackListener);
                getDeviceLevel.invoke(sdkApi,context, listenerWrapper(deviceLevelCallbackListener));
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setDeBug(boolean goDebug){
        try {
            Object sdkApi = getSdkApi();
            if (null != sdkApi) {
                // Looked up with primitive boolean.class, unlike the Integer used by init, so the
                // plugin method must take a primitive boolean.
                Method setDeBug = sdkApi.getClass().getMethod("setDeBug",boolean.class);
                setDeBug.invoke(sdkApi,goDebug);
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * 动态代理,相当于类型转换，把对应api里面的接口转换成对应参数需要到接口类型
     */
    private Object listenerWrapper(Class cls) {
        try {
            return Proxy.newProxyInstance(cls.getClassLoader(),
                    new Class[]{cls}, (proxy, method, args) -> {
                        String methodName = method.getName();
                        int nums = args.length;
                        Logger.d("methodName:" + methodName + ">>>>args:" + nums);
                        // Arguments are read by position as int code, String message and String
                        // level code, in that order.
                        if (methodName.equals("deviceLevelCallback")) {
                            int code = (int) args[0];
                            String msg = (String) args[1];
                            String deviceLevelCode = (String) args[2];
                            Logger.d("deviceLevelCallback>>>>code:"+code+"\nmsg:"+msg+"\nlevelCode:"+deviceLevelCode);
                            List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                            // Each listener registered with ElvaTorSDK receives the three values
                            // unchanged, on whatever thread the plugin uses to call back.
                            for (int i = 0;i<elvaTorListeners.size();i++){
                                elvaTorListeners.get(i).deviceLevelCallback(code,msg,deviceLevelCode);
                            }
                        }
                        return null;
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
