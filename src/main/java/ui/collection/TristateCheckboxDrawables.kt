/*
 * Loads the checked, blank and indeterminate checkbox vector icons once per instance, when the
 * fields are initialized in declaration order.
 */
package ui.collection

import android.content.Context
import android.graphics.drawable.Drawable
import com.garmin.android.apps.explore.R
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import androidx.core.graphics.drawable.DrawableCompat

class TristateCheckboxDrawables(private val context: Context) {
    val checkedDrawable: Drawable =
        wrapDrawable(R.drawable.ic_check_box_white_24dp)

    val uncheckedDrawable: Drawable =
        wrapDrawable(R.drawable.ic_check_box_outline_blank_white_24dp)

    val indeterminateDrawable: Drawable =
        wrapDrawable(R.drawable.ic_indeterminate_check_box_white_24dp)

    /**
     * Wraps for tint support and mutates, so tinting these copies leaves other users of the same
     * resource alone; throws if the vector cannot be created.
     */
    private fun wrapDrawable(res: Int): Drawable =
        DrawableCompat.wrap(VectorDrawableCompat.create(context.resources, res, null)!!).mutate()
}
