/*
 * Creates and destroys the EGL contexts a GLSurfaceView renders with, asking for client version 2
 * and sharing objects with no other context.
 */
package com.garmin.nativemapengine

import android.opengl.GLSurfaceView

import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay

/**
 * The [EGLContextFactory] is used to create EGL contexts that are used with the [GLSurfaceView].
 */
internal class EglContextFactory : GLSurfaceView.EGLContextFactory {

    override fun createContext(egl: EGL10, display: EGLDisplay?, eglConfig: EGLConfig?): EGLContext {
        val attributes = intArrayOf(EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE);

        // EGL_NO_CONTEXT as the share argument means no textures or buffers are shared.
        return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attributes)
    }

    override fun destroyContext(egl: EGL10, display: EGLDisplay?, context: EGLContext?) {
        egl.eglDestroyContext(display, context)
    }

    companion object {
        /**
         * Attribute key paired with 2 in createContext; the EGL10 interface supplies no constant
         * for it.
         */
        private const val EGL_CONTEXT_CLIENT_VERSION = 0x3098
    }
}
