// Stand-in for the Adjust SDK's config handed to Adjust.onCreate (nothing is sent anywhere, so its values go unused).
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";

    public AdjustConfig(Context context, String appToken, String environment) {
    }
}
