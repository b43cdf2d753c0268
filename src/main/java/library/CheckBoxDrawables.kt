/*
 * Loads the three checkbox state drawables once, when the object is built, from the given
 * context's resources.
 */
package library

import android.content.Context
import android.graphics.drawable.Drawable
import com.garmin.android.apps.explore.R
import app.compat.drawable.a_2
import f5.g_2

class CheckBoxDrawables(private val context: Context) {
    private fun loadTintedDrawable(resId: Int): Drawable {
        val drawable = g_2.b(context.resources, resId, null)
        // The !! throws if the lookup yields null, and mutate() keeps this drawable's state from
        // being shared with other drawables of the same resource.
        return a_2.r(drawable!!)
            .mutate()
    }

    val checkedDrawable = loadTintedDrawable(R.drawable.ic_check_box_white_24dp)
    val uncheckedDrawable = loadTintedDrawable(R.drawable.ic_check_box_outline_blank_white_24dp)
    val indeterminateDrawable = loadTintedDrawable(R.drawable.ic_indeterminate_check_box_white_24dp)
}
