/*
 * Holds the row views of an active collection list item for a RecyclerView, taking the content
 * layout and title from the inflated binding once, at construction.
 */
package app.devices2

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.DeviceInfoCollectionBinding

class ActiveCollectionViewHolder(binding: DeviceInfoCollectionBinding) : RecyclerView.ViewHolder(binding.root) {

    val activeCollection: ConstraintLayout
    val activeCollectionTitle: TextView

    init {
        activeCollection = binding.contentLayout
        activeCollectionTitle = binding.activeCollectionTitle
    }
}
