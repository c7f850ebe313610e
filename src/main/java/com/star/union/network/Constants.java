package com.star.union.network;

public class Constants {
    /**
     * Open-gateway hosts for the "formal" environment, tried in order by the retry interceptor.
     * The first entry is the one requests are built with.
     */
    public static String[] OPEN_GATEWAY_BASE_URLS = new String[] {
            "https://gw.alpha.example/"
    };
}
