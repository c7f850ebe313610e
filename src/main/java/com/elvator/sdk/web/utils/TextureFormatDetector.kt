package com.elvator.sdk.web.utils

import android.app.ActivityManager
import android.content.Context
import android.opengl.EGL14
import android.opengl.GLES20

/**
 * 纹理压缩格式检测：是否支持 ASTC
 */
class TextureFormatDetector private constructor() {
    companion object {
        private const val ASTC_EXTENSION = "GL_KHR_texture_compression_astc_ldr"
        private val detector by lazy { TextureFormatDetector() }

        fun getInstance(): TextureFormatDetector = detector
    }

    /**
     * Cached after the first check; null means it has not been checked yet.
     */
    private var astcSupported: Boolean? = null

    fun isASTCSupported(context: Context): Boolean {
        astcSupported?.let { return it }
        // OpenGL ES 3.2 起 ASTC LDR 为必备格式，否则查询 GL 扩展列表
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // reqGlEsVersion keeps the major version in the high 16 bits, so 0x30002 is 3.2.
        val supported = am.deviceConfigurationInfo.reqGlEsVersion >= 0x30002 ||
            (glExtensions()?.contains(ASTC_EXTENSION) ?: false)
        astcSupported = supported
        return supported
    }

    /**
     * 建一个临时的 EGL pbuffer 上下文读取 GL_EXTENSIONS，失败时为 null
     */
    private fun glExtensions(): String? {
        return try {
            // A thread with a current GL context answers directly. Elsewhere glGetString returns
            // null, and a temporary context is built below.
            GLES20.glGetString(GLES20.GL_EXTENSIONS)?.let { return it }
            val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
            val version = IntArray(2)
            if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) return null
            try {
                val configs = arrayOfNulls<android.opengl.EGLConfig>(1)
                val count = IntArray(1)
                val attrs = intArrayOf(EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE)
                if (!EGL14.eglChooseConfig(display, attrs, 0, configs, 0, 1, count, 0) || count[0] == 0) return null
                val ctx = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0)
                val surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                    intArrayOf(EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE), 0)
                try {
                    if (!EGL14.eglMakeCurrent(display, surface, surface, ctx)) return null
                    GLES20.glGetString(GLES20.GL_EXTENSIONS)
                } finally {
                    // The context is released from this thread before the surface and context are
                    // destroyed.
                    EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
                    EGL14.eglDestroySurface(display, surface)
                    EGL14.eglDestroyContext(display, ctx)
                }
            } finally {
                // Runs on every path once eglInitialize has succeeded, including the early
                // returns.
                EGL14.eglTerminate(display)
            }
        } catch (e: Throwable) {
            // 无 GL 驱动（如模拟环境）时视为不支持
            null
        }
    }
}
