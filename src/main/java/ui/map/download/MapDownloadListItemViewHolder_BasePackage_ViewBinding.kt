/*
 * Fills the five view fields of a BasePackage holder when ButterKnife.bind constructs this class
 * with the holder and its row view. Each lookup finds the view by id and casts it to the field's
 * type, throwing if the id is absent or the type differs; the quoted text only names the field in
 * that error.
 */
package ui.map.download

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import butterknife.Unbinder

import com.garmin.android.apps.explore.R

import butterknife.internal.Utils

/**
 * The dollar sign matches the nested class's JVM name, to which ButterKnife appends _ViewBinding
 * when it looks this class up.
 */
class `MapDownloadListItemViewHolder$BasePackage_ViewBinding`(bp: MapDownloadListItemViewHolder.BasePackage, view: View) : Unbinder {
    init {
        bp.name = Utils.findRequiredViewAsType(view, R.id.map_download_item_name, "field 'name'", TextView::class.java)
        bp.description = Utils.findRequiredViewAsType(view, R.id.map_download_item_description, "field 'description'", TextView::class.java)
        bp.size = Utils.findRequiredViewAsType(view, R.id.map_download_item_size, "field 'size'", TextView::class.java)
        bp.icon = Utils.findRequiredViewAsType(view, R.id.map_download_item_icon, "field 'icon'", AppCompatImageView::class.java)
        bp.progressBar = Utils.findRequiredViewAsType(view, R.id.map_download_item_progress, "field 'progressBar'", ProgressBar::class.java)
    }

    // Nothing to release.
    override fun unbind() {}
}
