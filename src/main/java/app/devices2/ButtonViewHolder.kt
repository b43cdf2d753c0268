/*
 * Holds one button row of a list and exposes its layout and title views, taken from the view
 * binding, for an adapter to fill.
 */
package app.devices2

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.DeviceListItemButtonBinding

class ButtonViewHolder(
    private val binding: DeviceListItemButtonBinding
) : RecyclerView.ViewHolder(binding.root) {
    val button: ConstraintLayout = binding.layout
    val title: TextView = binding.title
}
