/*
 * Wires a row view so that tapping it applies that row's multi-selection choice through the
 * transform. The choice is applied only when the Bluetooth helper reports the settings activity
 * ready; otherwise the tap is dropped.
 */
package app.settings.multiselect

import android.view.View
import app.util.BluetoothHelper
import com.garmin.welnonix.app.presentationlayer.SettingsDeviceFragment
import com.garmin.welnonix.app.viewmodel.SettingsViewModel

class ClickListenerBinder {
    companion object {
        fun bindClickListener(deviceFragment: SettingsDeviceFragment, view: View, transform: MultiSelectionTransform, settingsViewModel: SettingsViewModel, viewAttrs: Map<String, Any>) {
            // The fragment, transform, view model and attributes are captured when the listener is
            // bound, so a later tap uses those same objects.
            view.setOnClickListener { clickedView -> handleClick(deviceFragment, transform, settingsViewModel, viewAttrs, clickedView) }
        }

        // Applies the selection only while the device fragment is in a usable state
        private fun handleClick(deviceFragment: SettingsDeviceFragment, transform: MultiSelectionTransform, settingsViewModel: SettingsViewModel, viewAttrs: Map<String, Any>, view: View) {
            if (BluetoothHelper.isSettingsActivityReady(deviceFragment)) {
                // An empty display value is passed because the transform takes the chosen index
                // from viewAttrs.
                transform.applySelection(deviceFragment, settingsViewModel, viewAttrs, "")
            }
        }
    }
}
