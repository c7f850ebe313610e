package com.star.union.starunion.scanner.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBarUtils {

    /**
     * Paints the status bar with a colour resource; on a light colour the bar's icons turn dark so
     * they stay readable.
     */
    public static void setStatusBarColor(Activity activity, int colorResId) {
        int color = activity.getResources().getColor(colorResId);
        Window window = activity.getWindow();
        // Clearing translucency and drawing bar backgrounds are both needed for setStatusBarColor
        // to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // The light-status-bar flag exists only from M. Below that only the colour is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Weighted brightness on a 0..255 scale. White gives 255, above 186, so the icons turn
            // dark; mid grey at 128 keeps them light.
            double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
            if (luminance > 186) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
