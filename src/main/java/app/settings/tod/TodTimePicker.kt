/*
 * Opens a themed TimePickerDialog preset from the transform's metadata and, when the user
 * confirms, writes the chosen time back as seconds since midnight. showTimePicker reads hours,
 * minutes and the 24-hour flag from getMetaData, builds the dialog and hands it to
 * UserDialogsHelper to show. Readiness was checked before the dialog opened, so the confirm
 * callback checks it again and calls transform.applyValue only if it still holds.
 */
package app.settings.tod

import android.app.TimePickerDialog
import android.content.Context
import androidx.fragment.app.Fragment
import app.dialogs.UserDialogsHelper
import app.util.BluetoothHelper
import app.util.TaggedLogger
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import java.util.concurrent.TimeUnit
import com.garmin.android.apps.explore.R

class TodTimePicker
    (
    private val fragment: Fragment,
    private var transform: TodPickerTransform,
    private var settingsViewModel: SettingsViewModel,
    private var viewAttributeMap: Map<String, Any>
) {

    private val logger = TaggedLogger("TimePicker")
    // requireContext throws if the fragment is not attached, so an instance must be created while
    // it is.
    private val context: Context = fragment.requireContext()

    fun showTimePicker() {
        logger.logInfo("showDatePicker: ")

        val metaData = transform.getMetaData(settingsViewModel, viewAttributeMap)
        // If getMetaData returns null, no dialog is shown.
        metaData?.let {
            // These casts rely on getMetaData always setting all three keys. A missing key or another value
            // type throws here.
            val defaultHour = (it[ViewKeys.RTS_SELECTED_HOURS.key] as Int)
            val defaultMin = (it[ViewKeys.RTS_SELECTED_MINUTES.key] as Int)
            // On confirm, picking 7:30 sends 7 × 3600 + 30 × 60 = 27000 as a Long, which
            // applyValue turns into the Int 27000 through its string form.
            val is24Hour = (it[ViewKeys.TIME_FORMAT.key] as Boolean)

            // TimePicker
            val timePicker = TimePickerDialog(
                context,
                R.style.TimePickerDialogTheme,
                { _, hour: Int, minute: Int ->

                    //checking bluetooth connection on ok button
                    if (BluetoothHelper.isSettingsActivityReady(fragment))
                        //send the converted seconds to be populated in the device settings
                        transform.applyValue(
                            fragment,
                            settingsViewModel,
                            viewAttributeMap,
                            TimeUnit.HOURS.toSeconds(hour.toLong()) + TimeUnit.MINUTES.toSeconds(minute.toLong())
                        )
                    else
                        logger.logInfo("showTODPicker: Device is not not connected. So, not doing any device operation.")
                },
                defaultHour,
                defaultMin,
                is24Hour
            )
            UserDialogsHelper.showDialog(timePicker, context)
        }
    }
}
