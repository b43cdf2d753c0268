/*
 * Sets a Switch holder's toggle and label from its row while ButterKnife.bind runs in the holder's
 * init.
 */
package ui.map.mapsettings

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import butterknife.Unbinder

import com.garmin.android.apps.explore.R

import butterknife.internal.Utils as ViewBindingUtils

// Named so ButterKnife finds it from the target's class name plus "_ViewBinding".
class `MapSettingsListItemViewHolder$Switch_ViewBinding`(target: MapSettingsListItemViewHolder.Switch, view: View) : Unbinder {
    /**
     * Throws if either id is missing from the row or holds another view type, and the quoted name
     * appears in that error.
     */
    init {
        target.toggle = ViewBindingUtils.findRequiredViewAsType(view, R.id.mapSettingSwitch, "field 'toggle'", SwitchCompat::class.java)
        target.text = ViewBindingUtils.findRequiredViewAsType(view, R.id.mapSettingSwitchText, "field 'text'", TextView::class.java)
    }

    override fun unbind() {}
}
