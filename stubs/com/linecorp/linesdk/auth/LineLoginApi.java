// Stand-in for the LINE SDK's LineLoginApi: the sign-in screen's intent, and reading the intent it answers with.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;

import java.util.ArrayList;

import standin.SignInScreen;

public final class LineLoginApi {
    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : params.scopes) {
            scopes.add(scope.getCode());
        }
        return SignInScreen.request(context, "line")
                .putStringArrayListExtra(SignInScreen.SCOPES, scopes)
                .putExtra(SignInScreen.CLIENT_ID, channelId)
                .putExtra(SignInScreen.NONCE, params.nonce);
    }

    /** Reads the sign-in screen's answer; an intent that is not one gives INTERNAL_ERROR. */
    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        String outcome = intent == null ? null : intent.getStringExtra(SignInScreen.OUTCOME);
        if (outcome == null || !"line".equals(intent.getStringExtra(SignInScreen.CHANNEL))) {
            return error(LineApiResponseCode.INTERNAL_ERROR,
                    intent == null ? "Callback intent is null" : "Callback intent has no LINE login result");
        }
        if (SignInScreen.CANCELLED.equals(outcome)) {
            return error(LineApiResponseCode.CANCEL, "Login cancelled");
        }
        if (SignInScreen.FAILED.equals(outcome)) {
            return error(LineApiResponseCode.AUTHENTICATION_AGENT_ERROR, intent.getStringExtra(SignInScreen.ERROR));
        }
        return new LineLoginResult(LineApiResponseCode.SUCCESS,
                new LineProfile(intent.getStringExtra(SignInScreen.USER_ID)),
                intent.getStringExtra(SignInScreen.ID_TOKEN) != null ? new LineIdToken() : null,
                new LineCredential(new LineAccessToken(intent.getStringExtra(SignInScreen.TOKEN))),
                new LineApiError(""));
    }

    private static LineLoginResult error(LineApiResponseCode code, String message) {
        return new LineLoginResult(code, null, null, null, new LineApiError(message));
    }
}
