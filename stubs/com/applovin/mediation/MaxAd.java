// Stand-in for AppLovin MAX's MaxAd: one loaded ad of an ad unit.
package com.applovin.mediation;

public final class MaxAd {
    private final String adUnitId;
    private final String format;

    public MaxAd(String adUnitId, String format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    @Override
    public String toString() {
        return "MaxAd{adUnitId=" + adUnitId + ", format=" + format + "}";
    }
}
