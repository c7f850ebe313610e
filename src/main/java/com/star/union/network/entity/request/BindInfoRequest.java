/*
 * Gathers a device and app snapshot tied to one account. create fills every field, taking the
 * account id from the caller and the rest from the ElvaTorSDK singleton, DeviceUtils, NetUtils and
 * StarUnionUtil. The class has setters only, so its values are read through the public fields.
 */
package com.star.union.network.entity.request;

import com.star.union.network.ElvaTorSDK;
import com.star.union.network.utils.DeviceUtils;
import com.star.union.network.utils.NetUtils;
import com.star.union.network.utils.StarUnionUtil;

public class BindInfoRequest {
    public long ts;
    public String version;
    public String advertising_id;
    public int game_id;
    public long account_id;
    public String device;
    public String os;
    public String mac;
    public String ip;
    public String package_name;
    public String device_model;
    public String manufacturer;

    /**
     * Only account_id comes from the caller; game_id, package name and advertising id come from
     * the SDK params, so the SDK has to be set up before this runs. create sets version to the
     * fixed text 1.5.17 and os to ANDROID.
     */
    public static BindInfoRequest create(long account_id){
        BindInfoRequest bindInfoRequest = new BindInfoRequest();
        bindInfoRequest.setGame_id(ElvaTorSDK.getInstance().getSdkParams().getGameName());
        bindInfoRequest.setIp(NetUtils.getLocalIpAddress(ElvaTorSDK.getInstance().getApplication()));
        bindInfoRequest.setMac(StarUnionUtil.getMac(ElvaTorSDK.getInstance().getApplication()));
        bindInfoRequest.setDevice(DeviceUtils.getDeviceId(ElvaTorSDK.getInstance().getApplication()));
        bindInfoRequest.setDevice_os("ANDROID");
        bindInfoRequest.setPackage_name(ElvaTorSDK.getInstance().getSdkParams().getPackageName());
        bindInfoRequest.setVersion("1.5.17");
        bindInfoRequest.setAccount_id(account_id);
        bindInfoRequest.setAdvertising_id(ElvaTorSDK.getInstance().getSdkParams().getAdID());
        // Seconds, not milliseconds: the division truncates, so 1999 ms gives 1.
        bindInfoRequest.setTs(System.currentTimeMillis() / 1000);
        bindInfoRequest.setDevice_model(DeviceUtils.getDeviceModel());
        bindInfoRequest.setManufacturer(DeviceUtils.getDeviceManuf());
        return bindInfoRequest;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setAdvertising_id(String advertising_id) {
        this.advertising_id = advertising_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * setDevice_os writes the os field; the setter name differs from the field name, so a search
     * for setOs finds nothing in this class.
     */
    public void setDevice_os(String device_os) {
        this.os = device_os;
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
