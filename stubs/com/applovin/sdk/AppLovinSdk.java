// Stand-in for AppLovin's AppLovinSdk: initializes on the main looper; consent applies where the device's region is in the EEA, UK or Switzerland.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static final Set<String> CONSENT_REGIONS = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT",
            "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH"));
    private static AppLovinSdk instance;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void setMediationProvider(String mediationProvider) {
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        // The state comes from the locale's country in this stub; the real SDK gets it from
        // AppLovin's servers.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String region = locale.getCountry().toUpperCase(Locale.ROOT);
        AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration(region.isEmpty()
                ? AppLovinSdkConfiguration.ConsentDialogState.UNKNOWN
                : CONSENT_REGIONS.contains(region) ? AppLovinSdkConfiguration.ConsentDialogState.APPLIES
                : AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY);
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(configuration));
    }
}
