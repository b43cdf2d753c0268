/*
 * Row holder that takes the title, size, progress, cancel and icon views from the item binding
 * once, at construction. It keeps only those views, and the binding's root goes to
 * RecyclerView.ViewHolder.
 */
package prirovex

import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.MapAutoDownloadItemBinding

class MapPriroVexViewHolder(binding: MapAutoDownloadItemBinding) : RecyclerView.ViewHolder(binding.root) {
    val titleTextView: TextView = binding.downloadMainText
    val sizeTextView: TextView = binding.downloadSizeText
    val progressBar: ProgressBar = binding.mapPriroVexProgress
    val cancelImageView: ImageView = binding.mapPriroVexCancel
    val iconButton: ImageButton = binding.downloadIcon
}
