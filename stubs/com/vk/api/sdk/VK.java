// Stand-in for the VK SDK's VK: opens the stand-in sign-in screen and reads its result.
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import standin.SignInScreen;

public final class VK {
    private static final int AUTH_REQUEST_CODE = 0x564B;
    private static final int AUTH_CANCELED = 1;
    private static final int AUTH_FAILED = 2;

    private VK() {
    }

    /** This stand-in makes no API calls, so no token is ever found expired. */
    public static void addTokenExpiredHandler(VKTokenExpiredHandler handler) {
    }

    public static void login(Activity activity, Collection<VKScope> scopes) {
        ArrayList<String> names = new ArrayList<>();
        for (VKScope scope : scopes) {
            names.add(scope.name().toLowerCase(Locale.ROOT));
        }
        activity.startActivityForResult(SignInScreen.request(activity, "vk")
                .putStringArrayListExtra(SignInScreen.SCOPES, names), AUTH_REQUEST_CODE);
    }

    /** Handles only the sign-in screen's request code; any other result is left to the caller (false). */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != AUTH_REQUEST_CODE) {
            return false;
        }
        String outcome = data == null ? null : data.getStringExtra(SignInScreen.OUTCOME);
        if (resultCode == Activity.RESULT_OK && SignInScreen.OK.equals(outcome)) {
            callback.onLogin(new VKAccessToken(Integer.parseInt(data.getStringExtra(SignInScreen.USER_ID)),
                    data.getStringExtra(SignInScreen.TOKEN), data.getStringExtra(SignInScreen.EMAIL)));
        } else {
            callback.onLoginFailed(SignInScreen.FAILED.equals(outcome) ? AUTH_FAILED : AUTH_CANCELED);
        }
        return true;
    }
}
