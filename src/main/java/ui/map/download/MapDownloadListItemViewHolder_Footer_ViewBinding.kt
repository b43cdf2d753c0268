/*
 * Sets the Footer holder's expand button from its row view and throws if
 * map_download_toggle_expand_button is missing or is not a Button.
 */
package ui.map.download

import android.view.View
import android.widget.Button

import butterknife.Unbinder

import com.garmin.android.apps.explore.R

import butterknife.internal.Utils

class `MapDownloadListItemViewHolder$Footer_ViewBinding`(footer: MapDownloadListItemViewHolder.Footer, view: View) : Unbinder {
    init {
        footer.toggleExpandButton = Utils.findRequiredViewAsType(view, R.id.map_download_toggle_expand_button, "field 'toggleExpandButton'", Button::class.java)
    }

    // Nothing to release.
    override fun unbind() {}
}
