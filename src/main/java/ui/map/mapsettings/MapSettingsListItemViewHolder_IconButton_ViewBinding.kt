/*
 * Fills the four view fields of an IconButton holder from its row when that holder's init calls
 * ButterKnife.bind.
 */
package ui.map.mapsettings

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import butterknife.Unbinder

import com.garmin.android.apps.explore.R

import butterknife.internal.Utils as ViewBindingUtils

// Named so ButterKnife finds it from the target's class name plus "_ViewBinding".
class `MapSettingsListItemViewHolder$IconButton_ViewBinding`(target: MapSettingsListItemViewHolder.IconButton, view: View) : Unbinder {
    /**
     * Each lookup throws if the id is missing from the row or the view has a different type, and
     * the quoted string names the field in that error.
     */
    init {
        target.button = ViewBindingUtils.findRequiredView(view, R.id.button, "field 'button'")
        target.title = ViewBindingUtils.findRequiredViewAsType(view, butterknife.R.id.title, "field 'title'", TextView::class.java)
        target.subtitle = ViewBindingUtils.findRequiredViewAsType(view, R.id.subtitle, "field 'subtitle'", TextView::class.java)
        target.icon = ViewBindingUtils.findRequiredViewAsType(view, butterknife.R.id.icon, "field 'icon'", AppCompatImageView::class.java)
    }

    override fun unbind() {}
}
