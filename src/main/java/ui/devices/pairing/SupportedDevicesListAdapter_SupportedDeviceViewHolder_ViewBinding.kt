package ui.devices.pairing

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.garmin.android.apps.explore.R

/** ButterKnife's binding of a supported device row (found by name, as SupportedDeviceViewHolder's ButterKnife.bind asks). */
class `SupportedDevicesListAdapter$SupportedDeviceViewHolder_ViewBinding`(
    target: SupportedDevicesListAdapter.SupportedDeviceViewHolder,
    source: View
) : Unbinder {

    init {
        target.deviceImage = Utils.findRequiredViewAsType(source, R.id.deviceImage, "field 'deviceImage'", AppCompatImageView::class.java)
        target.deviceName = Utils.findRequiredViewAsType(source, R.id.deviceName, "field 'deviceName'", TextView::class.java)
    }

    // No bindings to clear.
    override fun unbind() {}
}
