/*
 * Fills all eight view fields of a MapType holder from its row when the holder's init calls
 * ButterKnife.bind, so the row's layout must contain every one of these ids.
 */
package ui.map.mapsettings

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import butterknife.Unbinder

import com.garmin.android.apps.explore.R

import butterknife.internal.Utils as ViewBindingUtils

// Named so ButterKnife finds it from the target's class name plus "_ViewBinding".
class `MapSettingsListItemViewHolder$MapType_ViewBinding`(target: MapSettingsListItemViewHolder.MapType, view: View) : Unbinder {
    /**
     * Each call throws if its id is absent or the view is not of the given class, so a layout
     * missing any of the eight ids fails at bind time rather than later, when a field is read.
     */
    init {
        target.mapType = ViewBindingUtils.findRequiredViewAsType(view, R.id.list_item_header_text, "field 'mapType'", TextView::class.java)
        target.mapsButtonText = ViewBindingUtils.findRequiredViewAsType(view, R.id.mapSettingButtonText, "field 'mapsButtonText'", TextView::class.java)
        target.numberOfMaps = ViewBindingUtils.findRequiredViewAsType(view, R.id.mapSettingButtonSecondary, "field 'numberOfMaps'", TextView::class.java)
        target.toggleButton = ViewBindingUtils.findRequiredViewAsType(view, R.id.mapSettingToggleButton, "field 'toggleButton'", ViewGroup::class.java)
        target.displaySwitchText = ViewBindingUtils.findRequiredViewAsType(view, R.id.mapSettingSwitchText, "field 'displaySwitchText'", TextView::class.java)
        target.displaySwitch = ViewBindingUtils.findRequiredViewAsType(view, R.id.mapSettingSwitch, "field 'displaySwitch'", SwitchCompat::class.java)
        // Looked up as a plain View; MapType returns this view as its touch target.
        target.button = ViewBindingUtils.findRequiredView(view, R.id.mapSettingButton, "field 'button'")
        target.displayToggleGroup = ViewBindingUtils.findRequiredViewAsType(view, R.id.displayToggleGroup, "field 'displayToggleGroup'", LinearLayout::class.java)
    }

    override fun unbind() {}
}
