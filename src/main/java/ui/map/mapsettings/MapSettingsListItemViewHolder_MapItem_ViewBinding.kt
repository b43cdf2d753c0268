/*
 * Sets a MapItem holder's name label and delete button from its row while ButterKnife.bind runs in
 * the holder's init.
 */
package ui.map.mapsettings

import android.view.View
import android.widget.TextView

import butterknife.Unbinder

import com.garmin.android.apps.explore.R

import butterknife.internal.Utils as ViewBindingUtils

// Named so ButterKnife finds it from the target's class name plus "_ViewBinding".
class `MapSettingsListItemViewHolder$MapItem_ViewBinding`(target: MapSettingsListItemViewHolder.MapItem, view: View) : Unbinder {
    init {
        target.mapName = ViewBindingUtils.findRequiredViewAsType(view, R.id.map_name_label, "field 'mapName'", TextView::class.java)
        // The delete button is taken as a plain View with no type check, and it becomes the
        // holder's touch target.
        target.button = ViewBindingUtils.findRequiredView(view, R.id.delete_map_button, "field 'button'")
    }

    override fun unbind() {}
}
