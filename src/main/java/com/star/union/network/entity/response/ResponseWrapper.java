package com.star.union.network.entity.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply envelope {code, message, data}. info (the raw reply) and serverUrl (the address asked)
 * are filled locally.
 */
public class ResponseWrapper<T> {
    /**
     * 0 when the reply has no code, which is not SUCCESS's 20000.
     */
    private int code;
    /**
     * Either key is accepted; if both appear, the one read last wins.
     */
    @SerializedName(value = "message", alternate = {"msg"})
    private String msg;
    /**
     * Parse with a type that carries T; from a raw class Gson fills this with maps instead.
     */
    @SerializedName("data")
    private T object;
    /**
     * Transient: Gson neither reads nor writes these two fields.
     */
    private transient String info;
    private transient String serverUrl;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
