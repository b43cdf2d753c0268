package ui.map.mapsettings

import android.view.View
import android.widget.TextView

import butterknife.Unbinder

import com.garmin.android.apps.explore.R

import butterknife.internal.Utils as ViewBindingUtils

// Named so ButterKnife finds it from the target's class name plus "_ViewBinding".
class `MapSettingsListItemViewHolder$Info_ViewBinding`(target: MapSettingsListItemViewHolder.Info, view: View) : Unbinder {
    init {
        // mapSettingInfo must be a TextView in this row's layout for the typed lookup to fill
        // info.
        target.info = ViewBindingUtils.findRequiredViewAsType(view, R.id.mapSettingInfo, "field 'info'", TextView::class.java)
    }

    override fun unbind() {}
}
