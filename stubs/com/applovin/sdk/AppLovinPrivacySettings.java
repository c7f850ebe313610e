// Stand-in for AppLovin's AppLovinPrivacySettings: takes the user's consent (nothing here shows ads by it).
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {
    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean consent, Context context) {
    }
}
