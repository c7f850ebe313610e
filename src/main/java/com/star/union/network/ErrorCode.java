package com.star.union.network;

/**
 * Result codes handed to listeners. Server codes come from the reply's "code"; the others are
 * set by the SDK itself when no usable reply arrives.
 */
public class ErrorCode {

    /**
     * Negative codes are never sent by the server, so they cannot clash with a server code.
     */
    public enum Server {
        /**
         * Success is 20000, not 0 or 200.
         */
        SUCCESS(20000, "success"),
        NETWORK_ERROR(-1, "network error"),
        ENCRYPT_ERROR(-2, "encrypt error"),
        PAY_EXCEPTION(-3, "pay exception"),
        BUILD_ORDER_FAILED(-4, "build order failed"),
        GOOGLE_SERVICE_IS_NOT_Available(-5, "google service is not available");

        public final int code;
        public final String msg;

        Server(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
