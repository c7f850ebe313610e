/*
 * Builds a login body that puts every value in its own top-level field, with no JSON string as in
 * ThirdLoginV2Request. The caller supplies the token, user id, name, email, avatar and identity
 * type. The channel, game id, package name and advertising id come from the SDK parameters, and
 * IP, MAC, device id, model and manufacturer come from the device helpers. All of these read the
 * SDK singleton, so it must hold its application and parameters before create runs.
 */
package com.star.union.network.entity.request;

import com.star.union.network.ElvaTorSDK;
import com.star.union.network.utils.DeviceUtils;
import com.star.union.network.utils.NetUtils;
import com.star.union.network.utils.StarUnionUtil;

public class ThirdLoginRequest {
    public int channel;
    public String advertising_id;
    public String auth_token;
    public int identity_type;
    public int game_id;
    public String device;
    public String os;
    public String mac;
    public String ip;
    public String package_name;
    public String version;
    public String name;
    public String email;
    public String avatar;
    public String user_id;
    public long ts;
    public String device_model;
    public String manufacturer;

    /**
     * The arguments come in the order auth_token, user_id, name, email, avatar, identity_type.
     * Callers must keep this order, because the compiler cannot tell the five String parameters
     * apart.
     */
    public static ThirdLoginRequest create(String auth_token, String user_id, String name, String email, String avatar, int identity_type) {
        ThirdLoginRequest thirdLoginRequest = new ThirdLoginRequest();
        thirdLoginRequest.setChannel(ElvaTorSDK.getInstance().getSdkParams().getChannel());
        thirdLoginRequest.setGame_id(ElvaTorSDK.getInstance().getSdkParams().getGameName());
        // The IP is read when create runs, so a later network change is not reflected in the built
        // request.
        thirdLoginRequest.setIp(NetUtils.getLocalIpAddress(ElvaTorSDK.getInstance().getApplication()));
        thirdLoginRequest.setMac(StarUnionUtil.getMac(ElvaTorSDK.getInstance().getApplication()));
        thirdLoginRequest.setDevice(DeviceUtils.getDeviceId(ElvaTorSDK.getInstance().getApplication()));
        thirdLoginRequest.setOs("ANDROID");
        thirdLoginRequest.setPackage_name(ElvaTorSDK.getInstance().getSdkParams().getPackageName());
        // This fixed version string is the same literal used across the request builders in this
        // package.
        thirdLoginRequest.setVersion("1.5.17");
        thirdLoginRequest.setAuth_token(auth_token);
        thirdLoginRequest.setName(name);
        thirdLoginRequest.setAvatar(avatar);
        thirdLoginRequest.setEmail(email);
        thirdLoginRequest.setUser_id(user_id);
        // identity_type comes straight from the caller here, unlike LoginRequestV2 and
        // ThirdLoginV2Request, which set 12.
        thirdLoginRequest.setIdentity_type(identity_type);
        thirdLoginRequest.setAdvertising_id(ElvaTorSDK.getInstance().getSdkParams().getAdID());
        // The stamp is in seconds, so 1500 ms becomes 1.
        thirdLoginRequest.setTs(System.currentTimeMillis() / 1000);
        thirdLoginRequest.setDevice_model(DeviceUtils.getDeviceModel());
        thirdLoginRequest.setManufacturer(DeviceUtils.getDeviceManuf());
        return thirdLoginRequest;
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

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setAdvertising_id(String advertising_id) {
        this.advertising_id = advertising_id;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public void setIdentity_type(int identity_type) {
        this.identity_type = identity_type;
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
