// Stand-in for AppLovin MAX's MaxInterstitialAd; a test can make its next load get no fill (failNextLoad).
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxInterstitialAd extends FullscreenAd {
    private static volatile boolean failNextLoad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(activity);
    }

    /** Test hook: the next interstitial load gets no fill. */
    public static void failNextLoad() {
        failNextLoad = true;
    }

    @Override
    boolean takeLoadFailure() {
        synchronized (MaxInterstitialAd.class) {
            boolean fail = failNextLoad;
            failNextLoad = false;
            return fail;
        }
    }
}
