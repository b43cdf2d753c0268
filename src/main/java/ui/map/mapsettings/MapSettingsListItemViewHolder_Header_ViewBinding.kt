package ui.map.mapsettings

import android.view.View
import android.widget.TextView

import butterknife.Unbinder

import com.garmin.android.apps.explore.R

import butterknife.internal.Utils as ViewBindingUtils

// Named so ButterKnife finds it from the target's class name plus "_ViewBinding".
class `MapSettingsListItemViewHolder$Header_ViewBinding`(target: MapSettingsListItemViewHolder.Header, view: View) : Unbinder {
    init {
        // This fills header from list_item_header_text. The empty unbind below leaves the field
        // pointing at that view.
        target.header = ViewBindingUtils.findRequiredViewAsType(view, R.id.list_item_header_text, "field 'header'", TextView::class.java)
    }

    override fun unbind() {}
}
