package ui.map.mapsettings

import android.view.View
import android.widget.Button

import butterknife.Unbinder

import com.garmin.android.apps.explore.R

import butterknife.internal.Utils as ViewBindingUtils

// Named so ButterKnife finds it from the target's class name plus "_ViewBinding".
class `MapSettingsListItemViewHolder$ButtonEndAligned_ViewBinding`(target: MapSettingsListItemViewHolder.ButtonEndAligned, view: View) : Unbinder {
    init {
        // The view under mapSettingButton is cast to Button, so that id must be a Button in this
        // row's layout.
        target.buttonTitle = ViewBindingUtils.findRequiredViewAsType(view, R.id.mapSettingButton, "field 'buttonTitle'", Button::class.java)
    }

    override fun unbind() {}
}
