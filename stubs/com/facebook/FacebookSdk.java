// Stand-in for the Facebook SDK's FacebookSdk: the app id, the application context and the auto-logging flags.
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class FacebookSdk {
    private static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";
    private static volatile Context applicationContext;
    private static volatile String applicationId;
    private static volatile boolean autoInitEnabled;
    private static volatile boolean fullyInitialized;
    private static volatile boolean autoLogAppEventsEnabled = true;

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static void fullyInitialize() {
        fullyInitialized = true;
    }

    /** Keeps the application context; without an app id set before, reads it from the manifest meta-data. */
    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        if (applicationId == null) {
            try {
                ApplicationInfo info = applicationContext.getPackageManager()
                        .getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
                Object id = info.metaData == null ? null : info.metaData.get(APPLICATION_ID_PROPERTY);
                applicationId = id == null ? null : String.valueOf(id);
            } catch (PackageManager.NameNotFoundException ignored) {
                // no manifest entry: the app id stays unset
            }
        }
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) {
            throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        return applicationContext;
    }
}
