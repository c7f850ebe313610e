/*
 * Builds OkHttp POST requests with a Connection: close header. The tagged overload lets a caller
 * attach an object whose string contains tagDisablingRouteSwitchover, which makes
 * RetryAndChangeUrlInterceptor return the first attempt without trying other base URLs.
 */
package com.elvator.sdk.web.network;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 通用请求构造器
 */
public class StarBuildRequest {



    // 请求禁用路由切换标记
    public static String tagDisablingRouteSwitchover="tagDisablingRouteSwitchover";


    public static Request getRequest(String url,RequestBody requestBody) {
        return new Request.Builder()
                .url(url)
                // 这个头是客户端请求完服务器端就会关闭连接
                .addHeader("Connection", "close")
                .post(requestBody)
                .build();
    }

    /**
     * The interceptor checks tags.toString().contains(...), so passing the marker string itself is
     * enough to opt out of failover.
     */
    public static Request getRequest(String url,RequestBody requestBody,Object tags) {
        return new Request.Builder()
                .url(url)
                // 这个头是客户端请求完服务器端就会关闭连接
                .addHeader("Connection", "close")
                .post(requestBody)
                // 标记请求还可以防止切换路由
                .tag(tags)
                .build();
    }
}
