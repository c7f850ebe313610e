// Stands in for Unity's com.unity3d.player.UnityPlayer: the player view, and the messages the engine would receive.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** The activity hosting the player, as the engine keeps it. */
    public static Activity currentActivity;

    /** Every message sent to the engine, in order, as "object.method message". */
    public static final List<String> MESSAGES = Collections.synchronizedList(new ArrayList<>());

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setBackgroundColor(Color.BLACK);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Records and prints only; Unity delivers the message to the named game object.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + " " + message;
        MESSAGES.add(line);
        System.out.println("UnitySendMessage " + line);
    }

    /** Stops the player: it leaves its window and no longer stands for the activity. */
    public void quit() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (currentActivity == getContext()) {
            currentActivity = null;
        }
    }
}
