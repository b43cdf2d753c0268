/*
 * Holds the views of one points list row, taken from the row's binding when the holder is created,
 * so the list can fill them for each point.
 */
package pointlist

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.PointListItemBinding

/** Holds one points list row's views from its binding. */
class PointsListViewHolder(binding: PointListItemBinding) : RecyclerView.ViewHolder(binding.root) {
    val root: View = binding.root
    val nameText: TextView = binding.nameText
    val coordinateText: TextView = binding.coordinateText
    val pointIcon: ImageView = binding.pointIcon
}
