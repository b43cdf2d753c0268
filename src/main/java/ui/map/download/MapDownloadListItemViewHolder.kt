/*
 * Defines the four kinds of row a map download list can show, as sealed subclasses so that a
 * `when` over a holder must cover all four. Each subclass declares lateinit view fields tagged
 * with layout ids and fills them in its init block through ButterKnife, so every field is set once
 * construction returns. The inflated row must contain every id its subclass names, or construction
 * throws.
 */
package ui.map.download

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.garmin.android.apps.explore.R

/**
 * Holder for displaying the map download list item.
 */
sealed class MapDownloadListItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Holds the same views as Package plus a size text, so its layout must also contain
     * map_download_item_size.
     */
    class BasePackage(itemView: View) : MapDownloadListItemViewHolder(itemView) {
        @BindView(R.id.map_download_item_icon)
        lateinit var icon: AppCompatImageView

        @BindView(R.id.map_download_item_name)
        lateinit var name: TextView

        @BindView(R.id.map_download_item_description)
        lateinit var description: TextView

        @BindView(R.id.map_download_item_size)
        lateinit var size: TextView

        @BindView(R.id.map_download_item_progress)
        lateinit var progressBar: ProgressBar

        init {
            // ButterKnife.bind finds the MapDownloadListItemViewHolder$BasePackage_ViewBinding
            // class by name and runs it against itemView; it stays in init so the fields are
            // filled before any caller reads them.
            ButterKnife.bind(this, itemView)
        }
    }

    class Package(itemView: View) : MapDownloadListItemViewHolder(itemView) {
        @BindView(R.id.map_download_item_icon)
        lateinit var icon: AppCompatImageView

        @BindView(R.id.map_download_item_name)
        lateinit var name: TextView

        @BindView(R.id.map_download_item_description)
        lateinit var description: TextView

        @BindView(R.id.map_download_item_progress)
        lateinit var progressBar: ProgressBar

        init {
            ButterKnife.bind(this, itemView)
        }
    }

    /**
     * Adds a chevron image to the Package views and is the only kind that binds one.
     */
    class Type(itemView: View) : MapDownloadListItemViewHolder(itemView) {
        @BindView(R.id.map_download_item_icon)
        lateinit var icon: AppCompatImageView

        @BindView(R.id.map_download_item_name)
        lateinit var name: TextView

        @BindView(R.id.map_download_item_description)
        lateinit var description: TextView

        @BindView(R.id.map_download_item_chevron)
        lateinit var chevron: AppCompatImageView

        @BindView(R.id.map_download_item_progress)
        lateinit var progressBar: ProgressBar

        init {
            ButterKnife.bind(this, itemView)
        }
    }

    /**
     * Binds no icon or text, only the expand toggle button.
     */
    class Footer(itemView: View) : MapDownloadListItemViewHolder(itemView) {
        @BindView(R.id.map_download_toggle_expand_button)
        lateinit var toggleExpandButton: Button

        init {
            ButterKnife.bind(this, itemView)
        }
    }
}
