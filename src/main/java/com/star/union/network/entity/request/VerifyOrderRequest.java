/*
 * Assembles the payload for verifying an order tagged with plat_type "GOOGLE" and pay_type 1.
 * create gathers network and device data (local IP, MAC, device id, model, manufacturer) and SDK
 * data (package name, game id, advertising id, current server and role ids) from the ElvaTorSDK
 * singleton. It then adds the purchase details passed in by the caller: order ids, sku, purchase
 * token, receipt and price. Most fields are public, so callers can read them directly.
 */
package com.star.union.network.entity.request;

import com.star.union.network.ElvaTorSDK;
import com.star.union.network.utils.DeviceUtils;
import com.star.union.network.utils.NetUtils;
import com.star.union.network.utils.StarUnionUtil;

public class VerifyOrderRequest {
    public long account_id; //分配的帐号id
    //角色id
    public String role_id;

    //游戏区id
    public String server_id;
    public String price;// 0.99

    public String device; //设备号


    /**
     * This is the one private field here; create sets it and it has no getter.
     */
    private String plat_type;//平台类型
    public int pay_type;//付费类型
    public String cp_order_id;
    public String order_id;
    public String receipt;//sdk收据
    public String purchase_token;//sdk收据
    public String sku;
    /**
     * 本地化价格，单位为 1/1000000，例如 2990000 代表 2.99 美元
     */
    public long price_amount_micros;

    /**
     * 货币代码，例如 USD 代表美元，CNY 代表人民币
     */
    public String price_currency_code;

    public String package_name;

    public String version;


    public String os;
    public String mac;
    public String ip;

    public String advertising_id;

    public long ts;

    public String device_model;

    public String manufacturer;

    public static VerifyOrderRequest create(long accountId,String cp_order_id,String order_id,
                                            String sku,String token,String receipt,long price_amount_micros,String price_currency_code,String price) {
        VerifyOrderRequest request = new VerifyOrderRequest();
        // The application and SDK params are read with no null checks, so ElvaTorSDK must be set
        // up before create runs.
        request.setIp(NetUtils.getLocalIpAddress(ElvaTorSDK.getInstance().getApplication()));
        request.setMac(StarUnionUtil.getMac(ElvaTorSDK.getInstance().getApplication()));
        request.setDevice(DeviceUtils.getDeviceId(ElvaTorSDK.getInstance().getApplication()));
        // The OS name and the version are literals, not queried from the device.
        request.setOs("ANDROID");
        request.setPackage_name(ElvaTorSDK.getInstance().getSdkParams().getPackageName());
        request.setVersion("1.5.17");


        request.setAccount_id(accountId);
        request.setCp_order_id(cp_order_id);
        request.setGame_id(ElvaTorSDK.getInstance().getSdkParams().getGameName());
        request.setOrder_id(order_id);
        request.setSku(sku);
        request.setReceipt(receipt);
        // The token parameter is stored as purchase_token, separate from the receipt.
        request.setPurchase_token(token);

        request.setAdvertising_id(ElvaTorSDK.getInstance().getSdkParams().getAdID());
        // Whole seconds, from integer division of the millisecond clock.
        request.setTs(System.currentTimeMillis()/1000);

        request.setDevice_model(DeviceUtils.getDeviceModel());
        request.setManufacturer(DeviceUtils.getDeviceManuf());

        // Server and role come from whatever the SDK holds when create runs, not from the caller,
        // so the role must be set on ElvaTorSDK first.
        request.setServer_id(ElvaTorSDK.getInstance().getServer_id());
        request.setRole_id(ElvaTorSDK.getInstance().getRole_id());

        // The price goes out twice: as micros with its currency code, and as the caller's price
        // string, e.g. 990000 micros alongside a string such as "0.99".
        request.setPrice_amount_micros(price_amount_micros);
        request.setPrice_currency_code(price_currency_code);
        request.setPrice(price);
        request.setPlat_type("GOOGLE");
        request.setPay_type(1);
        return request;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public void setPlat_type(String plat_type) {
        this.plat_type = plat_type;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setPrice_amount_micros(long price_amount_micros) {
        this.price_amount_micros = price_amount_micros;
    }

    public void setPrice_currency_code(String price_currency_code) {
        this.price_currency_code = price_currency_code;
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

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setPurchase_token(String purchase_token) {
        this.purchase_token = purchase_token;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }


    /**
     * Declared among the setters but sent like the other public fields; create fills it from the
     * SDK params.
     */
    public int game_id;

    public void setGame_id(int game_id) {
        this.game_id = game_id;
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
