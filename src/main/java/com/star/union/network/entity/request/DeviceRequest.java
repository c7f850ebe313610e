/*
 * Builds a device description request. create takes no arguments and reads every value from the
 * ElvaTorSDK singleton and the device helpers, then returns the filled instance. Beside the raw
 * device fields it carries a derived elvator_id, a simulator flag and, when the SDK holds account
 * info, that account's id as v1_account. Only setters exist, and the private fields have no
 * getters here.
 */
package com.star.union.network.entity.request;

import android.util.Base64;

import com.star.union.network.ElvaTorSDK;
import com.star.union.network.utils.DeviceUtils;
import com.star.union.network.utils.NetUtils;
import com.star.union.network.utils.StarUnionUtil;

public class DeviceRequest {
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
    private String elvator_id; //ElvaTor 唯一标识
    private boolean simulator; //是否是模拟器
    /**
     * v1_account stays 0 unless create finds account info in the SDK.
     */
    private long v1_account; //旧版本的Account

    /**
     * The device id is read twice, once for the device field and once inside the hashed text; both
     * reads use the same application context.
     */
    public static DeviceRequest create(){
        DeviceRequest deviceRequest = new DeviceRequest();
        deviceRequest.setChannel(ElvaTorSDK.getInstance().getSdkParams().getChannel());
        deviceRequest.setGame_id(ElvaTorSDK.getInstance().getSdkParams().getGameName());
        deviceRequest.setIp(NetUtils.getLocalIpAddress(ElvaTorSDK.getInstance().getApplication()));
        deviceRequest.setMac(StarUnionUtil.getMac(ElvaTorSDK.getInstance().getApplication()));
        deviceRequest.setDevice(DeviceUtils.getDeviceId(ElvaTorSDK.getInstance().getApplication()));
        deviceRequest.setOs("ANDROID");
        deviceRequest.setPackage_name(ElvaTorSDK.getInstance().getSdkParams().getPackageName());
        deviceRequest.setVersion("1.5.17");
        deviceRequest.setAdvertising_id(ElvaTorSDK.getInstance().getSdkParams().getAdID());
        deviceRequest.setTs(System.currentTimeMillis() / 1000);
        deviceRequest.setDevice_model(DeviceUtils.getDeviceModel());
        deviceRequest.setManufacturer(DeviceUtils.getDeviceManuf());
        // t is the Base64 text of device id + ad id + model + manufacturer. It must match what
        // BuildAccountRequest hashes, or the two requests would produce different elvator_id
        // values for the same device.
        String t = Base64.encodeToString((DeviceUtils.getDeviceId(ElvaTorSDK.getInstance().getApplication())
                +ElvaTorSDK.getInstance().getSdkParams().getAdID()+DeviceUtils.getDeviceModel()
                +DeviceUtils.getDeviceManuf()).getBytes(), Base64.DEFAULT);
        // The Base64 text is hashed only at the end of create; the fields set in between do not
        // depend on it, so moving the hash earlier would not change the result.
        deviceRequest.setSimulator(DeviceUtils.isSimulator(ElvaTorSDK.getInstance().getApplication()));
        // When account info exists its account id is copied in; otherwise v1_account keeps 0, so
        // missing account info and an account id of 0 look the same.
        if (ElvaTorSDK.getInstance().getAccountInfo() != null){
            deviceRequest.setV1_account(ElvaTorSDK.getInstance().getAccountInfo().getAccount_id());
        }
        // elvator_id is the md5 of t, the same value BuildAccountRequest stores for this device.
        deviceRequest.setElvator_id(StarUnionUtil.md5(t));
        return deviceRequest;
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

    public void setAdvertising_id(String advertising_id) {
        this.advertising_id = advertising_id;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setElvator_id(String elvator_id) {
        this.elvator_id = elvator_id;
    }

    public void setSimulator(boolean simulator) {
        this.simulator = simulator;
    }

    public void setV1_account(long v1_account) {
        this.v1_account = v1_account;
    }
}
