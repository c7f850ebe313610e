/*
 * Builds the request that links a purchase order to an account. create mixes two sources: the
 * order details passed in by the caller (order, server, role and product ids, pay type, channel
 * and price data) and the device, network and app details pulled from the ElvaTorSDK singleton and
 * the device helpers. Only setters exist, so the values are read through the public fields.
 */
package com.star.union.network.entity.request;

import com.star.union.network.ElvaTorSDK;
import com.star.union.network.utils.DeviceUtils;
import com.star.union.network.utils.NetUtils;
import com.star.union.network.utils.StarUnionUtil;

public class BindOrderRequest {
    public long ts;
    public String version;
    public String advertising_id;
    public String price;
    public long price_amount_micros;
    public String price_currency_code;
    public String channel;
    public String cp_product_id;
    public String role_id;
    public String cp_order_id;
    public String server_id;
    public int game_id;
    public int pay_type;
    public long account_id;
    public String device;
    public String os;
    public String mac;
    public String ip;
    public String package_name;
    public String device_model;
    public String manufacturer;

    /**
     * Every argument is stored as given, with no checks; a null String stays null, and a zero
     * pay_type or price_amount_micros is sent as 0. channel here is the caller's String, not the
     * int channel held in the SDK params.
     */
    public static BindOrderRequest create(long account_id, String cp_order_id, String server_id,
                                          String role_id, String cp_product_id, int pay_type,
                                          String channel,String price,long price_amount_micros,
                                          String price_currency_code){
        BindOrderRequest bindOrderRequest = new BindOrderRequest();
        // IP, MAC and device id are read from the application held by ElvaTorSDK, so
        // getApplication must return a context before create runs.
        bindOrderRequest.setIp(NetUtils.getLocalIpAddress(ElvaTorSDK.getInstance().getApplication()));
        bindOrderRequest.setMac(StarUnionUtil.getMac(ElvaTorSDK.getInstance().getApplication()));
        bindOrderRequest.setDevice(DeviceUtils.getDeviceId(ElvaTorSDK.getInstance().getApplication()));
        // os is fixed to ANDROID and version to the text 1.5.17 for every order, independent of
        // the arguments.
        bindOrderRequest.setOs("ANDROID");
        bindOrderRequest.setPackage_name(ElvaTorSDK.getInstance().getSdkParams().getPackageName());
        bindOrderRequest.setVersion("1.5.17");

        bindOrderRequest.setAccount_id(account_id);
        bindOrderRequest.setCp_order_id(cp_order_id);
        bindOrderRequest.setServer_id(server_id);
        // game_id is not a parameter; it comes from getGameName in the SDK params, as in the other
        // requests of this package.
        bindOrderRequest.setGame_id(ElvaTorSDK.getInstance().getSdkParams().getGameName());
        bindOrderRequest.setRole_id(role_id);
        bindOrderRequest.setPay_type(pay_type);
        bindOrderRequest.setChannel(channel);
        bindOrderRequest.setCp_product_id(cp_product_id);
        // The three price fields are stored side by side as passed; nothing here converts one into
        // another, so the caller must keep price, price_amount_micros and price_currency_code
        // consistent.
        bindOrderRequest.setPrice(price);
        bindOrderRequest.setPrice_currency_code(price_currency_code);
        bindOrderRequest.setPrice_amount_micros(price_amount_micros);
        bindOrderRequest.setAdvertising_id(ElvaTorSDK.getInstance().getSdkParams().getAdID());
        // ts is taken after the other fields and holds whole seconds, so 1999 ms rounds down to 1.
        bindOrderRequest.setTs(System.currentTimeMillis() / 1000);
        bindOrderRequest.setDevice_model(DeviceUtils.getDeviceModel());
        bindOrderRequest.setManufacturer(DeviceUtils.getDeviceManuf());
        return bindOrderRequest;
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

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrice_amount_micros(long price_amount_micros) {
        this.price_amount_micros = price_amount_micros;
    }

    public void setPrice_currency_code(String price_currency_code) {
        this.price_currency_code = price_currency_code;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCp_product_id(String cp_product_id) {
        this.cp_product_id = cp_product_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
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
