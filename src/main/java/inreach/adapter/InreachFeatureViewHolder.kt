/*
 * Holds the four views of a feature tile, read from the view binding once so the adapter's bind
 * code updates them without repeated lookups.
 */
package inreach.adapter

import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.binding.InreachFeatureItemBinding

class InreachFeatureViewHolder(binding: InreachFeatureItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
    val primaryLabel: TextView = binding.primaryLabel
    val secondaryLabel: TextView = binding.secondaryLabel
    val backgroundImage: AppCompatImageView = binding.backgroundImage
    val smallImage: AppCompatImageView = binding.smallImage
}
