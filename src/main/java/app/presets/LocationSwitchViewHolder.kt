/*
 * RecyclerView holder that takes the location preset binding once and exposes its root view and
 * location switch button to the adapter.
 */
package app.presets

import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.RecyclerView
import app.binding.IncludeLocationPresetMessageBinding

internal class LocationSwitchViewHolder(binding: IncludeLocationPresetMessageBinding) : RecyclerView.ViewHolder(binding.root) {
    val rootView: View = binding.root
    val locationSwitch: AppCompatImageButton = binding.locationSwitch
}
