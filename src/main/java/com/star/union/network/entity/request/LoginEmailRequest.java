/*
 * Builds the email login body, which carries the login data twice: once as top-level fields and
 * once as a JSON string in channel_params. create sets the fields from its arguments and the SDK
 * parameters. It then calls buildChannelParmas, which gathers game, device, channel, language and
 * package details into a JSONObject and serializes it. Device id and advertising id are read
 * separately for the fields and for the JSON, so both reads must return the same value for the two
 * copies to match.
 */
package com.star.union.network.entity.request;

import com.star.union.network.ElvaTorSDK;
import com.star.union.network.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginEmailRequest {
    /**
     * Holds JSON text, so a serializer writes it as one string value rather than as a nested
     * object.
     */
    public String channel_params;
    public String identity_auth;
    public String identity_id;
    public String device_id;
    public String advertising_id;
    /**
     * os is the only private field here, and it has a setter but no getter.
     */
    private String os;
    public String auth_token;
    public int game_id;
    public int channel;
    public long ts;
    public int identity_type;


    public static LoginEmailRequest create(String identity_auth, String identity_id, String auth_token,int identity_type) {
        LoginEmailRequest loginEmailRequest = new LoginEmailRequest();
        loginEmailRequest.setAdvertising_id(ElvaTorSDK.getInstance().getSdkParams().getAdID());
        loginEmailRequest.setChannel(ElvaTorSDK.getInstance().getSdkParams().getChannel());
        loginEmailRequest.setGame_id(ElvaTorSDK.getInstance().getSdkParams().getGameName());
        loginEmailRequest.setDevice_id(DeviceUtils.getDeviceId(ElvaTorSDK.getInstance().getApplication()));
        loginEmailRequest.setIdentity_auth(identity_auth);
        loginEmailRequest.setIdentity_id(identity_id);
        loginEmailRequest.setAuth_token(auth_token);
        loginEmailRequest.setIdentity_type(identity_type);
        loginEmailRequest.setOs("ANDROID");
        // The arguments are passed in the order auth_token, identity_type, identity_auth,
        // identity_id. In the helper, identity_auth lands in the parameter named email and
        // identity_id lands in the one named code.
        loginEmailRequest.setChannel_params(buildChannelParmas(auth_token,identity_type,identity_auth,identity_id));
        loginEmailRequest.setTs(System.currentTimeMillis() / 1000);
        return loginEmailRequest;
    }

    /**
     * Returns the JSON text for channel_params. The identity_type key in the JSON holds the
     * literal 10, while the top-level identity_type field holds the caller's value, so the two can
     * differ.
     */
    private static String buildChannelParmas(String auth_token,int identity_type,String email,String code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("game_id", ElvaTorSDK.getInstance().getSdkParams().getGameName());
            jsonObject.put("device_id", DeviceUtils.getDeviceId(ElvaTorSDK.getInstance().getApplication()));
            jsonObject.put("channel", ElvaTorSDK.getInstance().getSdkParams().getChannel());
            jsonObject.put("os", "ANDROID");
            jsonObject.put("identity_auth", email);
            jsonObject.put("identity_id", code);
            jsonObject.put("language", DeviceUtils.getDeviceLanguage(ElvaTorSDK.getInstance().getApplication()));
            jsonObject.put("advertising_id", ElvaTorSDK.getInstance().getSdkParams().getAdID());
            jsonObject.put("version", "1.5.17");
            jsonObject.put("auth_token", auth_token);
            jsonObject.put("identity_type", 10);
            jsonObject.put("package_name", ElvaTorSDK.getInstance().getSdkParams().getPackageName());
        } catch (JSONException e) {
            // In org.json, put throws only for a null key or a non-finite number; here the keys
            // are literals and the numbers are ints, so this catch just prints the trace.
            e.printStackTrace();
        }
        // Even after an exception the text is still returned, holding whichever keys were put
        // before the failure.
        return jsonObject.toString();
    }
    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public void setChannel_params(String channel_params) {
        this.channel_params = channel_params;
    }

    public void setIdentity_type(int identity_type) {
        this.identity_type = identity_type;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public String getIdentity_id() {
        return identity_id;
    }

    public void setIdentity_id(String identity_id) {
        this.identity_id = identity_id;
    }

    public String getIdentity_auth() {
        return identity_auth;
    }

    public void setIdentity_auth(String identity_auth) {
        this.identity_auth = identity_auth;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getAdvertising_id() {
        return advertising_id;
    }

    public void setAdvertising_id(String advertising_id) {
        this.advertising_id = advertising_id;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
