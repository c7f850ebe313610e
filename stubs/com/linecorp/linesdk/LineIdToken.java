// Stand-in for the LINE SDK's LineIdToken: the OpenID token of a sign-in that asked for the openid scope.
package com.linecorp.linesdk;

public final class LineIdToken {
    private final String rawString;

    public LineIdToken(String rawString) {
        this.rawString = rawString;
    }

    @Override
    public String toString() {
        return "LineIdToken{rawString='" + rawString + "'}";
    }
}
