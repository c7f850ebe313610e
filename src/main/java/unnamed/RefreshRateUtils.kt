package unnamed

import android.content.Context
import android.view.WindowManager

/**
 * 屏幕刷新率
 */
object RefreshRateUtils {
    /**
     * @return 默认屏幕当前刷新率（Hz，四舍五入），取不到时为 0
     */
    @Suppress("DEPRECATION")
    fun getCurrentRefreshRate(context: Context): Int {
        return try {
            // Application Context 也可用的 WindowManager.defaultDisplay（Context.display 仅限界面 Context）
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // Rounded to whole Hz; for example 59.94 gives 60. Any failure, including a missing
            // window service, gives 0.
            Math.round(wm.defaultDisplay.refreshRate)
        } catch (e: Exception) {
            0
        }
    }
}
