/*
 * Sets the Line holder's icon button and switch from its row while ButterKnife.bind runs in that
 * holder's init, before the holder turns off the button's focus and clicks.
 */
package ui.map.mapsettings

import android.view.View

import androidx.appcompat.widget.SwitchCompat

import butterknife.Unbinder

import com.garmin.android.apps.explore.R

import butterknife.internal.Utils as ViewBindingUtils

import ui.collection.ExploreListIconButton

// Named so ButterKnife finds it from the target's class name plus "_ViewBinding".
class `MapSettingsListItemViewHolder$Line_ViewBinding`(target: MapSettingsListItemViewHolder.Line, view: View) : Unbinder {
    init {
        target.line = ViewBindingUtils.findRequiredViewAsType(view, R.id.map_setting_line, "field 'line'", ExploreListIconButton::class.java)
        target.toggle = ViewBindingUtils.findRequiredViewAsType(view, R.id.map_setting_line_switch, "field 'toggle'", SwitchCompat::class.java)
    }

    /**
     * Does nothing, so the bound fields stay set after unbind.
     */
    override fun unbind() {}
}
