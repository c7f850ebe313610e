// Stand-in for the Facebook SDK's LoginManager: opens the stand-in sign-in screen and reads its result.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import standin.SignInScreen;

public class LoginManager {
    /** The request code of the sign-in screen; its result comes back through CallbackManager.onActivityResult. */
    private static final int REQUEST_CODE = 64206;
    private static final long TOKEN_LIFETIME_MS = TimeUnit.DAYS.toMillis(60);
    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        if (callbackManager == null) {
            throw new FacebookException("No CallbackManager given");
        }
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> deliver(resultCode, data, callback));
    }

    private static void deliver(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String outcome = data == null ? null : data.getStringExtra(SignInScreen.OUTCOME);
        if (SignInScreen.FAILED.equals(outcome)) {
            callback.onError(new FacebookException(data.getStringExtra(SignInScreen.ERROR)));
        } else if (resultCode != Activity.RESULT_OK || !SignInScreen.OK.equals(outcome)) {
            callback.onCancel();
        } else {
            AccessToken token = new AccessToken(data.getStringExtra(SignInScreen.TOKEN),
                    data.getStringExtra(SignInScreen.USER_ID), new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        }
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (!FacebookSdk.isInitialized()) {
            throw new FacebookException("FacebookSdk.sdkInitialize has not run");
        }
        Intent request = SignInScreen.request(activity, "facebook")
                .putStringArrayListExtra(SignInScreen.SCOPES, new ArrayList<>(permissions));
        activity.startActivityForResult(request, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
