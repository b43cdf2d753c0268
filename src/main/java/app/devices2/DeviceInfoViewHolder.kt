/*
 * Caches the views of one device-info row so an adapter can fill them without repeated lookups. It
 * also holds an animated sync drawable, built once for each holder so the row can show a spinning
 * sync icon.
 */
package app.devices2

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.garmin.android.apps.explore.R
import app.binding.DeviceInfoBinding
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

class DeviceInfoViewHolder(
    context: Context,
    val binding: DeviceInfoBinding

) : RecyclerView.ViewHolder(binding.root) {

    val icon: ImageView = binding.deviceInfoIcon
    val betaLabel: TextView = binding.deviceBetaLabel
    val nameText: TextView = binding.deviceInfoNameText
    val syncErrorLabel: AppCompatTextView = binding.deviceSyncErrorLabel
    val statusText: TextView = binding.deviceInfoStatusText
    val serialNumberText: TextView = binding.deviceInfoSerialNumberText
    val syncedDateText: TextView = binding.deviceInfoSyncedDateText
    val syncButton: AppCompatImageView = binding.deviceInfoSyncButton
    val currentActivityLabel: TextView = binding.currentActivityLabel
    val guestDeviceLabel: TextView = binding.guestDeviceLabel
    /**
     * The non-null assertion throws while the holder is built if the resource cannot be loaded as
     * an animated vector, so a bad resource fails at creation rather than when sync starts.
     */
    val animatedSyncDrawable: AnimatedVectorDrawableCompat = AnimatedVectorDrawableCompat.create(context, R.drawable.ic_em_animated_sync)!!
}
