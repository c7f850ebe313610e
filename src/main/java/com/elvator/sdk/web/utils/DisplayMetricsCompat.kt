/*
 * Returns the screen size in pixels as a Point, either for the full display including system bars
 * or for the area the app's resources report. The full-display path switches API by Android
 * version and uses the legacy Display on Android 10 and below.
 */
package com.elvator.sdk.web.utils

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.Display
import android.view.WindowManager

object DisplayMetricsCompat {

    /**
     * 获取物理分辨率（包含状态栏/导航栏）
     * @param includeSystemBars true-获取硬件物理高度，false-获取应用可用高度
     */
    fun getScreenResolution(context: Context, includeSystemBars: Boolean = true): Point {
        return if (includeSystemBars) {
            getPhysicalResolution(context)
        } else {
            getAppUsableResolution(context)
        }
    }

    /** 硬件物理分辨率（所见即所得） */
    private fun getPhysicalResolution(context: Context): Point {
        // On Android 11+ the bounds of the maximum window metrics (the whole display, whatever the
        // window's size) are used instead of the deprecated Display size calls.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //Android 11+
            val metrics = context.getSystemService(WindowManager::class.java)
                .maximumWindowMetrics
            Point(
                metrics.bounds.width(),
                metrics.bounds.height()
            )
        } else {
            //Android 10及以下
            val display = getLegacyDisplay(context)
            // If no Display is obtained, the Point keeps its default 0 by 0 size.
            Point()
                .also { display?.getRealSize(it) }
        }
    }

    /** 应用可用高度（不含虚拟按键） */
    private fun getAppUsableResolution(context: Context): Point {
        // Unlike the physical path, no version check is needed because resource display metrics
        // exist on every API level.
        val displayMetrics = context.resources.displayMetrics
        return Point(
            displayMetrics.widthPixels,
            displayMetrics.heightPixels
        )
    }

    /**
     * defaultDisplay is deprecated on newer APIs, hence the suppression.
     */
    @Suppress("DEPRECATION")
    private fun getLegacyDisplay(context: Context): Display? {
        // This is only called from the pre-Android 11 branch, so in the shown code the else branch
        // is the one taken.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        //kotlin特性：当一个表达式以控制流的形式使用时,这种情况下控制分支的代码块最后一个表达式就是返回值。
            context.display
        else {
            context.getSystemService(Context.WINDOW_SERVICE)
                .let { it as WindowManager }.defaultDisplay
        }
    }

}
