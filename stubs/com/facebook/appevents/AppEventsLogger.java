// Stand-in for the Facebook SDK's AppEventsLogger: keeps every logged event in order so a run can read them.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {
    /** One logged event, as the app handed it over. */
    public static final class Event {
        public final String name;
        public final double valueToSum;
        public final Bundle parameters;

        Event(String name, double valueToSum, Bundle parameters) {
            this.name = name;
            this.valueToSum = valueToSum;
            this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(name).append(" ").append(valueToSum);
            for (String key : parameters.keySet()) {
                sb.append(" ").append(key).append("=").append(parameters.get(key));
            }
            return sb.toString();
        }
    }

    private static final List<Event> LOGGED = new CopyOnWriteArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Event event = new Event(eventName, valueToSum, parameters);
        // Kept for the life of the process; the real logger flushes events to Facebook in batches.
        LOGGED.add(event);
        Log.i("AppEventsLogger", event.toString());
    }

    /** Stand-in hook: the events logged so far, oldest first. */
    public static List<Event> loggedEvents() {
        return new ArrayList<>(LOGGED);
    }
}
