// Stand-in for Play services' availability check (play-services-base): available unless a test says otherwise.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();
    private static volatile int status = ConnectionResult.SUCCESS;

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    /** Test hook: what the check answers (a ConnectionResult code, e.g. SERVICE_MISSING); SUCCESS by default. */
    public static void setStatus(int connectionResult) {
        status = connectionResult;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        return status;
    }
}
