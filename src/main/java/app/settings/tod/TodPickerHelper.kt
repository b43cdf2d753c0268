/*
 * Attaches a click handler to a setting's view that opens a time-of-day picker, but only when
 * BluetoothHelper reports the settings activity ready. Each click builds a new TodTimePicker from
 * the fragment, transform, view model and attributes given at binding time, so the picker reads
 * the stored values when it opens.
 */
package app.settings.tod

import android.view.View
import androidx.fragment.app.Fragment
import app.util.BluetoothHelper
import app.util.TaggedLogger
import com.garmin.welnonix.app.viewmodel.SettingsViewModel

class TodPickerHelper {

    companion object TodPickerBinder {
        private val logger = TaggedLogger("TODPickerClickHelper")

        fun bindClickListener(
            fragment: Fragment,
            view: View,
            todPickerTransform: TodPickerTransform,
            settingsViewModel: SettingsViewModel,
            viewAttrs: Map<String, Any>
        ) {
            logger.logInfo("setTODPickerClickListener: ")
            view.setOnClickListener {
                handleClick(fragment, todPickerTransform, settingsViewModel, viewAttrs, it)
            }
        }

        private fun handleClick(
            fragment: Fragment,
            todPickerTransform: TodPickerTransform,
            settingsViewModel: SettingsViewModel,
            viewAttrs: Map<String, Any>,
            view: View?
        ) {
            // A click while not ready is dropped with no log line or feedback to the user.
            if (BluetoothHelper.isSettingsActivityReady(fragment)) {
                TodTimePicker(fragment, todPickerTransform, settingsViewModel, viewAttrs).showTimePicker()
            }
        }
    }
}
