/*
 * Holds one text view for a list row. The two secondary constructors let the plain text layout and
 * the warning layout share this holder, each passing its deviceInfoText view and root.
 */
package app.devices2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.DeviceInfoTextBinding
import app.binding.DeviceInfoWarningBinding

/** Text item in a list */
class DeviceInfoTextViewHolder(val text: TextView, rootView: View): RecyclerView.ViewHolder(rootView) {
    constructor(binding: DeviceInfoTextBinding) : this(binding.deviceInfoText,binding.root)
    constructor(binding: DeviceInfoWarningBinding) : this(binding.deviceInfoText,binding.root)
}
