package com.garmin.nativemapengine

import android.opengl.GLSurfaceView

/**
 * Configures this [GLSurfaceView] for EGL version 2, using the
 * [EglContextFactory] and [EglConfigChooser].
 */
internal fun GLSurfaceView.configure() {
    // First, set the EGL context to version 2.
    setEGLContextClientVersion(2)

    // The factory also requests client version 2, matching the call above.
    setEGLContextFactory(EglContextFactory())
    setEGLConfigChooser(EglConfigChooser())
}
