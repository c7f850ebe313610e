/*
 * Gathers device and app details for the ad initialization call. create takes the ad game label
 * from the caller and reads the Android id, device id, MAC, model and manufacturer through the
 * device helpers. It reads the package name, advertising id and game id from the SDK parameters.
 * The helpers and the parameters both come from the ElvaTorSDK singleton, so it must be set up
 * with its application and parameters first. create never fills ip, so ip stays null unless setIp
 * is called.
 */
package com.star.union.network.entity.request;

import com.star.union.network.ElvaTorSDK;
import com.star.union.network.utils.DeviceUtils;
import com.star.union.network.utils.StarUnionUtil;

public class InitAdRequest {

    /**
     * Public and private fields are mixed here: android_id, version and ad_game are private and
     * are reached only through their getters and setters.
     */
    public String device_id;
    private String android_id;
    public String mac;
    public String device_os;
    public String manufacturer;
    public String device_model;
    public String advertising_id;
    public String packet_name;
    public int game_id;
    private String version;
    private String ad_game;
    public String ip;
    public long ts;

    public static InitAdRequest create(String ad_game) {
        InitAdRequest initAdRequest = new InitAdRequest();
        initAdRequest.setAd_game(ad_game);
        // getApplication() supplies the Context that the device helpers need, and each helper call
        // reads it again from the singleton.
        initAdRequest.setAndroid_id(DeviceUtils.getAndroidId(ElvaTorSDK.getInstance().getApplication()));
        initAdRequest.setDevice_id(DeviceUtils.getDeviceId(ElvaTorSDK.getInstance().getApplication()));
        initAdRequest.setMac(StarUnionUtil.getMac(ElvaTorSDK.getInstance().getApplication()));
        // The OS is a fixed literal and is not read from the device, so every request from this
        // class reports ANDROID.
        initAdRequest.setDevice_os("ANDROID");
        initAdRequest.setPacket_name(ElvaTorSDK.getInstance().getSdkParams().getPackageName());
        // The SDK version is a hard-coded string that the other request builders in this package
        // repeat, so changing it here alone would make their requests report different versions.
        initAdRequest.setVersion("1.5.17");
        initAdRequest.setAdvertising_id(ElvaTorSDK.getInstance().getSdkParams().getAdID());
        initAdRequest.setTs(System.currentTimeMillis() / 1000);
        initAdRequest.setGame_id(ElvaTorSDK.getInstance().getSdkParams().getGameName());
        initAdRequest.setDevice_model(DeviceUtils.getDeviceModel());
        initAdRequest.setManufacturer(DeviceUtils.getDeviceManuf());
        return initAdRequest;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getAdvertising_id() {
        return advertising_id;
    }

    public void setAdvertising_id(String advertising_id) {
        this.advertising_id = advertising_id;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDevice_os() {
        return device_os;
    }

    public void setDevice_os(String device_os) {
        this.device_os = device_os;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getPacket_name() {
        return packet_name;
    }

    public void setPacket_name(String packet_name) {
        this.packet_name = packet_name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getAd_game() {
        return ad_game;
    }

    public void setAd_game(String ad_game) {
        this.ad_game = ad_game;
    }

    public String getAndroid_id() {
        return android_id;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }
}
