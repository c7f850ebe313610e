// Stand-in for the Facebook SDK's GraphRequest: the "me" request, answered from the stand-in user behind the token.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import standin.SignInScreen;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers on the main looper, as the SDK calls back after its network call. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Bundle user = accessToken == null || accessToken.isExpired() ? null : SignInScreen.userOf(accessToken.getToken());
            if (user == null) {
                // An expired or unknown token gives a null object and an empty response here; the
                // real SDK's response carries the error.
                callback.onCompleted(null, new GraphResponse());
                return;
            }
            callback.onCompleted(me(user), new GraphResponse());
        });
    }

    /** The requested fields (default id,name) that the user has. */
    private JSONObject me(Bundle user) {
        JSONObject me = new JSONObject();
        String fields = parameters.getString("fields", "id,name");
        try {
            for (String field : fields.split(",")) {
                String key = "id".equals(field.trim()) ? SignInScreen.USER_ID
                        : "name".equals(field.trim()) ? SignInScreen.NAME
                        : "email".equals(field.trim()) ? SignInScreen.EMAIL : null;
                if (key != null && user.getString(key) != null) {
                    me.put(field.trim(), user.getString(key));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return me;
    }
}
