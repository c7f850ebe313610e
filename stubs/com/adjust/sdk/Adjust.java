// Stand-in for the Adjust SDK: started by onCreate; tracked events are kept in a list a run can read.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Adjust {
    private static final List<AdjustEvent> EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static volatile AdjustConfig config;

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    /** Events are kept whether or not onCreate ran, as the real SDK queues them until it starts. */
    public static void trackEvent(AdjustEvent event) {
        if (event != null && event.eventToken != null && !event.eventToken.isEmpty()) {
            EVENTS.add(event);
        }
    }

    public static boolean isStarted() {
        return config != null;
    }

    public static List<AdjustEvent> trackedEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    public static void reset() {
        EVENTS.clear();
        config = null;
    }
}
