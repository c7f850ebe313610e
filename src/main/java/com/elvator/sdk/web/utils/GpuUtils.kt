/*
 * Finds a GPU name on a best-effort basis, trying the OpenGL renderer string first and then a
 * system property read by reflection; any failure gives null.
 */
package com.elvator.sdk.web.utils

import android.opengl.GLES20
import android.os.Build

object GpuUtils {
    fun getGpuName(): String? {
        return try {
            // 方法1：优先使用OpenGL ES API
            GLES20.glGetString(GLES20.GL_RENDERER)?.let {
                // parseGpuModel never returns null, so any renderer string ends the method here.
                // The fallback runs only when glGetString returns null, as it does without a
                // current GL context.
                parseGpuModel(it)?.let { model -> return model }
            }

            // 方法2：系统属性兜底方案
            getGpuNameByReflection()
        } catch (e: Exception) {
            null
        }
    }

    // 从渲染器信息中提取GPU型号，未匹配时返回原字符串
    private fun parseGpuModel(renderer: String): String {
        // \S* stops at whitespace, so "Mali-G78 MC20" gives "Mali-G78", while "Adreno (TM) 640"
        // gives just "Adreno".
        val regex = """(Mali|Adreno|PowerVR|NVIDIA|Vivante|Apple)\S*""".toRegex()
        return regex.find(renderer)?.value ?: renderer
    }

    // 反射获取系统级GPU信息
    private fun getGpuNameByReflection(): String? {
        return try {
            val hardwareType = when {
                Build.HARDWARE.contains("qcom") -> "ro.hardware.egl"
                Build.HARDWARE.startsWith("mt") -> "ro.board.platform"
                else -> "ro.chipname"
            }
            // Trailing digits are stripped, so "abc123" becomes "abc".
            getSystemProp(hardwareType)?.replace("""\d+$""".toRegex(), "")
        } catch (e: Exception) {
            null
        }
    }

    private fun getSystemProp(key: String): String? {
        return try {
            Class.forName("android.os.SystemProperties")
                .getMethod("get", String::class.java)
                .invoke(null, key) as? String
        } catch (e: Exception) {
            null
        }
    }
}
