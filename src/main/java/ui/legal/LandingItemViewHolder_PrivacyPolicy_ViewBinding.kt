/*
 * Assigns the privacy policy holder's link button from the item view by id, failing at once if the
 * view is missing or not a Button.
 */
package ui.legal

import android.view.View
import butterknife.Unbinder
import butterknife.internal.Utils
import com.garmin.android.apps.explore.R

class `LandingItemViewHolder$PrivacyPolicy_ViewBinding`(
    target: LandingItemViewHolder.PrivacyPolicy,
    source: View
) : Unbinder {

    init {
        target.link = Utils.findRequiredViewAsType(
            source,
            R.id.link,
            "field 'link'",
            android.widget.Button::class.java
        )
    }

    // No bindings to clear.
    override fun unbind() {}
}
