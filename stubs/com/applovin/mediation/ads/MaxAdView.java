// Stand-in for AppLovin MAX's MaxAdView: a banner view that loads a plain stand-in creative and refreshes it.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private static final long REFRESH_MS = 30_000;
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private boolean autoRefresh;
    private final Runnable refresh = this::loadAd;

    public MaxAdView(String adUnitId, MaxAdFormat format, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void startAutoRefresh() {
        autoRefresh = true;
    }

    /** Shows a new creative on the main looper; with auto-refresh on, the next one follows after 30 s. */
    public void loadAd() {
        FullscreenAd.MAIN.removeCallbacks(refresh);
        FullscreenAd.MAIN.post(() -> {
            TextView creative = new TextView(getContext());
            creative.setText("Ad · " + adUnitId);
            creative.setTextColor(Color.DKGRAY);
            creative.setBackgroundColor(Color.LTGRAY);
            creative.setGravity(Gravity.CENTER);
            removeAllViews();
            addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (listener != null) {
                listener.onAdLoaded(new MaxAd());
            }
            if (autoRefresh) {
                FullscreenAd.MAIN.postDelayed(refresh, REFRESH_MS);
            }
        });
    }
}
