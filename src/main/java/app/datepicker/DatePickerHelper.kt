/*
 * Wires a view so that tapping it opens a date picker built from the given transform, settings
 * view model and view attributes.
 */
package app.datepicker

import android.view.View
import androidx.fragment.app.Fragment
import app.util.BluetoothHelper
import app.util.TaggedLogger
import com.garmin.realtimesettings.app.baseviews.doublelabel.datepicker.DatePickerView
import com.garmin.welnonix.app.viewmodel.SettingsViewModel

class DatePickerHelper {
    companion object {
        val logger = TaggedLogger("DatePickerClickHelper")

        fun attachDatePicker(
            fragment: Fragment, view: View,
            datePickerTransform: DatePickerTransform,
            settingsViewModel: SettingsViewModel,
            viewAttrs: Map<String, Any>
        ) {
            logger.logInfo("setDatePickerClickHelper: ")
            // Android's setOnClickListener replaces any listener the view already had.
            view.setOnClickListener {
                // When the readiness check fails the tap does nothing; each accepted tap builds a
                // new DatePickerView instead of reusing one.
                if (BluetoothHelper.isSettingsActivityReady(fragment)) {
                    val datePickerView =
                        DatePickerView(fragment, datePickerTransform, settingsViewModel, viewAttrs)
                    datePickerView.showDatePicker()
                }
            }
        }
    }
}
