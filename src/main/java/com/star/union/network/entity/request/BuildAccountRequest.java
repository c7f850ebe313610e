/*
 * Builds the request that creates an account for this device. create takes no arguments and fills
 * every field from the ElvaTorSDK singleton and the device helpers, so the result depends only on
 * the device, the SDK params and the clock. Alongside the raw device fields it adds a derived
 * elvator_id, a simulator flag and the device language.
 */
package com.star.union.network.entity.request;

import android.util.Base64;

import com.star.union.network.ElvaTorSDK;
import com.star.union.network.utils.DeviceUtils;
import com.star.union.network.utils.NetUtils;
import com.star.union.network.utils.StarUnionUtil;

public class BuildAccountRequest {
    public int channel;
    public int game_id;
    public String device;
    public String os;
    public String mac;
    public String ip;
    public String package_name;
    public String version;
    public String advertising_id;
    public long ts;
    public String device_model; //设备型号Model
    public String manufacturer; //设备制造商Manufacturer
    /**
     * elvator_id and simulator are private with accessors, unlike the public fields beside them.
     */
    private String elvator_id; //ElvaTor 唯一标识
    private boolean simulator; //是否是模拟器
    public String language; //语言

    /**
     * Two calls on the same device differ only in ts, unless the IP, advertising id or another
     * value read here changes between them.
     */
    public static BuildAccountRequest create(){
        BuildAccountRequest buildAccountRequest = new BuildAccountRequest();
        // channel is an int here, set straight from the SDK params; BindEmailRequest puts the same
        // value into its JSON.
        buildAccountRequest.setChannel(ElvaTorSDK.getInstance().getSdkParams().getChannel());
        buildAccountRequest.setGame_id(ElvaTorSDK.getInstance().getSdkParams().getGameName());
        buildAccountRequest.setIp(NetUtils.getLocalIpAddress(ElvaTorSDK.getInstance().getApplication()));
        buildAccountRequest.setMac(StarUnionUtil.getMac(ElvaTorSDK.getInstance().getApplication()));
        buildAccountRequest.setDevice(DeviceUtils.getDeviceId(ElvaTorSDK.getInstance().getApplication()));
        buildAccountRequest.setOs("ANDROID");
        buildAccountRequest.setPackage_name(ElvaTorSDK.getInstance().getSdkParams().getPackageName());
        buildAccountRequest.setVersion("1.5.17");
        buildAccountRequest.setAdvertising_id(ElvaTorSDK.getInstance().getSdkParams().getAdID());
        // ts is in seconds: 1999 ms divides down to 1, so two calls within the same second share a
        // ts.
        buildAccountRequest.setTs(System.currentTimeMillis() / 1000);
        buildAccountRequest.setDevice_model(DeviceUtils.getDeviceModel());
        buildAccountRequest.setManufacturer(DeviceUtils.getDeviceManuf());
        // elvator_id is the md5 of the Base64 text of device id + ad id + model + manufacturer
        // joined with no separator. It is stable only while all four inputs stay the same.
        // Base64.DEFAULT adds a line break, and that break is part of the hashed text.
        buildAccountRequest.setElvator_id(StarUnionUtil.md5(Base64.encodeToString((DeviceUtils.getDeviceId(ElvaTorSDK.getInstance().getApplication())
                +ElvaTorSDK.getInstance().getSdkParams().getAdID()+DeviceUtils.getDeviceModel()
                +DeviceUtils.getDeviceManuf()).getBytes(), Base64.DEFAULT)));
        // simulator stays false unless DeviceUtils.isSimulator reports true.
        buildAccountRequest.setSimulator(DeviceUtils.isSimulator(ElvaTorSDK.getInstance().getApplication()));
        // language is the one field this request has that DeviceRequest lacks; DeviceRequest
        // carries v1_account instead.
        buildAccountRequest.setLanguage(DeviceUtils.getDeviceLanguage(ElvaTorSDK.getInstance().getApplication()));
        return buildAccountRequest;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * getElvator_id and isSimulator are the only getters; the public fields have setters alone.
     */
    public String getElvator_id() {
        return elvator_id;
    }

    public boolean isSimulator() {
        return simulator;
    }

    public void setSimulator(boolean simulator) {
        this.simulator = simulator;
    }

    public void setElvator_id(String elvator_id) {
        this.elvator_id = elvator_id;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setAdvertising_id(String advertising_id) {
        this.advertising_id = advertising_id;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setOs(String os) {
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
