// Stand-in for the Play Games Services v2 SDK: its start; the other calls need it to have run.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    private static volatile boolean initialized;

    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        initialized = true;
    }

    static void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("PlayGamesSdk.initialize(Context) has not been called");
        }
    }
}
