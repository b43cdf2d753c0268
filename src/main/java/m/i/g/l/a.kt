package m.i.g.l

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

/**
 * androidx.core's DrawableCompat under its shortened name: i() is wrap.
 */
object a {
    fun i(drawable: Drawable): Drawable = DrawableCompat.wrap(drawable)
}
