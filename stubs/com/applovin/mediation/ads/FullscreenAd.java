// Stand-in for what AppLovin MAX's full-screen ads share: load, show and hide, answered on the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

abstract class FullscreenAd {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    final Activity activity;
    private MaxAdListener listener;
    private boolean loading;
    private MaxAd loaded;

    FullscreenAd(Activity activity) {
        this.activity = activity;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /** Loads on the main looper; a second call while loading or while an ad is ready does nothing. */
    public void loadAd() {
        if (loading || loaded != null) {
            return;
        }
        loading = true;
        boolean noFill = takeLoadFailure();
        MAIN.post(() -> {
            loading = false;
            if (noFill) {
                if (listener != null) {
                    listener.onAdLoadFailed(null, new MaxError(204, "No fill"));
                }
                return;
            }
            loaded = new MaxAd();
            if (listener != null) {
                listener.onAdLoaded(loaded);
            }
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    /** Plays the ready ad (displayed, played, hidden); without one, the display fails. An ad plays once. */
    public void showAd() {
        MaxAd ad = loaded;
        loaded = null;
        MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            if (ad == null || activity.isFinishing()) {
                listener.onAdDisplayFailed(ad, new MaxError(-1, "Ad is not ready to be shown"));
                return;
            }
            listener.onAdDisplayed(ad);
            played(ad, listener);
            listener.onAdHidden(ad);
        });
    }

    /** Whether this load is to fail (a test's hook). */
    boolean takeLoadFailure() {
        return false;
    }

    /** What happens between display and hide. */
    void played(MaxAd ad, MaxAdListener listener) {
    }
}
