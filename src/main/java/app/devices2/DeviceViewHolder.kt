/*
 * Holds one device row's views, taken once from its view binding so an adapter can bind device
 * data without repeated lookups.
 */
package app.devices2

import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.binding.DeviceListItemBinding

class DeviceViewHolder(
    val view: DeviceListItemBinding
) : RecyclerView.ViewHolder(view.root) {
    val deviceImage: AppCompatImageView = view.deviceImage
    val deviceName: TextView = view.deviceName
    val deviceStatus: AppCompatImageView = view.deviceStatus
    val syncProgressBar: ProgressBar = view.syncProgressBar
    val deviceLastSync: TextView = view.deviceLastSync
    val inreachFeaturesSection: LinearLayout = view.inreachFeaturesSection
    /**
     * This is a nested RecyclerView, so the row hosts its own list of inReach features inside
     * inreachFeaturesSection.
     */
    val inreachFeatures: RecyclerView = view.inreachFeatures
    val guestDeviceLabel: TextView = view.guestDeviceLabel
}
