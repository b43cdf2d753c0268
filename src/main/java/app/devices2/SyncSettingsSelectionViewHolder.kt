/*
 * Holds a sync settings row with two radio buttons, one to sync all and one to sync selected,
 * taken from its view binding for an adapter to bind.
 */
package app.devices2

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.RecyclerView
import app.binding.SyncSettingsSelectionBinding

data class SyncSettingsSelectionViewHolder(
    val binding: SyncSettingsSelectionBinding
) : RecyclerView.ViewHolder(binding.root) {
    val syncAllButton: AppCompatRadioButton = binding.syncAllButton
    val syncSelectedButton: AppCompatRadioButton = binding.syncSelectedButton
}
