package com.elvator.sdk.web.network.interceptor;

import android.os.Handler;
import android.os.Looper;

import com.elvator.sdk.web.network.StarBuildRequest;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description:切换url重试拦截器
 *
 */
public class RetryAndChangeUrlInterceptor implements Interceptor {
    private String defaultBaseUrl;
    private int retryCount;//重试次数
    private String[] AllBaseUrl;
    // 请求超时时间
    private final long delayMillis=15000;
    private Handler handler=new Handler(Looper.getMainLooper());

    /**
     * @param defaultBaseUrl 初始化前url
     * @param AllBaseUrl     BaseUrl切换列表
     */
    public RetryAndChangeUrlInterceptor(String defaultBaseUrl, String[] AllBaseUrl) {
        this.defaultBaseUrl = defaultBaseUrl;
        if (AllBaseUrl != null) {
            this.AllBaseUrl = AllBaseUrl;
            retryCount = AllBaseUrl.length;
        }
        logE("拦截器：defaultBaseUrl:" + defaultBaseUrl);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();//原url
        Response response = null;
        //切换路由在内部自己控制
        Object tags = request.tag();
        logE("tags:"+request.tag());
        // The first attempt always uses the request as given; a null response here means proceed
        // threw.
        IOException[] failure = new IOException[1];
        response = doRequest(chain, request, failure);
        if(tags!=null&&tags.toString().contains(StarBuildRequest.tagDisablingRouteSwitchover)){
            // 带有禁用切换标记时直接返回
            if (response == null) throw failure[0];
            return response;
        }
        logE("拦截器当前请求：url:" + url + "\nisSuccessful:"+response);
        int count = 0;
        //请求失败时依次切换域名重试
        while ((response==null|| !response.isSuccessful()) && count < retryCount -1) {
            //url替换
            url = switchServer(url, count % AllBaseUrl.length, ++count % AllBaseUrl.length);
            logE(">>>拦截器-切换地址：url:" + url);
            //添加通行证
            // OkHttp refuses a second request while the failed response is still open.
            if (response != null) response.close();
            response = doRequest(chain, request.newBuilder().url(url).addHeader("sign_version","1.0.1").build(), failure);
            logE(count + ">>>拦截器-进入循环：response:" + response);
        }

        // When the last attempt threw, its error goes on to the caller.
        if (response == null) throw failure[0];
        return response;
    }
    // 关键方法
    private Response doRequest(Chain chain, Request request, IOException[] failure) {
        logE(">>>拦截器-开始请求");
        Response response = null;
        Runnable runnable= ()->{
            logE("取消网络请求");
            chain.call().cancel();
        };
        logE("开启超时拦截");
        // Cancels the whole call on the main thread if proceed has not returned within 15 seconds;
        // the cancelled proceed then throws and yields null, its error kept in failure.
        handler.postDelayed(runnable,delayMillis);
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            logE(">>>拦截器-响应异常：" + e.getMessage());
            failure[0] = e instanceof IOException ? (IOException) e : new IOException(e);
        }
        logE("removeCallbacksAndMessages");
        // Must run after every attempt, otherwise a stale runnable would cancel a later retry of
        // the same call.
        handler.removeCallbacks(runnable);
        return response;
    }

    private void logE(String massage) {
    }

    // 将url中的旧域名替换为新域名
    private String switchServer(String oldUrl, int oldPosition, int newPosition) {
        String newUrl = oldUrl;
        if (newPosition < AllBaseUrl.length || oldPosition < AllBaseUrl.length) {
            newUrl = newUrl.replace(AllBaseUrl[oldPosition], AllBaseUrl[newPosition]);
        }
        return newUrl;
    }
}
