package app.map2

import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface

/**
 * EGLContext, EGLDisplay and EGLSurface handles (data class)
 */
data class OpenGLHandles(val context: EGLContext,
                    val display: EGLDisplay,
                    val surface: EGLSurface)
