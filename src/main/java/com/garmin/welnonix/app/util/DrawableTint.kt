package com.garmin.welnonix.app.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/** Tints [drawable] in place with the colour resource [colorRes]. */
fun tintDrawable(drawable: Drawable, context: Context, colorRes: Int) {
    DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorRes))
}
