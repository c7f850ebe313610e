package com.star.union.network.entity.response;

/**
 * Whether the data-consent popup is to be shown, and where the server places the device.
 */
public class MDAResponse {
    /**
     * False when the reply omits popup, so a missing key shows nothing.
     */
    public boolean popup;
    public String country;
    public String country_code;
    public String ip;

    public boolean isPopup() {
        return popup;
    }

    public String getCountry() {
        return country;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getIp() {
        return ip;
    }
}
