/*
 * Caches a map pick row's coordinate and elevation text views from its view binding so an adapter
 * can fill them.
 */
package app.map.items

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.MapPickItemBinding

internal class CoordinateElevationViewHolder(view: MapPickItemBinding) : RecyclerView.ViewHolder(view.root) {
    val coordinateView: AppCompatTextView = view.coordinate
    val elevationView: AppCompatTextView = view.elevation
}
