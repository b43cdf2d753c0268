/*
 * Fills the five view fields of a Type holder, which are the Package set plus the chevron image,
 * when ButterKnife.bind hands it the holder and its row view. Lookups run in the order written and
 * throw at the first id that is missing or of the wrong type, so fields assigned before that point
 * stay set while construction fails.
 */
package ui.map.download

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import butterknife.Unbinder

import com.garmin.android.apps.explore.R

import butterknife.internal.Utils

class `MapDownloadListItemViewHolder$Type_ViewBinding`(type: MapDownloadListItemViewHolder.Type, view: View) : Unbinder {
    init {
        type.name = Utils.findRequiredViewAsType(view, R.id.map_download_item_name, "field 'name'", TextView::class.java)
        type.description = Utils.findRequiredViewAsType(view, R.id.map_download_item_description, "field 'description'", TextView::class.java)
        type.icon = Utils.findRequiredViewAsType(view, R.id.map_download_item_icon, "field 'icon'", AppCompatImageView::class.java)
        type.progressBar = Utils.findRequiredViewAsType(view, R.id.map_download_item_progress, "field 'progressBar'", ProgressBar::class.java)
        type.chevron = Utils.findRequiredViewAsType(view, R.id.map_download_item_chevron, "field 'chevron'", AppCompatImageView::class.java)
    }

    // Nothing to release.
    override fun unbind() {}
}
