package com.star.union.network.plugin.interfaces;

import android.app.Activity;
import android.app.Application;

/**
 * The ad plugin.
 */
public interface IStarUnionAd {

    void init(Application application, Activity activity);

    void showAd(String slotId, Activity activity, int gravity);

    boolean isReady(String slotId);
}
