/*
 * Runs an optional network diagnosis through reflection and passes its collected log to the SDK's
 * listeners. networkDiagnosis checks that the diagnosis task class can be loaded, clears the
 * shared result text, builds the task with a dynamic proxy as its listener, and starts it. The
 * proxy appends each update to that text and, when the run finishes, hands the whole text to every
 * registered listener.
 */
package com.star.union.elvator.third;

import android.content.Context;

import com.star.union.network.ElvaTorSDK;
import com.star.union.network.listener.IStarUnionListener;
import com.star.union.network.utils.Logger;
import com.star.union.elvator.Utils.ElvaTorUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

public class ThirdDiagnose {
    private static ThirdDiagnose instance;
    private String network_check_result;

    /**
     * Lazily creates the single shared instance; synchronized so two threads making the first call
     * cannot create two instances.
     */
    public synchronized static ThirdDiagnose getInstance() {
        if (instance == null) {
            instance = new ThirdDiagnose();
        }
        return instance;
    }

    //开启网络诊断
    public void networkDiagnosis(Context context, String domain) {
        try {
            boolean enabledNetDiag = ElvaTorUtil.isPresent("com.star.networkdiagnosis.Task.TraceTask");
            // Without the diagnosis library the call returns silently and no listener is ever
            // called.
            if (!enabledNetDiag) {
                return;
            }
            Logger.d("开始网络诊断！");
            // Cleared before each run because the proxy only ever appends to it.
            network_check_result = "";
            Class TraceTaskClass = Class.forName("com.star.networkdiagnosis.Task.TraceTask");
            Class NetDiagoClass = Class.forName("com.star.networkdiagnosis.LDNetDiagnoService.LDNetDiagnoListener");  //监听event
            // The constructor is looked up by its exact parameter types (Context, String, listener
            // interface); the listener passed in is the proxy from listenerWrapper, or null if
            // creating the proxy failed.
            Object traceTask = TraceTaskClass.getDeclaredConstructor(Context.class, String.class, NetDiagoClass).newInstance(context, domain, listenerWrapper(NetDiagoClass));
            Method execute = TraceTaskClass.getMethod("doTask");
            execute.invoke(traceTask);

        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException e) {
            // Any reflection failure, including an exception thrown inside doTask, reaches the
            // caller as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }

    // 通过动态代理实现诊断监听，收集诊断日志
    private Object listenerWrapper(Class<?> NetDiagoClass) {
        try {
            return Proxy.newProxyInstance(NetDiagoClass.getClassLoader(), new Class<?>[]{NetDiagoClass}, (proxy, method, args) -> {
                String methodName = method.getName();
                if (methodName.equals("OnNetDiagnoFinished")) {
                    Logger.d("网络诊断结果：" + network_check_result);
                    List<IStarUnionListener> listeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).networkDiagnostics(network_check_result);
                    }
                    return null;
                } else if (methodName.equals("OnNetDiagnoUpdated")) {
                    Object log = args[0]; //获取日志
                    // Each update adds a newline before its entry, so updates "a" then "b" leave
                    // "\na\nb".
                    network_check_result = network_check_result + "\n" + log;
                }
                // Any other interface method is answered with null.
                return null;
            });
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
