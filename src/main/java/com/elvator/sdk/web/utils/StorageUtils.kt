/*
 * Reports total RAM and data-partition size as whole decimal gigabytes rounded up. It also gives
 * two-decimal strings that fall back to "N/A" on error.
 */
package com.elvator.sdk.web.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.StatFs

object StorageUtils {
    fun getTotalRamGB(context: Context): Long {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        // Rounds up in units of 10^9 bytes: 5,800,000,000 bytes gives 5.8, then 6.
        return kotlin.math.ceil(memoryInfo.totalMem / 1000000000.0).toLong()
    }

    fun getTotalRomGB(): Long {
        val stat = StatFs(Environment.getDataDirectory().path)
        val blockSize = stat.blockSizeLong
        val totalBlocks = stat.blockCountLong
        val totalBytes = totalBlocks * blockSize
        return kotlin.math.ceil(totalBytes / 1_000_000_000.0).toLong()
    }

    fun getFormattedRamSize(context: Context): String {
        return try {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)

            // String.format uses the default locale, so the decimal separator may be a comma.
            String.format("%.2f GB", memoryInfo.totalMem / 1_000_000_000.0)
        } catch (e: Exception) {
            "N/A"
        }
    }

    fun getFormattedRomSize(): String {
        return try {
            // Measures the external storage directory, not the data directory used by
            // getTotalRomGB.
            String.format("%.2f GB", Environment.getExternalStorageDirectory().totalSpace / 1_000_000_000.0)
        } catch (e: Exception) {
            "N/A"
        }
    }
}
