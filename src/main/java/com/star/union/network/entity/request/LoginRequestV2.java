/*
 * Builds a version-2 login body from a token and profile values. create copies the token, avatar,
 * email, gender, name and user id from the caller and fixes identity_type at 12. It packs game,
 * device, channel, language, advertising and package data into account_params through buildParams.
 * buildParams takes no caller input and reads everything from the ElvaTorSDK singleton, so the SDK
 * must be set up first.
 */
package com.star.union.network.entity.request;

import com.star.union.network.ElvaTorSDK;
import com.star.union.network.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequestV2 {
    public long ts;
    public String account_params;
    public String auth_token;
    public int identity_type;
    public String avatar;
    public String email;
    public String gender;
    public String name;
    public String user_id;


    public static LoginRequestV2 create(String auth_token,String avatar,String email,String gender,String name,String user_id) {
        LoginRequestV2 loginRequestV2 = new LoginRequestV2();
        loginRequestV2.setAuth_token(auth_token);
        loginRequestV2.setAccount_params(buildParams());
        // create has no parameter for identity_type, so every request from this class sends 12.
        loginRequestV2.setIdentity_type(12);
        loginRequestV2.setAvatar(avatar);
        loginRequestV2.setEmail(email);
        loginRequestV2.setGender(gender);
        loginRequestV2.setName(name);
        loginRequestV2.setUser_id(user_id);
        loginRequestV2.setTs(System.currentTimeMillis()/1000);
        return  loginRequestV2;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * The device id goes under the key device, whereas LoginEmailRequest's JSON uses device_id, so
     * keep each key as it is when editing either builder.
     */
    private static String buildParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("game_id", ElvaTorSDK.getInstance().getSdkParams().getGameName());
            jsonObject.put("device", DeviceUtils.getDeviceId(ElvaTorSDK.getInstance().getApplication()));
            jsonObject.put("channel", ElvaTorSDK.getInstance().getSdkParams().getChannel());
            jsonObject.put("os", "ANDROID");
            jsonObject.put("language", DeviceUtils.getDeviceLanguage(ElvaTorSDK.getInstance().getApplication()));
            jsonObject.put("advertising_id", ElvaTorSDK.getInstance().getSdkParams().getAdID());
            jsonObject.put("version", "1.5.17");
            jsonObject.put("package_name", ElvaTorSDK.getInstance().getSdkParams().getPackageName());
        } catch (JSONException e) {
            // If put throws, the stack trace is printed and the partly filled JSON is still
            // returned.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public void setAccount_params(String account_params) {
        this.account_params = account_params;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public void setIdentity_type(int identity_type) {
        this.identity_type = identity_type;
    }
    public void setTs(long ts) {
        this.ts = ts;
    }
}
