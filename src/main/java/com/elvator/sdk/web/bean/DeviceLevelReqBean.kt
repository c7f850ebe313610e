/*
 * Gathers device hardware and display details into one request bean. The Build defaults supply
 * model, manufacturer and OS release at construction. init then fills the CPU, ASTC support,
 * memory, storage, refresh rate, resolution and GPU fields from utility classes, changing this
 * instance and returning it so calls can chain.
 */
package com.elvator.sdk.web.bean

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.text.TextUtils
import com.elvator.sdk.web.utils.DisplayMetricsCompat
import com.elvator.sdk.web.utils.GpuUtils
import com.elvator.sdk.web.utils.StorageUtils
import com.elvator.sdk.web.utils.SystemUtils
import com.elvator.sdk.web.utils.TextureFormatDetector
import unnamed.RefreshRateUtils

data class DeviceLevelReqBean(
    var astc_support: Int? = null,
    var cpu_type: String? = null,
    var device_type: String? = Build.MODEL,
    var gpu_name: String? = null,
    var manufacturer: String? = Build.MANUFACTURER,
    var ram: Any? = null,
    var rom: Any? = null,
    var refresh_rate: Int? = null,
    var resolution_height: Int? = null,
    var resolution_width: Int? = null,
    val system_type: Int = 1,
    var system_version: String = android.os.Build.VERSION.RELEASE,
) {
    fun init(context: Context): DeviceLevelReqBean {
        try {
            val cpuName = SystemUtils.getCpuName()
            // An empty or null CPU name leaves cpu_type as it was.
            if (!TextUtils.isEmpty(cpuName)) {
                this.cpu_type = cpuName
            }
            //astc_support 是否支持
            this.astc_support =
                if (TextureFormatDetector.getInstance().isASTCSupported(context)) 1 else 2
            //内存大小
            this.ram = StorageUtils.getTotalRamGB(context)
            // ram and rom are typed Any, so whatever the storage helpers return is stored
            // unchanged.
            this.rom = StorageUtils.getTotalRomGB()
            //刷新率
            val hz: Int = RefreshRateUtils.getCurrentRefreshRate(context)
            // Rates of 0 or below are ignored, which leaves refresh_rate at its prior value.
            if (hz > 0) {
                this.refresh_rate = hz
            }
            //分辩率
            val resolution: Point =
                DisplayMetricsCompat.getScreenResolution(context)
            this.resolution_width = resolution.x
            this.resolution_height = resolution.y
            this.gpu_name = GpuUtils.getGpuName()
        } catch (e: Exception) {
            // Any exception stops filling at the failing step; for example, a throw while reading
            // resolution leaves gpu_name unset but keeps the fields already set.
            e.printStackTrace()
        }
        return this
    }
}
