/*
 * Builds a version-2 login body from a token plus a JSON string. create keeps auth_token as a
 * field and passes its channel_params and identity_type arguments to buildChannelParmas. That
 * helper wraps them with game, device, channel, language, advertising and package details into
 * JSON text. Every field except ts is private and has only a setter.
 */
package com.star.union.network.entity.request;

import com.star.union.network.ElvaTorSDK;
import com.star.union.network.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginV2Request {
    private String channel_params;
    private String auth_token;
    private int identity_type;
    public long ts;

    public static ThirdLoginV2Request create(String auth_token, String channel_params,int identity_type) {
        ThirdLoginV2Request thirdLoginV2Request = new ThirdLoginV2Request();
        thirdLoginV2Request.setAuth_token(auth_token);
        // The channel_params argument arrives in the helper's auth_token parameter and is written
        // under the JSON key auth_token. The JSON's identity_type key gets the caller's
        // identity_type.
        thirdLoginV2Request.setChannel_params(buildChannelParmas(channel_params,identity_type));
        // The field itself is fixed at 12, so it can differ from the identity_type written inside
        // channel_params.
        thirdLoginV2Request.setIdentity_type(12);
        thirdLoginV2Request.setTs(System.currentTimeMillis() / 1000);
        return thirdLoginV2Request;
    }

    private static String buildChannelParmas(String auth_token,int identity_type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("game_id", ElvaTorSDK.getInstance().getSdkParams().getGameName());
            jsonObject.put("device", DeviceUtils.getDeviceId(ElvaTorSDK.getInstance().getApplication()));
            jsonObject.put("channel", ElvaTorSDK.getInstance().getSdkParams().getChannel());
            jsonObject.put("os", "ANDROID");
            jsonObject.put("language",DeviceUtils.getDeviceLanguage(ElvaTorSDK.getInstance().getApplication()));
            jsonObject.put("advertising_id", ElvaTorSDK.getInstance().getSdkParams().getAdID());
            jsonObject.put("version", "1.5.17");
            jsonObject.put("auth_token", auth_token);
            jsonObject.put("identity_type", identity_type);
            jsonObject.put("package_name", ElvaTorSDK.getInstance().getSdkParams().getPackageName());
        } catch (JSONException e) {
            // On a JSONException the trace is printed and the partial JSON is returned.
            e.printStackTrace();
        }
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

    public void setTs(long ts) {
        this.ts = ts;
    }
}
