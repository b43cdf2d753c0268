/*
 * Sets up a settings row's view so that tapping it opens a float picker dialog built from the
 * given fragment, transform, view model and view attributes. A new dialog is created on each tap,
 * and only when the fragment's context has Bluetooth permissions; otherwise the tap does nothing.
 */
package app.settings.floatpicker

import android.view.View
import androidx.fragment.app.Fragment
import app.util.BluetoothHelper
import app.util.TaggedLogger
import com.garmin.welnonix.app.viewmodel.SettingsViewModel

class FloatPickerClickHelper {

    companion object {
        private val logger = TaggedLogger("FloatPickerClickHelper")
        fun setFloatPickerClickListener(
            fragment: Fragment,
            view: View,
            floatPickerTransform: FloatPickerTransform,
            settingsViewModel: SettingsViewModel,
            viewAttrs: Map<String, Any>

        ) {
            logger.logInfo("setFloatPickerClickListener: ")
            // setOnClickListener replaces any listener already on the view, so calling this twice
            // keeps only the last setup.
            view.setOnClickListener {
                if (BluetoothHelper.hasBluetoothPermissions(fragment.requireContext())) {
                    FloatPickerDialog(
                        fragment,
                        transform = floatPickerTransform,
                        settingsViewModel,
                        viewAttributeMap = viewAttrs
                    ).showFloatPickerDialog()
                }
            }
        }
    }

}
