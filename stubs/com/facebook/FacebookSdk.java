// Stand-in for the Facebook SDK's FacebookSdk: keeps the application context; app id and auto-logging are taken.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    /**
     * Ignored here; the real SDK keeps the app id.
     */
    public static void setApplicationId(String id) {
    }

    public static void setAutoInitEnabled(boolean enabled) {
    }

    public static void fullyInitialize() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) {
            throw new FacebookException("FacebookSdk.sdkInitialize has not run");
        }
        return applicationContext;
    }
}
