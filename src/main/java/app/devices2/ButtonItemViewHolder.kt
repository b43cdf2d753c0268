/*
 * Holds references to the views of one device info list row, taken once from its view binding so
 * an adapter can fill the switch, labels and icons without looking them up again.
 */
package app.devices2

import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.DeviceInfoItemBinding

/** Button item in a list */
class ButtonItemViewHolder(val binding: DeviceInfoItemBinding): RecyclerView.ViewHolder(binding.root) {
    val button: ConstraintLayout = binding.deviceInfoListItem
    val itemSwitch: SwitchCompat = binding.itemSwitch
    val buttonLabel: TextView = binding.buttonLabel
    val image: AppCompatImageView = binding.image
    val warningIcon: AppCompatImageView = binding.warningIcon
    val buttonSubtextLabel: TextView = binding.buttonSubtextLabel
}
