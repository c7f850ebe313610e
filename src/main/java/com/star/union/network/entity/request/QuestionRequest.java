/*
 * Collects the device and app details sent with a question, keyed by a uuid the caller supplies.
 * create fills game id and package name from the SDK parameters, and IP, MAC and device id from
 * the network and device helpers. It also sets fixed OS and version strings, then stamps the time
 * in seconds. setDevice_os writes to the field named os, so the setter name and the field name
 * differ.
 */
package com.star.union.network.entity.request;

import com.star.union.network.ElvaTorSDK;
import com.star.union.network.utils.DeviceUtils;
import com.star.union.network.utils.NetUtils;
import com.star.union.network.utils.StarUnionUtil;

public class QuestionRequest {
    public int game_id;
    /**
     * uuid is the only private field and the only value the caller supplies, and it has both a
     * getter and a setter.
     */
    private String uuid;
    public String device;
    public String device_model;
    public String manufacturer;
    public String os;
    public String mac;
    public String ip;
    public String package_name;
    public String version;
    public long ts;

    public static QuestionRequest create(String uuid) {
        QuestionRequest questionRequest = new QuestionRequest();
        questionRequest.setGame_id(ElvaTorSDK.getInstance().getSdkParams().getGameName());
        // The IP is read on the device through NetUtils at the moment create runs, so it reflects
        // the network at that time.
        questionRequest.setIp(NetUtils.getLocalIpAddress(ElvaTorSDK.getInstance().getApplication()));
        questionRequest.setMac(StarUnionUtil.getMac(ElvaTorSDK.getInstance().getApplication()));
        questionRequest.setDevice(DeviceUtils.getDeviceId(ElvaTorSDK.getInstance().getApplication()));
        questionRequest.setDevice_os("ANDROID");
        questionRequest.setPackage_name(ElvaTorSDK.getInstance().getSdkParams().getPackageName());
        questionRequest.setVersion("1.5.17");
        // The time is truncated to seconds, so 5999 ms gives 5.
        questionRequest.setTs(System.currentTimeMillis() / 1000);
        questionRequest.setUuid(uuid);
        questionRequest.setDevice_model(DeviceUtils.getDeviceModel());
        questionRequest.setManufacturer(DeviceUtils.getDeviceManuf());
        return questionRequest;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDevice_os(String os) {
        this.os = os;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
