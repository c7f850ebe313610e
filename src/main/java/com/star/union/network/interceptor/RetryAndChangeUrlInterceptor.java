/*
 * Retries a failing OkHttp call against each base URL in turn, swapping the base inside the
 * request URL between attempts. intercept makes one attempt through doRequest. doRequest arms a
 * 25-second cancel timer on the main-thread Handler and turns any thrown exception into a null
 * response plus a stored IOException. Requests whose tag mentions the switchover-disabling marker
 * stop after that first attempt. Others keep switching while the response is null or unsuccessful,
 * then return the last response or rethrow its stored error.
 */
package com.star.union.network.interceptor;

import android.os.Handler;
import android.os.Looper;

import com.star.union.network.BuildRequest;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryAndChangeUrlInterceptor implements Interceptor {

    private String defaultBaseUrl;
    /**
     * Ordered base URLs to rotate through. When the constructor gets null, this stays null and
     * retryCount stays 0, so the retry loop in intercept never runs.
     */
    private String[] AllBaseUrl;
    private int retryCount;
    private final long delayMillis = 25 * 1000;

    private Handler handler = new Handler(Looper.getMainLooper());

    public RetryAndChangeUrlInterceptor(String defaultBaseUrl,String[] AllBaseUrl) {
        this.defaultBaseUrl = defaultBaseUrl;
        if(AllBaseUrl != null){
            this.AllBaseUrl = AllBaseUrl;
            this.retryCount = AllBaseUrl.length;
        }
        logE("拦截器：defaultBaseUrl:" + defaultBaseUrl);
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logE("tags:"+request.tag());
        Object tag = request.tag();
        // One-slot holder that doRequest fills with a failed attempt's exception, since doRequest
        // returns null instead of throwing.
        IOException[] failure = new IOException[1];
        Response proceed = doRequest(chain, request, failure);
        if(tag != null){
            // A request tagged with tagDisablingRouteSwitchover gets exactly one attempt, and its
            // result (or the error it threw) is returned even when it is a failure.
            if(tag.toString().contains(BuildRequest.tagDisablingRouteSwitchover)){
                if (proceed == null) throw failure[0];
                return proceed;
            }
        }

        int count = 0;
        String url = request.url().toString();

        logE("拦截器当前请求：url:"+url +"\nisSuccessful:"+ proceed);
        // Total attempts equal the number of base URLs. With three bases the loop runs for count 0
        // and 1: it rewrites base 0 to base 1, then base 1 to base 2.
        while ((proceed == null || !proceed.isSuccessful()) && count < retryCount - 1) {
            int i = count % AllBaseUrl.length;
            count++;

            int currentIndex = count % AllBaseUrl.length;
            String newUrl = switchServer(url,i, currentIndex );

            logE(">>>拦截器-切换地址：url:"+newUrl);

            url = newUrl;
            Request newRequest = request.newBuilder().url(newUrl).build();
            // OkHttp refuses a second request while the failed response is still open.
            if (proceed != null) proceed.close();
            proceed = doRequest(chain, newRequest, failure);
            logE( count+">>>拦截器-进入循环：response:" + proceed);
        }
        // A null response means the last attempt threw: its error goes on to the caller.
        if (proceed == null) throw failure[0];
        return  proceed;
    }

    //开始请求，包含请求异常的处理
    private Response doRequest(Chain chain, Request request, IOException[] failure) {
        Response response;
        logE(">>>拦截器-开始请求");
        //开启超时拦截
        Runnable runnable = () -> {
            logE("取消网络请求");
            chain.call().cancel();
        };
        logE("开启超时拦截");
        // If proceed has not returned after delayMillis, the runnable cancels the whole call, so
        // the blocked proceed fails and is caught below.
        handler.postDelayed(runnable, delayMillis);

        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            logE(">>>拦截器-响应异常：" + e.getMessage());
            failure[0] = e instanceof IOException ? (IOException) e : new IOException(e);
            response = null;
        }
        logE("removeCallbacksAndMessages");
        // Removing the timer once proceed returns keeps a finished attempt from cancelling the
        // call during a later retry.
        handler.removeCallbacks(runnable);

        return response;
    }

    private String switchServer(String url, int oldPosition, int newPosition) {
        // String.replace leaves the URL unchanged when it does not contain the old base, so that
        // attempt repeats the same address.
        String s = url;
        if(newPosition < AllBaseUrl.length || oldPosition < AllBaseUrl.length){
            s = url.replace(AllBaseUrl[oldPosition], AllBaseUrl[newPosition]);
        }

        return s;
    }

    // 日志输出已关闭
    private void logE(String msg) {
    }

}
