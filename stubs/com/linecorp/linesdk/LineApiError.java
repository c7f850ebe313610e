// Stand-in for the LINE SDK's LineApiError: why a sign-in did not succeed.
package com.linecorp.linesdk;

public final class LineApiError {
    private final String message;

    public LineApiError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "LineApiError{message='" + message + "'}";
    }
}
