/*
 * Holds the RecyclerView view holders for the map download list, one for each row layout. Each
 * holder takes its views from a generated binding once, so binding code reads fields and doesn't
 * look views up again. The sealed parent lets an adapter handle every row kind exhaustively. Two
 * holders share the header binding: one exposes the size text and the other the chevron.
 */
package app.map.download

import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.binding.MapDownloadFooterBinding
import app.binding.MapDownloadHeaderBinding
import app.binding.MapDownloadItemBinding
import androidx.viewbinding.ViewBinding

/**
 * Every subclass passes its generated binding here, so those binding classes must be ViewBinding. Its root
 * becomes the item view.
 */
internal sealed class MapDownloadViewHolder(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * A package row built from the item layout, with name, description, icon and progress bar.
     */
    class PackageViewHolder(binding: MapDownloadItemBinding) : MapDownloadViewHolder(binding) {
        val nameView: TextView = binding.name
        val descriptionView: TextView = binding.description
        val iconView: ImageView = binding.icon
        val progressBar: ProgressBar = binding.progress
    }

    /**
     * A footer row whose only exposed view is the toggle button.
     */
    class ToggleExpandViewHolder(binding: MapDownloadFooterBinding) : MapDownloadViewHolder(binding) {
        val toggleButton: Button = binding.toggleExpandButton
    }

    /**
     * Uses the header binding and exposes its size text but not its chevron.
     */
    class SizedPackageViewHolder(binding: MapDownloadHeaderBinding) : MapDownloadViewHolder(binding) {
        val nameView: TextView = binding.mapDownloadItemName
        val descriptionView: TextView = binding.mapDownloadItemDescription
        val sizeView: TextView = binding.mapDownloadItemSize
        val iconView: ImageView = binding.mapDownloadItemIcon
        val progressBar: ProgressBar = binding.mapDownloadItemProgress
    }

    /**
     * Uses the same header binding as SizedPackageViewHolder but exposes the chevron in place of
     * the size text.
     */
    class ExpandablePackageViewHolder(binding: MapDownloadHeaderBinding) : MapDownloadViewHolder(binding) {
        val nameView: TextView = binding.mapDownloadItemName
        val descriptionView: TextView = binding.mapDownloadItemDescription
        val iconView: ImageView = binding.mapDownloadItemIcon
        val progressBar: ProgressBar = binding.mapDownloadItemProgress
        val chevronView: AppCompatImageView = binding.mapDownloadItemChevron
    }
}
