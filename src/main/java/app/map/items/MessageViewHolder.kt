/*
 * Exposes a two-line message row's views from its binding.
 */
package app.map.items

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.MapPickItemTwoLineBinding

class MessageViewHolder(val binding: MapPickItemTwoLineBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Last title runnable posted by bindPresetMessage, kept so later binds can cancel it.
     */
    var pending: Runnable? = null
    val title: TextView
        get() = binding.title

    val subtitle: TextView
        get() = binding.subtitle

    val icon: ImageView
        get() = binding.icon
}
