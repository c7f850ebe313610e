/*
 * Builds the request that binds a third-party identity to an account. create stores the caller's
 * account id, user id, profile name, email, avatar, identity type and auth token. It then adds
 * device, network, app and timestamp fields from the ElvaTorSDK singleton and the device helpers.
 * The class exposes setters only, and its values are read through the public fields.
 */
package com.star.union.network.entity.request;

import com.star.union.network.ElvaTorSDK;
import com.star.union.network.utils.DeviceUtils;
import com.star.union.network.utils.NetUtils;
import com.star.union.network.utils.StarUnionUtil;

public class BindThirdRequest {
    public long ts;
    public String version;
    public String advertising_id;
    public long account_id;
    public int identity_type;
    public String user_id;
    public String auth_token;
    public String device;
    public String os;
    public String mac;
    public String ip;
    public String package_name;
    public String name;
    public String email;
    public String avatar;
    public int game_id;
    public String device_model;
    public String manufacturer;

    /**
     * No argument is checked: a null name, email or avatar stays null, and identity_type is stored
     * as the raw int given, so 0 stays 0. account_id comes first in the signature but is set after
     * the device fields; the order of the setters does not change the result.
     */
    public static BindThirdRequest create(long account_id, String user_id, String name, String email,
                                          String avatar ,int identity_type, String auth_token){
        BindThirdRequest bindThirdRequest = new BindThirdRequest();
        // Device id, MAC and local IP are fetched from the application held by ElvaTorSDK; these
        // calls need the SDK to be set up first.
        bindThirdRequest.setIp(NetUtils.getLocalIpAddress(ElvaTorSDK.getInstance().getApplication()));
        bindThirdRequest.setMac(StarUnionUtil.getMac(ElvaTorSDK.getInstance().getApplication()));
        bindThirdRequest.setDevice(DeviceUtils.getDeviceId(ElvaTorSDK.getInstance().getApplication()));
        bindThirdRequest.setOs("ANDROID");
        bindThirdRequest.setPackage_name(ElvaTorSDK.getInstance().getSdkParams().getPackageName());
        bindThirdRequest.setVersion("1.5.17");

        bindThirdRequest.setAccount_id(account_id);
        bindThirdRequest.setAuth_token(auth_token);
        bindThirdRequest.setIdentity_type(identity_type);
        bindThirdRequest.setName(name);
        bindThirdRequest.setAvatar(avatar);
        bindThirdRequest.setEmail(email);
        bindThirdRequest.setUser_id(user_id);
        bindThirdRequest.setAdvertising_id(ElvaTorSDK.getInstance().getSdkParams().getAdID());
        bindThirdRequest.setTs(System.currentTimeMillis() / 1000);
        // game_id is set last from the SDK params; create never takes it from the caller.
        bindThirdRequest.setGame_id(ElvaTorSDK.getInstance().getSdkParams().getGameName());
        // Model and manufacturer come from DeviceUtils without the application context, unlike the
        // device id above.
        bindThirdRequest.setDevice_model(DeviceUtils.getDeviceModel());
        bindThirdRequest.setManufacturer(DeviceUtils.getDeviceManuf());
        return bindThirdRequest;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setAdvertising_id(String advertising_id) {
        this.advertising_id = advertising_id;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public void setIdentity_type(int identity_type) {
        this.identity_type = identity_type;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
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
