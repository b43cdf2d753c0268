/*
 * Holds the views of one collection-manager list row so an adapter can bind data to them without
 * looking them up again for each bind.
 */
package app.devices2

import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.CollectionManagerItemBinding
import app.binding.CollectionSummaryBinding

internal class CollectionViewHolder(val binding: CollectionManagerItemBinding) : RecyclerView.ViewHolder(binding.root) {
    val collectionButton: ConstraintLayout
    val collectionText: TextView
    val collectionSwitch: Switch
    val collectionLargeImage: AppCompatImageView
    val collectionSummary: CollectionSummaryBinding

    /**
     * Each field is set once here from the constructor's binding, so all of them are views under
     * the root this holder wraps.
     */
    init {
        this.collectionButton = binding.collectionManagerItem
        this.collectionText = binding.collectionText
        this.collectionSwitch = binding.collectionSwitch
        this.collectionLargeImage = binding.collectionLargeImage
        this.collectionSummary = binding.collectionSummary
    }
}
