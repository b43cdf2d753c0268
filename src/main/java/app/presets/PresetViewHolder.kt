/*
 * RecyclerView holder that reads the preset row's container and two text views from the binding at
 * construction, so binding code reuses them.
 */
package app.presets

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.PresetMessageListItemBinding

internal class PresetViewHolder(binding: PresetMessageListItemBinding) : RecyclerView.ViewHolder(binding.root) {
    val presetListItem: ConstraintLayout = binding.presetListItem
    val presetRecipients: TextView = binding.presetRecipients
    val message: TextView = binding.message
}
