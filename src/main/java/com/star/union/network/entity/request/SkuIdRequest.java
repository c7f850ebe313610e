/*
 * Builds the body for looking up store products. The caller gives the game id, store type and
 * product ids, and create adds device id, IP, MAC, model and manufacturer from the helpers. It
 * also adds the package name and advertising id from the SDK parameters. Here the game id comes
 * from the caller, while the other builders in this package read it from the SDK parameters.
 */
package com.star.union.network.entity.request;

import com.star.union.network.ElvaTorSDK;
import com.star.union.network.utils.DeviceUtils;
import com.star.union.network.utils.NetUtils;
import com.star.union.network.utils.StarUnionUtil;

public class SkuIdRequest {
    public int game_id;
    public String device;
    public String os;
    public String mac;
    /**
     * cp_product_ids is a single String, so any list of ids has to be joined into one string by
     * the caller.
     */
    public String cp_product_ids;
    public String ip;
    public String package_name;
    public String store_type;
    public String version;
    public String advertising_id;
    public String device_model;
    public String manufacturer;
    public long ts;

    public static SkuIdRequest create(int game_id, String store_type, String cp_product_ids) {
        SkuIdRequest skuIdRequest = new SkuIdRequest();
        skuIdRequest.setCp_product_ids(cp_product_ids);
        // The game id is not compared with getSdkParams().getGameName(), so a caller can send a
        // game id that differs from the SDK's own.
        skuIdRequest.setGame_id(game_id);
        skuIdRequest.setStore_type(store_type);
        skuIdRequest.setIp(NetUtils.getLocalIpAddress(ElvaTorSDK.getInstance().getApplication()));
        skuIdRequest.setMac(StarUnionUtil.getMac(ElvaTorSDK.getInstance().getApplication()));
        skuIdRequest.setDevice(DeviceUtils.getDeviceId(ElvaTorSDK.getInstance().getApplication()));
        skuIdRequest.setDevice_os("ANDROID");
        skuIdRequest.setPackage_name(ElvaTorSDK.getInstance().getSdkParams().getPackageName());
        skuIdRequest.setVersion("1.5.17");
        skuIdRequest.setAdvertising_id(ElvaTorSDK.getInstance().getSdkParams().getAdID());
        // The time is sent in whole seconds, so 12345 ms becomes 12.
        skuIdRequest.setTs(System.currentTimeMillis() / 1000);
        skuIdRequest.setDevice_model(DeviceUtils.getDeviceModel());
        skuIdRequest.setManufacturer(DeviceUtils.getDeviceManuf());
        return skuIdRequest;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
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

    public void setStore_type(String store_type) {
        this.store_type = store_type;
    }

    public void setCp_product_ids(String cp_product_ids) {
        this.cp_product_ids = cp_product_ids;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * setDevice_os stores its value into os, because this class has no field named device_os.
     */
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
