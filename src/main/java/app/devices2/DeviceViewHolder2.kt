/*
 * Keeps the image, name, description and status views of one device list row, read once from the
 * binding so adapter code can set them directly.
 */
package app.devices2

import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.binding.GcmDeviceListItemBinding

/** Device item in a list */
class DeviceViewHolder2(val view: GcmDeviceListItemBinding) : RecyclerView.ViewHolder(view.root) {
    val deviceImage: AppCompatImageView = view.deviceImage
    val deviceName: TextView = view.deviceName
    val deviceDescription: TextView = view.deviceDescription
    val deviceStatus: AppCompatImageView = view.deviceStatus

}
