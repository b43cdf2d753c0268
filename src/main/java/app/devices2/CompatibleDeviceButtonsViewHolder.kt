/*
 * Wraps the empty-state row of a device list and exposes its two buttons so an adapter can attach
 * click handling.
 */
package app.devices2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.NoDevicesBinding

class CompatibleDeviceButtonsViewHolder(
    val binding: NoDevicesBinding

) : RecyclerView.ViewHolder(binding.root) {

    val compatibleDeviceButton: View = binding.buttons.compatibleDeviceListButton
    val pairDeviceButton: View = binding.buttons.pairDeviceButton
}
