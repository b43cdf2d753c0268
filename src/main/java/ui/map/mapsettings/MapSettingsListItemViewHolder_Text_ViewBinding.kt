/*
 * Sets a Text holder's two labels and its button from its row while ButterKnife.bind runs in the
 * holder's init.
 */
package ui.map.mapsettings

import android.view.View
import android.widget.TextView

import butterknife.Unbinder

import com.garmin.android.apps.explore.R

import butterknife.internal.Utils as ViewBindingUtils

// Named so ButterKnife finds it from the target's class name plus "_ViewBinding".
class `MapSettingsListItemViewHolder$Text_ViewBinding`(target: MapSettingsListItemViewHolder.Text, view: View) : Unbinder {
    init {
        target.text = ViewBindingUtils.findRequiredViewAsType(view, R.id.mapSettingButtonText, "field 'text'", TextView::class.java)
        target.secondary = ViewBindingUtils.findRequiredViewAsType(view, R.id.mapSettingButtonSecondary, "field 'secondary'", TextView::class.java)
        // The button is found as a plain View with no type check, and the holder exposes it as its
        // touch target.
        target.button = ViewBindingUtils.findRequiredView(view, R.id.mapSettingButton, "field 'button'")
    }

    override fun unbind() {}
}
