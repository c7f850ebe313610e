// Stand-in for the LINE SDK's LineProfile.
package com.linecorp.linesdk;

public final class LineProfile {
    private final String userId;

    public LineProfile(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
