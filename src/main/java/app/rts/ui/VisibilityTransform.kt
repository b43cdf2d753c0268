package app.rts.ui

import android.content.Context
import android.view.View
import com.garmin.welnonix.app.transforms.base.Transform

/**
 * Ignores the attribute map; visibility is fixed when the transform is constructed.
 */
class VisibilityTransform(context: Context, private val visible: Boolean) : Transform(context) {

    /**
     * Returns View.GONE when [visible] is false, View.VISIBLE otherwise
     *
     * @param viewAttributeMap key value associated with attributes
     * @return visibility of the view
     */
    override fun getViewId(viewAttributeMap: Map<String, Any>): Int? {
        return if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
