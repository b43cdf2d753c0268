package app.views

import android.content.Context
import android.graphics.drawable.Drawable
import com.garmin.welnonix.app.transforms.base.Transform

/**
 * Transform that can supply a drawable for the right icon of a row.
 */
open class IconTransform(context: Context) : Transform(context) {

    /**
     * Returns the drawable for the given view attributes, or null when there is none.
     */
    open fun createDrawable(viewAttributes: Map<String, Any?>): Drawable? {
        // Default supplies no drawable, so SingleLabelView falls back to the tertiary icon info.
        return null
    }
}
