/*
 * Fills the title and message text fields from the item view by id. A missing view, or one that is
 * not a TextView, stops the binding with an error naming the field.
 */
package ui.legal

import android.view.View
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.garmin.android.apps.explore.R

class `LandingItemViewHolder$TitleAndMessage_ViewBinding`(
    target: LandingItemViewHolder.TitleAndMessage,
    source: View
) : Unbinder {

    init {
        target.title = Utils.findRequiredViewAsType(
            source,
            R.id.title,
            "field 'title'",
            TextView::class.java
        )
        target.message = Utils.findRequiredViewAsType(
            source,
            R.id.message,
            "field 'message'",
            TextView::class.java
        )
    }

    // No bindings to clear.
    override fun unbind() {}
}
