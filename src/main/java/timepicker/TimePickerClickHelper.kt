/*
 * Sets a click listener that opens the time picker only while BluetoothHelper reports the fragment
 * as connected; while disconnected, a click does nothing.
 */
package timepicker

import android.view.View
import androidx.fragment.app.Fragment
import app.util.BluetoothHelper
import app.util.TaggedLogger
import com.garmin.welnonix.app.viewmodel.SettingsViewModel

class TimePickerClickHelper {
    companion object {
        private val logger = TaggedLogger("TimePickerClickHelper")

        fun setTimePickerClickListener(
            fragment: Fragment,
            view: View,
            timePickerTransform: TimePickerViewHelper,
            settingsViewModel: SettingsViewModel,
            viewAttrs: Map<String, Any?>
        ) {
            logger.logInfo("setTimePickerClickListener: ")
            // A new TimePickerController is built on every click from the captured arguments, so
            // no controller state carries over from one click to the next.
            view.setOnClickListener {
                if(BluetoothHelper.helper.isConnected(fragment)) {
                    val timePickerController = TimePickerController(
                        fragment,
                        timePickerTransform,
                        settingsViewModel,
                        viewAttrs
                    )
                    timePickerController.showTimePicker()
                }
            }
        }
    }
}
