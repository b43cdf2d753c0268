/*
 * Picks an EGL framebuffer config in two passes. The first pass asks EGL how many configs meet the
 * minimum attributes, and the second fetches that many. The scan then keeps only 5-6-5 colour with
 * no alpha and at least 16 depth bits. It returns the first such config that also has sample
 * buffers and an 8-bit stencil, else the last plain match, else null.
 */
package com.garmin.nativemapengine

import android.opengl.GLSurfaceView

import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLDisplay

/**
 * A config chooser that requests at least four bits per channel and 16 bits of depth, and prefers
 * an RGB565 config with no alpha.
 */
internal class EglConfigChooser : GLSurfaceView.EGLConfigChooser {

    companion object {
        /**
         * Key-value pairs read by eglChooseConfig up to the EGL_NONE terminator, so a new
         * attribute must go before it as a pair.
         */
        private val CONFIG_ATTRIBUTES = intArrayOf(
                EGL10.EGL_RED_SIZE, 4,
                EGL10.EGL_GREEN_SIZE, 4,
                EGL10.EGL_BLUE_SIZE, 4,
                EGL10.EGL_RENDERABLE_TYPE, 4,     // EGL_RENDERABLE_TYPE
                EGL10.EGL_DEPTH_SIZE, 16,
                EGL10.EGL_NONE
        )
    }

    override fun chooseConfig(egl: EGL10, display: EGLDisplay): EGLConfig? {
        val num = IntArray(1)
        // With a null array and size 0, EGL only writes the count of matching configs into num.
        egl.eglChooseConfig(display, CONFIG_ATTRIBUTES, null, 0, num)

        val numConfigs = num[0]

        if (numConfigs <= 0) {
            throw IllegalArgumentException("No matching egl configurations")
        }

        val configs = arrayOfNulls<EGLConfig>(numConfigs)
        // Second call fills the array sized from the count just read.
        egl.eglChooseConfig(display, CONFIG_ATTRIBUTES, configs, numConfigs, num)

        return selectConfig(egl, display, configs)
    }

    private fun selectConfig(egl: EGL10, display: EGLDisplay, configs: Array<out EGLConfig?>): EGLConfig? {
        var fallbackConfig: EGLConfig? = null
        for (config in configs) {
            if (config == null) {
                continue
            }
            val depth = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0)
            val sampleBuffers = getConfigAttrib(egl, display, config, EGL10.EGL_SAMPLE_BUFFERS, 0)
            val stencil = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0)

            // 565 with no alpha, you probably really want some anti-aliasing
            val r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0)
            val g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0)
            val b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0)
            val a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0)

            // An 8-8-8-8 config is skipped here because r is 8, even though it passed the minimums
            // requested from EGL.
            if (r != 5 || g != 6 || b != 5 || a != 0 || depth < 16) {
                continue
            }
            // The first match with multisampling and an 8-bit stencil wins at once, ending the
            // scan.
            if (sampleBuffers > 0 && stencil >= 8) {
                return config
            }

            // Remember the last matching config
            fallbackConfig = config
        }

        // Use the last matching config without multisampling or stencil
        return fallbackConfig
    }

    private fun getConfigAttrib(egl: EGL10, display: EGLDisplay, config: EGLConfig, attribute: Int, defaultValue: Int): Int {
        val ret = IntArray(1)
        // A failed query yields the default 0, so a config whose red size cannot be read is
        // skipped as non-565.
        return if (egl.eglGetConfigAttrib(display, config, attribute, ret)) {
            ret[0]
        } else defaultValue

    }
}
