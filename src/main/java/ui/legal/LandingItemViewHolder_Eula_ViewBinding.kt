/*
 * Fills the EULA holder's link, toggle group and checkbox from the item view by id, checking each
 * view's type as it goes. A missing view or a view of another type stops the binding with an error
 * naming the field.
 */
package ui.legal

import android.view.View
import android.view.ViewGroup
import butterknife.Unbinder
import butterknife.internal.Utils
import com.garmin.android.apps.explore.R
import com.google.android.material.checkbox.MaterialCheckBox

class `LandingItemViewHolder$Eula_ViewBinding`(
    target: LandingItemViewHolder.Eula,
    source: View
) : Unbinder {

    init {
        target.link = Utils.findRequiredViewAsType(
            source,
            R.id.link,
            "field 'link'",
            android.widget.Button::class.java
        )
        // Typed only as ViewGroup, so any container layout is accepted here.
        target.toggleAndLabel = Utils.findRequiredViewAsType(
            source,
            R.id.toggleAndLabel,
            "field 'toggleAndLabel'",
            ViewGroup::class.java
        )
        target.toggle = Utils.findRequiredViewAsType(
            source,
            R.id.toggle,
            "field 'toggle'",
            MaterialCheckBox::class.java
        )
    }

    // No bindings to clear.
    override fun unbind() {}
}
