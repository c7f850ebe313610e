// Stand-in for Google Sign-In and the device's Google account; a run answers the picker with pickAccount(request).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.UUID;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "standin.google.SIGN_IN";
    static final String EXTRA_REQUEST_EMAIL = "request_email";
    static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";
    private static final String EXTRA_STATUS = "status";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_EMAIL = "email";
    private static final String EXTRA_ID_TOKEN = "id_token";
    /** The status of a sign-in the user backed out of. */
    private static final int SIGN_IN_CANCELLED = 12501;

    private static final Random random = new Random();
    /** The Google account on the device: {id, email}, or null when there is none. */
    private static String[] deviceAccount;

    private GoogleSignIn() {
    }

    /** Test hook: puts a Google account with this e-mail on the device (a new id), or removes it (null). */
    public static synchronized void setDeviceAccount(String email) {
        deviceAccount = email == null ? null : new String[]{newAccountId(), email};
    }

    /** The device's Google account as {id, email}, or null. */
    public static synchronized String[] getDeviceAccount() {
        return deviceAccount == null ? null : deviceAccount.clone();
    }

    private static String newAccountId() {
        StringBuilder id = new StringBuilder("1");
        for (int i = 0; i < 20; i++) {
            id.append(random.nextInt(10));
        }
        return id.toString();
    }

    /**
     * An ID token for one sign-in, shaped as a JWT (unsigned) whose payload names the account (sub, email), the
     * server client id it is for (aud) and a per-sign-in id (jti), so the stand-in server can tell who signed in.
     */
    public static String issueIdToken(String accountId, String email, String serverClientId) {
        try {
            JSONObject payload = new JSONObject()
                    .put("iss", "standin.google")
                    .put("sub", accountId)
                    .put("email", email)
                    .put("aud", serverClientId)
                    .put("iat", System.currentTimeMillis() / 1000)
                    .put("jti", UUID.randomUUID().toString());
            // Unlike a real Google ID token, the issuer is not accounts.google.com and the
            // signature part is empty, so a verifying server rejects it.
            return base64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64(payload.toString()) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * The data the picker returns when the user picks the device's account, or adds a new stand-in account when
     * the device has none. Deliver it as the activity result (RESULT_OK) for the request the app started.
     */
    public static Intent pickAccount(Intent signInRequest) {
        if (signInRequest == null || !ACTION_SIGN_IN.equals(signInRequest.getAction())) {
            throw new IllegalArgumentException("Not a sign-in request: " + signInRequest);
        }
        String[] account;
        synchronized (GoogleSignIn.class) {
            if (deviceAccount == null) {
                String id = newAccountId();
                deviceAccount = new String[]{id, "user" + id.substring(12) + "@example.com"};
            }
            account = deviceAccount.clone();
        }
        String serverClientId = signInRequest.getStringExtra(EXTRA_SERVER_CLIENT_ID);
        Intent data = new Intent();
        data.putExtra(EXTRA_STATUS, 0);
        data.putExtra(EXTRA_ID, account[0]);
        if (signInRequest.getBooleanExtra(EXTRA_REQUEST_EMAIL, false)) {
            data.putExtra(EXTRA_EMAIL, account[1]);
        }
        if (serverClientId != null) {
            data.putExtra(EXTRA_ID_TOKEN, issueIdToken(account[0], account[1], serverClientId));
        }
        return data;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** Reads the picker's result: the account, or an ApiException with the status (no data counts as canceled). */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        int status = data == null ? SIGN_IN_CANCELLED : data.getIntExtra(EXTRA_STATUS, SIGN_IN_CANCELLED);
        if (status == 0) {
            source.setResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                    data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_ID_TOKEN)));
        } else {
            source.setException(new ApiException(new Status(status,
                    status == SIGN_IN_CANCELLED ? "Sign-in canceled" : "Sign-in failed")));
        }
        return source.getTask();
    }
}
