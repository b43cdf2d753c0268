/*
 * RecyclerView row holder for the no-items placeholder, exposing just its text view for the
 * message.
 */
package app.devices2

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.NoItemsPlaceholderBinding

class PlaceholderViewHolder(binding: NoItemsPlaceholderBinding) :
    RecyclerView.ViewHolder(binding.root) {
    val placeholderText: TextView = binding.text
}
