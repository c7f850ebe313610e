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
    private static volatile MaxError nextLoadError;

    private final String adUnitId;
    private final String format;
    final Activity activity;
    private MaxAdListener listener;
    private boolean loading;
    private MaxAd loaded;

    FullscreenAd(String adUnitId, String format, Activity activity) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.activity = activity;
    }

    /** Stand-in hook: the next load of any full-screen ad fails with this error. */
    public static void failNextLoad(int code, String message) {
        nextLoadError = new MaxError(code, message);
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
        MaxError error = nextLoadError;
        nextLoadError = null;
        MAIN.post(() -> {
            loading = false;
            if (error != null) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, error);
                }
                return;
            }
            loaded = new MaxAd(adUnitId, format);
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
                listener.onAdDisplayFailed(ad, new MaxError(-24, "Ad is not ready to be shown"));
                return;
            }
            listener.onAdDisplayed(ad);
            played(ad, listener);
            listener.onAdHidden(ad);
        });
    }

    /** What happens between display and hide. */
    void played(MaxAd ad, MaxAdListener listener) {
    }
}
