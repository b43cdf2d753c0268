/*
 * Holds one registered-device row for a RecyclerView, caching the image, name, description and
 * beta and guest label views from the binding once, when the holder is created.
 */
package app.devices2

import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.binding.RegisteredDeviceItemBinding

class DeviceViewHolder3(val binding: RegisteredDeviceItemBinding) : RecyclerView.ViewHolder(binding.root) {
    val deviceImage: AppCompatImageView = binding.deviceImage
    val deviceName: TextView = binding.deviceName
    val deviceDescription: TextView = binding.deviceDescription
    val betaDeviceLabel: TextView = binding.betaDeviceLabel
    val guestDeviceLabel: TextView = binding.guestDeviceLabel
}
