/*
 * Fills the four view fields of a Package holder, which are the BasePackage set without size, when
 * ButterKnife.bind passes it the holder and its row view. Each required lookup throws if an id is
 * missing or its view has another type, and unbind leaves the fields set.
 */
package ui.map.download

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import butterknife.Unbinder

import com.garmin.android.apps.explore.R

import butterknife.internal.Utils

class `MapDownloadListItemViewHolder$Package_ViewBinding`(p: MapDownloadListItemViewHolder.Package, view: View) : Unbinder {
    init {
        p.name = Utils.findRequiredViewAsType(view, R.id.map_download_item_name, "field 'name'", TextView::class.java)
        p.description = Utils.findRequiredViewAsType(view, R.id.map_download_item_description, "field 'description'", TextView::class.java)
        p.icon = Utils.findRequiredViewAsType(view, R.id.map_download_item_icon, "field 'icon'", AppCompatImageView::class.java)
        p.progressBar = Utils.findRequiredViewAsType(view, R.id.map_download_item_progress, "field 'progressBar'", ProgressBar::class.java)
    }

    // Nothing to release.
    override fun unbind() {}
}
