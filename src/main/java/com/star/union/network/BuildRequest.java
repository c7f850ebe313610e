/*
 * Static factories that build OkHttp Requests for POST, GET, DELETE and PUT; each has a shorter
 * overload that passes a null tag. Every request asks for "Connection: close"; only the POST
 * builder also adds "Xh-Os: android". The tag is attached through Request.Builder.tag so callers
 * can read it back from the request, and tagDisablingRouteSwitchover is a marker string meant for
 * that use.
 */
package com.star.union.network;

import okhttp3.Request;
import okhttp3.RequestBody;

public class BuildRequest {
    /*
     * flag 用于标记当前请求是否禁止线路切换。
     */
    public static String tagDisablingRouteSwitchover = "tagDisablingRouteSwitchover";


    public static Request getRequest(String url, RequestBody body) {
        return getRequest(url, body, null);
    }

    public static Request getRequest(String url, RequestBody body, Object tag) {
        return new Request.Builder().url(url).addHeader("Connection", "close").addHeader("Xh-Os", "android").post(body).tag(tag).build();
    }

    public static Request getRequestG(String url) {
        return getRequestG(url, null);
    }

    public static Request getRequestG(String url, Object tag) {
        // GET carries no body and, unlike POST, no "Xh-Os" header.
        return new Request.Builder().url(url).addHeader("Connection", "close").get().tag(tag).build();
    }

    public static Request getDeleteRequest(String url, RequestBody body) {
        return getDeleteRequest(url, body, null);
    }

    public static Request getDeleteRequest(String url, RequestBody body, Object tag) {
        return new Request.Builder().url(url).addHeader("Connection", "close").delete(body).tag(tag).build();
    }

    public static Request getPutRequest(String url, RequestBody body) {
        return getPutRequest(url, body, null);
    }

    public static Request getPutRequest(String url, RequestBody body, Object tag) {
        return new Request.Builder().url(url).addHeader("Connection", "close").put(body).tag(tag).build();
    }
}
