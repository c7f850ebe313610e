package com.star.union.elvator.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.SecureRandom;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Twitter 授权：浏览器中的授权码流程（PKCE），回调地址回到游戏 Activity，
 * 由 getAuthResult 取出授权码并换取 access token。
 * client id 与回调地址来自 application meta-data。
 */
public class TwitterOauth {
    private static final String CLIENT_ID_KEY = "com.elvator.sdk.twitter_client_id";
    private static final String REDIRECT_URI_KEY = "com.elvator.sdk.twitter_redirect_uri";
    private static final String AUTHORIZE_URL = "https://twitter.com/i/oauth2/authorize";
    public static String TOKEN_URL = "https://api.twitter.com/2/oauth2/token";

    /**
     * One shared instance holds one flow. Starting again replaces the listener, state and verifier
     * of any earlier flow.
     */
    private static final TwitterOauth instance = new TwitterOauth();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TwitterOAuthListener listener;
    private String clientId;
    private String redirectUri;
    private String state;
    private String codeVerifier;

    public interface TwitterOAuthListener {
        void onSuccess(String token);

        void onFail(Integer code, String msg);
    }

    public static TwitterOauth getInstance() {
        return instance;
    }

    public void startOauth(Activity activity, TwitterOAuthListener listener) {
        this.listener = listener;
        clientId = ElvaTorUtil.readMetaDataFromApplication(activity, CLIENT_ID_KEY);
        redirectUri = ElvaTorUtil.readMetaDataFromApplication(activity, REDIRECT_URI_KEY);
        // Missing meta-data reads as an empty string, so this fails at once with -1.
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(redirectUri)) {
            finish(-1, "twitter client id or redirect uri not set", null);
            return;
        }
        try {
            // The redirect must echo this state; otherwise getAuthResult ignores it.
            state = ElvaTorUtil.random(24);
            // 64 unreserved characters, inside the 43 to 128 range PKCE allows for a verifier.
            codeVerifier = ElvaTorUtil.random(64);
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(codeVerifier.getBytes("US-ASCII"));
            // S256 challenge: base64url of the SHA-256 of the verifier, without padding or line
            // breaks.
            String challenge = Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            Uri uri = Uri.parse(AUTHORIZE_URL).buildUpon()
                    .appendQueryParameter("response_type", "code")
                    .appendQueryParameter("client_id", clientId)
                    .appendQueryParameter("redirect_uri", redirectUri)
                    .appendQueryParameter("scope", "users.read tweet.read")
                    .appendQueryParameter("state", state)
                    .appendQueryParameter("code_challenge", challenge)
                    .appendQueryParameter("code_challenge_method", "S256")
                    .build();
            // With no app that can open the link, this throws; the catch reports -1.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            finish(-1, e.toString(), null);
        }
    }

    /** Reads the redirect; intents that are not this flow's redirect are ignored. */
    public void getAuthResult(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        // A non-matching intent leaves the listener in place, so a later matching redirect can
        // still finish the flow.
        if (data == null || listener == null || TextUtils.isEmpty(redirectUri)
                || !data.toString().startsWith(redirectUri) || !TextUtils.equals(state, data.getQueryParameter("state"))) {
            return;
        }
        String code = data.getQueryParameter("code");
        if (TextUtils.isEmpty(code)) {
            String error = data.getQueryParameter("error");
            // -99 means the user denied access; anything else is -1. msg is the error parameter
            // and can be null.
            finish("access_denied".equals(error) ? -99 : -1, error, null);
            return;
        }
        // The verifier is copied for the worker thread. Clearing state makes a repeated redirect
        // fail the state check and not exchange twice.
        String verifier = codeVerifier;
        state = null;
        // The token request blocks, so it runs off the main thread.
        new Thread(() -> exchange(code, verifier)).start();
    }

    private void exchange(String code, String verifier) {
        try {
            Request request = new Request.Builder().url(TOKEN_URL).post(new FormBody.Builder()
                    .add("grant_type", "authorization_code")
                    .add("code", code)
                    .add("client_id", clientId)
                    .add("redirect_uri", redirectUri)
                    .add("code_verifier", verifier)
                    .build()).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                String body = response.body() == null ? "" : response.body().string();
                // A non-2xx reply or a missing access_token reports the HTTP code and the raw
                // body.
                String token = response.isSuccessful() ? new JSONObject(body).optString("access_token") : "";
                if (TextUtils.isEmpty(token)) {
                    finish(response.code(), body, null);
                } else {
                    finish(0, null, token);
                }
            }
        } catch (Exception e) {
            finish(-1, e.toString(), null);
        }
    }

    private void finish(int code, String msg, String token) {
        // The listener is taken and cleared first, so only the first finish reaches it and later
        // calls return.
        TwitterOAuthListener l = listener;
        listener = null;
        if (l == null) {
            return;
        }
        // Results always reach the listener on the main thread.
        mainHandler.post(() -> {
            if (token != null) {
                l.onSuccess(token);
            } else {
                l.onFail(code, msg);
            }
        });
    }
}
