/*
 * Builds the request that binds an email to an account. create copies the account id, email, auth
 * and code from the caller and stamps ts and game_id from the clock and the SDK params. It also
 * packs device and app details into account_params as one JSON string, so account_params travels
 * as text inside the request, not as a nested object.
 */
package com.star.union.network.entity.request;

import com.star.union.network.ElvaTorSDK;
import com.star.union.network.utils.DeviceUtils;
import com.star.union.network.utils.NetUtils;
import com.star.union.network.utils.StarUnionUtil;

import org.json.JSONObject;

public class BindEmailRequest {
    public long ts;
    public int game_id;
    public String email;
    public long account_id;
    public String auth;
    public String code;
    public String account_params;

    public static BindEmailRequest create(long account_id, String email, String auth, String code){
        BindEmailRequest bindEmailRequest = new BindEmailRequest();
        // account_params is built first, from the SDK singleton, so ElvaTorSDK must already hold
        // its application and params before create is called.
        bindEmailRequest.setAccount_params(buildAccount_params());
        bindEmailRequest.setAccount_id(account_id);
        bindEmailRequest.setAuth(auth);
        bindEmailRequest.setEmail(email);
        bindEmailRequest.setCode(code);
        // ts is whole seconds: integer division drops the milliseconds, so 1234567 ms becomes
        // 1234.
        bindEmailRequest.setTs(System.currentTimeMillis() / 1000);
        bindEmailRequest.setGame_id(ElvaTorSDK.getInstance().getSdkParams().getGameName());
        return bindEmailRequest;
    }

    /**
     * Collects channel, game_id, device id, local IP, advertising id, package name, MAC, the fixed
     * version text and the OS name into one JSONObject. Android's JSONObject.put removes a key
     * whose value is null, so a null MAC or device id leaves that key out instead of sending null.
     */
    private static String buildAccount_params(){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("channel", ElvaTorSDK.getInstance().getSdkParams().getChannel());
            jsonObject.put("game_id", ElvaTorSDK.getInstance().getSdkParams().getGameName());
            jsonObject.put("device", DeviceUtils.getDeviceId(ElvaTorSDK.getInstance().getApplication()));
            jsonObject.put("ip", NetUtils.getLocalIpAddress(ElvaTorSDK.getInstance().getApplication()));
            jsonObject.put("advertising_id", ElvaTorSDK.getInstance().getSdkParams().getAdID());
            jsonObject.put("package_name", ElvaTorSDK.getInstance().getSdkParams().getPackageName());
            jsonObject.put("mac", StarUnionUtil.getMac(ElvaTorSDK.getInstance().getApplication()));
            jsonObject.put("version", "1.5.17");
            jsonObject.put("os", "ANDROID");
        }catch (Throwable e){
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getAccount_id() {
        return account_id;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAccount_params() {
        return account_params;
    }

    public void setAccount_params(String account_params) {
        this.account_params = account_params;
    }
}
