package com.star.union.starunion.scanner.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /** Shows a short toast, from any thread. */
    public static void showToast(Context context, String msg) {
        // The application context keeps the toast from holding on to an activity.
        Context app = context.getApplicationContext();
        // A toast needs a looper thread, so calls from other threads are posted to the main
        // looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, msg, Toast.LENGTH_SHORT).show());
        }
    }
}
