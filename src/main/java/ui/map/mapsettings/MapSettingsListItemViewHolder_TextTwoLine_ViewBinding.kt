/*
 * Sets a TextTwoLine holder's two text views from its row when the holder's init calls
 * ButterKnife.bind.
 */
package ui.map.mapsettings

import android.view.View
import android.widget.TextView

import butterknife.Unbinder

import com.garmin.android.apps.explore.R

import butterknife.internal.Utils as ViewBindingUtils

// Named so ButterKnife finds it from the target's class name plus "_ViewBinding".
class `MapSettingsListItemViewHolder$TextTwoLine_ViewBinding`(target: MapSettingsListItemViewHolder.TextTwoLine, view: View) : Unbinder {
    /**
     * Both lookups are required: a row that lacks either id, or has a non-TextView there, throws.
     */
    init {
        target.primary = ViewBindingUtils.findRequiredViewAsType(view, R.id.primary_text, "field 'primary'", TextView::class.java)
        target.secondary = ViewBindingUtils.findRequiredViewAsType(view, R.id.secondary_text, "field 'secondary'", TextView::class.java)
    }

    override fun unbind() {}
}
