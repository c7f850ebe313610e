// Stand-in for the LINE SDK's Scope: the permissions asked for at sign-in.
package com.linecorp.linesdk;

public final class Scope {
    public static final Scope PROFILE = new Scope("profile");
    public static final Scope OPENID_CONNECT = new Scope("openid");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }

    /** The scope's name as the sign-in request carries it. */
    public String getCode() {
        return code;
    }
}
