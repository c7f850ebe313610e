/*
 * Singleton that loads an ad implementation by class name at init and forwards show and readiness
 * queries to it. Until init succeeds, showAd does nothing and isReady answers false for every
 * scene.
 */
package com.star.union.network.plugin;

import android.app.Activity;
import android.app.Application;

import com.star.union.network.plugin.interfaces.IStarUnionAd;

public class StarAd extends ElvaTorBase {

    private IStarUnionAd ad;

    private static final StarAd instance = new StarAd();

    public static StarAd getInstance() {
        return instance;
    }

    /**
     * A failed load or cast prints the error and returns false without calling the
     * implementation's init.
     */
    @Override
    public boolean init(String className, Application application, Activity activity) {
        try {
            Class clazz = Class.forName(className);
            ad = (IStarUnionAd) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        ad.init(application, activity);
        return true;
    }

    public void showAd(String sceneType, Activity activity, int dialogStyle) {
        if (ad != null) {
            ad.showAd(sceneType, activity, dialogStyle);
        }
    }

    public boolean isReady(String sceneType) {
        if (ad != null) {
            return ad.isReady(sceneType);
        }
        return false;
    }
}
