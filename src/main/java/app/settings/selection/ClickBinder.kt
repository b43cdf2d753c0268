/*
 * Makes a tap on a selection row store that row's choice through SelectionTransform, then lets the
 * fragment pop itself if needed. bindClick only installs the listener. The work runs in
 * handleClick on each tap, with the fragment, transform and attribute map captured when the
 * listener was bound.
 */
package app.settings.selection

import android.view.View
import app.util.BluetoothHelper
import com.garmin.welnonix.app.presentationlayer.SettingsDeviceFragment
import com.garmin.welnonix.app.viewmodel.SettingsViewModel

class ClickBinder {
    companion object {

        fun bindClick(
                deviceFragment: SettingsDeviceFragment,
                view: View,
                transform: SelectionTransform,
                settingsViewModel: SettingsViewModel,
                viewAttrs: Map<String, Any>
        ) {
            // setOnClickListener replaces any listener already on the view, so binding the same
            // view again leaves only the latest transform and attributes in use.
            view.setOnClickListener {
                handleClick(deviceFragment, transform, settingsViewModel, viewAttrs, it)
            }
        }

        private fun handleClick(
                fragment: SettingsDeviceFragment,
                transform: SelectionTransform,
                settingsViewModel: SettingsViewModel,
                viewAttributeMap: Map<String, Any>,
                it: View
        ) {
            // Clicks are ignored while BluetoothHelper.isSettingsActivityReady is false: nothing is applied and
            // the fragment stays. SelectionTransform.applySelection does not read the display
            // value passed here.
            if (BluetoothHelper.isSettingsActivityReady(fragment)) {
                //update data.
                transform.applySelection(
                        fragment,
                        settingsViewModel,
                        viewAttributeMap,
                        ""
                )

                // This runs after applySelection, so the view model already holds the new choice
                // when the fragment may leave the back stack.
                fragment.popFragmentIfNeeded()
            }
        }
    }
}
