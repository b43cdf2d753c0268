/*
 * Assigns the button holder's field from the item view by id, failing at once if the view is
 * missing or is not a Button.
 */
package ui.legal

import android.view.View
import butterknife.Unbinder
import butterknife.internal.Utils
import com.garmin.android.apps.explore.R

class `LandingItemViewHolder$Button_ViewBinding`(
    target: LandingItemViewHolder.Button,
    source: View
) : Unbinder {

    init {
        target.button = Utils.findRequiredViewAsType(
            source,
            R.id.button,
            "field 'button'",
            android.widget.Button::class.java
        )
    }

    // No bindings to clear.
    override fun unbind() {}
}
