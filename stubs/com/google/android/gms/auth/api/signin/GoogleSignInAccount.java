// Stand-in for Google Sign-In (play-services-auth): the account a sign-in gave.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String idToken;

    GoogleSignInAccount(String id, String email, String idToken) {
        this.id = id;
        this.email = email;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    /** Null unless the sign-in asked for the e-mail. */
    public String getEmail() {
        return email;
    }

    /** Null unless the sign-in asked for an ID token. */
    public String getIdToken() {
        return idToken;
    }

    /** The device account, known only when the e-mail was asked for. */
    public Account getAccount() {
        return email == null ? null : new Account(email, "com.google");
    }
}
