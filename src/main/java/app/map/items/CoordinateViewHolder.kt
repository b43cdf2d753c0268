/*
 * Wraps a map pick button row and exposes both its binding and its single button to an adapter.
 */
package app.map.items

import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.binding.MapPickItemButtonBinding

internal class CoordinateViewHolder(val binding: MapPickItemButtonBinding) : RecyclerView.ViewHolder(binding.root) {
    val coordinateButton: Button = binding.button
}
