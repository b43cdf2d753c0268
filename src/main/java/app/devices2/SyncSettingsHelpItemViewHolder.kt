/*
 * Holds one sync settings help label row and exposes its primary text view for binding help text.
 */
package app.devices2

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.SyncSettingsHelpLabelBinding

data class SyncSettingsHelpItemViewHolder(val binding: SyncSettingsHelpLabelBinding): RecyclerView.ViewHolder(binding.root) {

    val helpText: TextView = binding.primaryText
}
