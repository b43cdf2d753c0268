/*
 * Connects a settings row's TimePickerOptions to an hours, minutes and seconds picker. getMetaData
 * turns the stored second counts into TimeData for the bounds and selection, and adds the step.
 * formatValue and buildDisplayStrings resolve the localized labels. applyValue turns the picked
 * list back into seconds and stores it through the view model. Each method fetches the options
 * from settingsViewModel again rather than keeping them.
 */
package timepicker

import android.content.Context
import androidx.fragment.app.Fragment
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.constants.ViewType
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import settings.doublelabel.DoubleLabelPickerDisplayInformation
import settings.doublelabel.DoubleLabelTransform
import java.util.concurrent.TimeUnit

open class TimePickerViewHelper(context: Context): DoubleLabelTransform(context) {

    /**
     * Splits by integer division; for example, 3725 gives 1 hour, leaves 125, which gives 2
     * minutes and 5 seconds. Hours have no upper limit, and negative input gives non-positive
     * parts because Long division truncates toward zero.
     */
    fun secondsToTimeData(totalSeconds: Long): TimeData {
        val hours = (totalSeconds / 3600).toInt()
        val remainingAfterHours = totalSeconds - hours * 3600
        val minutes = (remainingAfterHours / 60).toInt()
        val seconds = (remainingAfterHours - minutes * 60).toInt()
        return TimeData(hours, minutes, seconds)
    }

    override fun getMetaData(
        settingsViewModel: SettingsViewModel,
        viewAttributeMap: Map<String, Any>,
        viewId: Int
    ): HashMap<String, Any?> {
        val timePickerOptions = settingsViewModel.getTimePicker(viewAttributeMap)
        val selectedSeconds = timePickerOptions?.seconds
        // Missing options or a granularity below 1 fall back to a step of 1.
        val granularity =
            if (timePickerOptions != null && timePickerOptions.granularity > 0) {
                timePickerOptions.granularity.toInt()
            } else {
                1
            }
        // Without options, the selection and minimum are 00:00:00 and the maximum is 23:59:59.
        val selectedValue = selectedSeconds?.let(::secondsToTimeData) ?: TimeData(0, 0, 0)
        val minimumValue = timePickerOptions?.minimum?.let(::secondsToTimeData) ?: TimeData(0, 0, 0)
        val maximumValue = timePickerOptions?.maximum?.let(::secondsToTimeData) ?: TimeData(23, 59, 59)
        return hashMapOf(
            ViewKeys.RTS_MINIMUM_VALUE.key to minimumValue,
            ViewKeys.RTS_MAXIMUM_VALUE.key to maximumValue,
            ViewKeys.RTS_GRANULARITY.key to granularity,
            ViewKeys.RTS_SELECTED_VALUE.key to selectedValue,
        )
    }

    override fun formatValue(settingsViewModel: SettingsViewModel, viewAttributeMap: Map<String, Any>): String {
        val timePickerOptions = settingsViewModel.getTimePicker(viewAttributeMap)
        val formattedValue = timePickerOptions?.formattedValue
        return if (formattedValue != null) {
            // Both a missing bundle and an empty resolved text give an empty string.
            resolveText(formattedValue).takeIf { it.isNotEmpty() } ?: ""
        } else {
            ""
        }
    }

    open fun buildDisplayStrings(
        settingsViewModel: SettingsViewModel,
        viewAttributeMap: Map<String, Any>
    ): DoubleLabelPickerDisplayInformation {
        val timePickerOptions = settingsViewModel.getTimePicker(viewAttributeMap)
        // Unlike formatValue, null options pass null bundles straight to resolveText.
        val title = resolveText(timePickerOptions?.pickerTitle)
        val value = resolveText(timePickerOptions?.formattedValue)
        return DoubleLabelPickerDisplayInformation(value, title)
    }

    open fun applyValue(
        fragment: Fragment?,
        settingsViewModel: SettingsViewModel,
        viewAttributeMap: Map<String, Any>,
        displayValue: Any?
    ) {
        // Any value that is not a List is ignored. The list needs at least three Number entries,
        // or the indexing or cast throws; for example, [1, 2, 5] stores 3725.
        val list = displayValue as? List<Any>
        list?.run {
            // The picker delivers [hours, minutes, seconds]
            val seconds = TimeUnit.HOURS.toSeconds((this[0] as Number).toInt().toLong()) +
                TimeUnit.MINUTES.toSeconds((this[1] as Number).toInt().toLong()) +
                (this[2] as Number).toInt()

            // Nothing is stored when no valid row id is returned.
            val rowId = settingsViewModel.getRowIdIfValid(viewAttributeMap)
            rowId?.let {
                settingsViewModel.setValue(
                    context,
                    ViewType.TIME_PICKER,
                    rowId,
                    seconds
                )
            }
        }
    }
}
