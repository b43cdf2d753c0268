/*
 * Holds a placeholder RecyclerView row and exposes its single text view from the binding.
 */
package wifisetup

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.NoWifiNetworksBinding

class PlaceHolderViewHolder(val binding: NoWifiNetworksBinding) : RecyclerView.ViewHolder(binding.root) {
    val placeHolderText: TextView = binding.placeHolderText
}
