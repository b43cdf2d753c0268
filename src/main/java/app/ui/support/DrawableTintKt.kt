package app.ui.support

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

/** A tinted copy of this drawable (mutated, so other users of the same resource keep their colour); null stays null. */
fun Drawable?.tintDrawable(@ColorInt color: Int): Drawable? =
    this?.let { DrawableCompat.wrap(it.mutate()).also { wrapped -> DrawableCompat.setTint(wrapped, color) } }
