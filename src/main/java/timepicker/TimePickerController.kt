/*
 * Presents a dialog with three number pickers for hours, minutes and seconds, bounded by minimum,
 * maximum, selected and step values fetched through TimePickerViewHelper, and passes the chosen
 * time back through the same helper. showTimePicker runs the steps in a fixed order: bind the
 * picker views, fetch the metadata, parse it into the bound fields, fill the pickers, then show
 * the dialog. Each picker's value is an index into its matching list, which framePickerView
 * rebuilds whenever a range changes, so the real unit is read as list[picker.value]. Hour and
 * minute change listeners narrow the lower pickers at the boundary hours and minutes.
 */
package timepicker

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.NumberPicker
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.garmin.android.apps.explore.R
import app.dialogs.UserDialogsHelper
import app.util.BluetoothHelper
import app.util.TaggedLogger
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import kotlin.math.ceil

/**
 * Holds the state for one dialog; the constructor only captures dependencies and the context, and
 * nothing is set up until showTimePicker runs.
 */
class TimePickerController(
    private val fragment: Fragment,
    private var transform: TimePickerViewHelper,
    private var settingsViewModel: SettingsViewModel,
    private var viewAttributeMap: Map<String, Any>
) {

    companion object {
        /**
         * Pads to two digits, so 7 becomes "07"; it is installed as each picker's formatter,
         * although the displayedValues set alongside it are what the picker actually shows.
         */
        private fun formatTwoDigits(i: Int) = String.format("%02d", i)
    }

    private val logger = TaggedLogger("TimePicker")

    /**
     * requireContext throws IllegalStateException if the fragment is not attached, so the
     * controller must be built while it is attached.
     */
    private val context: Context = fragment.requireContext()

    /**
     * Assigned only by assignViews; touching any of these view fields before showTimePicker has
     * run throws UninitializedPropertyAccessException.
     */
    private lateinit var hoursView: View
    private lateinit var hoursPicker: NumberPicker
    private lateinit var minutesView: View
    private lateinit var minutesPicker: NumberPicker
    private lateinit var secondsView: View
    private lateinit var secondsPicker: NumberPicker

    /**
     * Set only when the helper returns non-null metadata, and parseMetaData must not run
     * otherwise.
     */
    private lateinit var metaData: HashMap<String, Any>

    /**
     * Whole-time bounds and selection from the metadata; parseMetaData splits them into the
     * per-unit fields below.
     */
    private lateinit var minValue: TimeData
    private lateinit var maxValue: TimeData
    private lateinit var selectedValue: TimeData
    /**
     * Step between offered seconds only; hours and minutes are always framed with a step of 1.
     */
    private var granularity = 1

    /**
     * Full-day defaults, replaced by parseMetaData before any picker is framed.
     */
    private var minHour = 0
    private var maxHour = 23
    private var selectedHour = 0
    private var minMinute = 0
    private var maxMinute = 59
    private var selectedMinute = 0
    private var minSecond = 0
    private var maxSecond = 59
    private var selectedSecond = 0

    /**
     * Index-to-value tables: entry i is the number shown at picker index i. framePickerView clears
     * and refills them in place, so a reading taken before a reframe gives the old value.
     */
    private var hoursList = mutableListOf<Int>()
    private var minutesList = mutableListOf<Int>()
    private var secondsList = mutableListOf<Int>()

    /**
     * Maps each picker's index through its list to the real unit; for example, a seconds step of
     * 15 with index 2 gives 30. If a list is empty, the raw index is used. The [hours, minutes,
     * seconds] list goes to applyValue only while the device is connected; otherwise the dialog
     * closes with nothing applied.
     */
    private fun confirmSelection(di: DialogInterface, i: Int) {
        if (BluetoothHelper.helper.isDeviceConnected(fragment)) {
            val hours = if (hoursList.size > 0) hoursList[hoursPicker.value] else hoursPicker.value
            val minutes = if (minutesList.size > 0) minutesList[minutesPicker.value] else minutesPicker.value
            val seconds = if (secondsList.size > 0) secondsList[secondsPicker.value] else secondsPicker.value
            val selectedList = listOf(hours, minutes, seconds)
            transform.applyValue(fragment, settingsViewModel, viewAttributeMap, selectedList)
        } else {
            logger.logInfo("showTimePicker: Device is not not connected. So, not doing any device operation.")
        }
    }

    /**
     * Reframes minutes and seconds for the new hour, checking the minimum first, so the minimum
     * branch wins when minHour equals maxHour. Between the bounds, both lower pickers reopen to
     * their full range and keep the current minute and second where those values are still listed.
     */
    private fun onHoursChanged(picker: NumberPicker, old: Int, new: Int) {
        when {
            hoursList[hoursPicker.value] == minHour  -> {
                logger.logInfo("hoursPickerChanged: Minimum Hours")
                framePickerForMinimumHour()
            }
            hoursList[hoursPicker.value] == maxHour  -> {
                logger.logInfo("hoursPickerChanged: maximum Hours")
                framePickerForMaximumHour()
            }

            else -> {
                logger.logInfo("hoursPickerChanged: normal hour")
                framePickerView(minutesPicker, 0, 59, minutesList[minutesPicker.value], 1, minutesList)
                framePickerView(secondsPicker, 0, 59, secondsList[secondsPicker.value], granularity, secondsList)
            }
        }
    }

    /**
     * Only the seconds depend on the minute, and only at the boundary hour-minute pairs. For
     * example, with minimum 08:30:20, choosing hour 8 and minute 30 starts the seconds at 20,
     * while minute 31 reopens 0..59.
     */
    private fun onMinutesChanged(picker: NumberPicker, old: Int, new: Int) {
        when {
            hoursList[hoursPicker.value] == minHour && minutesList[minutesPicker.value] == minMinute  -> {
                logger.logInfo("hoursPickerChanged: Minimum Hour and minimum minute")
                framePickerView(secondsPicker, minSecond, 59, secondsList[secondsPicker.value], granularity, secondsList)
            }

            hoursList[hoursPicker.value] == maxHour && minutesList[minutesPicker.value] == maxMinute -> {
                logger.logInfo("hoursPickerChanged: maximum Hour and maximum minute")
                framePickerView(secondsPicker, 0, maxSecond, secondsList[secondsPicker.value], granularity, secondsList)
            }
            else -> {
                logger.logInfo("hoursPickerChanged: normal Hour and normal minute")
                framePickerView(secondsPicker, 0, 59, secondsList[secondsPicker.value], granularity, secondsList)
            }
        }
    }

    /**
     * Each of the three included layouts holds a picker under the same id, so each picker is
     * looked up inside its own container.
     */
    private fun assignViews(view: View) {
        logger.logInfo("assignViews:")
        hoursView = view.findViewById(R.id.hours_picker)
        hoursPicker = hoursView.findViewById(R.id.single_number_picker_1)
        minutesView = view.findViewById(R.id.minutes_picker)
        minutesPicker = minutesView.findViewById(R.id.single_number_picker_1)
        secondsView = view.findViewById(R.id.seconds_picker)
        secondsPicker = secondsView.findViewById(R.id.single_number_picker_1)
    }

    /**
     * The picker layout becomes the dialog body. OK runs confirmSelection, and Cancel has no
     * listener, so it only closes the dialog.
     */
    private fun displayDialog(view: View) {
        logger.logInfo("displayPicker:")
        val displayInfo = transform.buildDisplayStrings(settingsViewModel, viewAttributeMap)
        val dialog = AlertDialog.Builder(context, R.style.RTSDialogTheme)
            .setTitle(displayInfo.displayTitle)
            .setPositiveButton(context.getString(R.string.ok)) { di, i -> confirmSelection(di, i) }
            .setNegativeButton(context.getString(R.string.cancel), null)
            .setView(view)
            .create()
        UserDialogsHelper.showDialog(dialog, context)
    }

    /**
     * The seconds are bounded only when the minute is also at its maximum. Otherwise they reopen
     * the full 0..59 range.
     */
    private fun framePickerForMaximumHour() {
        logger.logInfo("framePickerForMaximumHour:")
        // A current minute above maxMinute is not in the new list and falls to index 0; for
        // example, maxMinute 30 with minute 45 selected leaves minute 0. The check below reads the
        // minute after this reframe.
        framePickerView(minutesPicker, 0, maxMinute, minutesList[minutesPicker.value], 1, minutesList)
        if (minutesList[minutesPicker.value] == maxMinute) {
            logger.logInfo("framePickerForMinimumHour: maximum minute")
            framePickerView(secondsPicker, 0, maxSecond, secondsList[secondsPicker.value], granularity, secondsList)
        } else {
            framePickerView(secondsPicker, 0, 59, secondsList[secondsPicker.value], granularity, secondsList)
        }
    }

    /**
     * Mirrors the maximum-hour case at the lower bound. A minute below minMinute falls to index 0,
     * which is minMinute itself, so the seconds are then bounded from minSecond.
     */
    private fun framePickerForMinimumHour() {
        logger.logInfo("framePickerForMinimumHour:")
        framePickerView(minutesPicker, minMinute, 59, minutesList[minutesPicker.value], 1, minutesList)
        if (minutesList[minutesPicker.value] == minMinute) {
            logger.logInfo("framePickerForMinimumHour: Minimum minute")
            framePickerView(secondsPicker, minSecond, 59, secondsList[secondsPicker.value], granularity, secondsList)
        } else {
            framePickerView(secondsPicker, 0, 59, secondsList[secondsPicker.value], granularity, secondsList)
        }
    }

    /**
     * Used when the minimum and maximum share the hour, so minutes run from minMinute to
     * maxMinute. Seconds are seeded from selectedSecond rather than the current picker. A minute
     * strictly between the bounds matches no branch, which leaves the seconds as
     * initializePickerList framed them.
     */
    private fun framePickerForOnlyOneHour() {
        logger.logInfo("framePickerForOnlyOneHour:")
        framePickerView(minutesPicker, minMinute, maxMinute, minutesList[minutesPicker.value], 1, minutesList)
        when {
            minutesList[minutesPicker.value] == minMinute && minutesList[minutesPicker.value] == maxMinute -> {
                logger.logInfo("framePickerForOnlyOneHour: only one minute")
                framePickerView(secondsPicker, minSecond, maxSecond, selectedSecond, granularity, secondsList)
            }
            minutesList[minutesPicker.value] == minMinute                                                  -> {
                logger.logInfo("framePickerForOnlyOneHour: minute is at minimum.")
                framePickerView(secondsPicker, minSecond, 59, selectedSecond, granularity, secondsList)
            }
            minutesList[minutesPicker.value] == maxMinute                                                  -> {
                logger.logInfo("framePickerForOnlyOneHour: minute is at maximum.")
                framePickerView(secondsPicker, 0, maxSecond, selectedSecond, granularity, secondsList)
            }
        }
    }

    /**
     * Fills the picker with values from minimumPickerValue to maximumPickerValue in steps of
     * granularity, and makes valueList mirror them index for index. The slot count is ceil(span /
     * step): 0..59 with step 7 gives ceil(60/7) = 9 slots, holding 0, 7, ..., 56. Returns false if
     * ArrayIndexOutOfBoundsException is thrown, which can leave the list and picker partly
     * rebuilt.
     */
    private fun framePickerView(
        picker: NumberPicker,
        minimumPickerValue: Int,
        maximumPickerValue: Int,
        selectedPickerValue: Int,
        granularity: Int,
        valueList: MutableList<Int>
    ): Boolean {
        logger.logInfo("framePickerView:")
        try {
            valueList.clear()
            // Cleared before the range changes so that an older, shorter displayedValues array is
            // never indexed against the new, wider range.
            picker.displayedValues = null

            val valuesForCurrentHour = arrayOfNulls<String>(
                ceil((maximumPickerValue - minimumPickerValue + 1).toDouble() / granularity).toInt()
            )
            var index = 0
            var pickerValue = minimumPickerValue
            while (pickerValue <= maximumPickerValue) {
                valuesForCurrentHour[index] = String.format("%02d", pickerValue)
                valueList.add(pickerValue)
                pickerValue += granularity
                index++
            }

            // Picker values are indices from 0 to index-1, not the time units themselves.
            picker.minValue = 0
            picker.maxValue = index - 1
            picker.displayedValues = valuesForCurrentHour

            // The selection is kept only if it is listed; for example, second 20 with step 15 is
            // absent from 0, 15, 30, 45, so the picker lands on index 0, shown as 00.
            val selectedIndex = valueList.indexOf(selectedPickerValue)
            picker.value = if (selectedIndex >= 0) selectedIndex else 0
            picker.setFormatter { i -> formatTwoDigits(i) }
            return true
        } catch (e: ArrayIndexOutOfBoundsException) {
            logger.logWarning("Picker throws ${e.message}")
            return false
        }
    }

    /**
     * Hours are framed first because invalidatePickerViews reads hoursList. Listeners are attached
     * only afterward, so the initial framing is not routed through them.
     */
    private fun initializePickerList() {
        logger.logInfo("initializePickerList:")
        framePickerView(hoursPicker, minHour, maxHour, selectedHour, 1, hoursList)
        framePickerView(minutesPicker, 0, 59, selectedMinute, 1, minutesList)
        framePickerView(secondsPicker, 0, 59, selectedSecond, granularity, secondsList)
        // Narrows the minutes and seconds to match the initially selected hour.
        invalidatePickerViews()
        hoursPicker.setOnValueChangedListener { picker, old, new ->
            onHoursChanged(picker, old, new)
        }
        minutesPicker.setOnValueChangedListener { picker, old, new ->
            onMinutesChanged(picker, old, new)
        }
    }

    /**
     * Applies the boundary rules for the current hour at start-up. The single-hour case is tested
     * before the separate minimum and maximum checks, which it would otherwise match.
     */
    private fun invalidatePickerViews() {
        logger.logInfo("invalidatePickerViews:")
        when {
            hoursList[hoursPicker.value] == minHour && hoursList[hoursPicker.value] == maxHour -> {
                // only one hour is there
                logger.logInfo("invalidatePickerViews: only one hour in picker.")
                framePickerForOnlyOneHour()
            }
            hoursList[hoursPicker.value] == minHour                                            -> {
                logger.logInfo("invalidatePickerViews: hour is at minimum.")
                framePickerForMinimumHour()
            }

            hoursList[hoursPicker.value] == maxHour                                            -> {
                logger.logInfo("invalidatePickerViews: hour is at maximum.")
                framePickerForMaximumHour()
            }
            else                                                                               -> {
                // For an hour strictly inside the range, the full 0..59 minutes and seconds from
                // initializePickerList already apply.
                logger.logInfo("invalidatePickerViews: hour is not at end condition.")
            }
        }
    }

    /**
     * Missing entries, or entries of another type, fall back through as? to a 00:00:00 minimum and
     * selection, a 23:59:59 maximum and a step of 1.
     */
    private fun parseMetaData() {
        logger.logInfo("parseMetaData:")
        minValue = metaData[ViewKeys.RTS_MINIMUM_VALUE.key] as? TimeData ?: TimeData(0, 0, 0)
        maxValue = metaData[ViewKeys.RTS_MAXIMUM_VALUE.key] as? TimeData ?: TimeData(23, 59, 59)
        selectedValue = metaData[ViewKeys.RTS_SELECTED_VALUE.key] as? TimeData ?: TimeData(0, 0, 0)
        granularity = metaData[ViewKeys.RTS_GRANULARITY.key] as? Int ?: 1

        minHour = minValue.hours
        maxHour = maxValue.hours
        selectedHour = selectedValue.hours

        minMinute = minValue.minutes
        maxMinute = maxValue.minutes
        selectedMinute = selectedValue.minutes

        minSecond = minValue.seconds
        maxSecond = maxValue.seconds
        selectedSecond = selectedValue.seconds
    }

    /**
     * Entry point. If the helper yields no metadata, a toast is shown, no dialog opens and the
     * inflated view is discarded.
     */
    fun showTimePicker() {
        logger.logInfo("showTimePicker:")
        val view = View.inflate(context, R.layout.time_picker_dialog, null)
        assignViews(view)

        val result = transform.getMetaData(settingsViewModel, viewAttributeMap)
        if (result != null) {
            metaData = result
        } else {
            logger.logWarning("Did not receive the picker data.")
            Toast.makeText(context, R.string.unable_to_retrieve_picker_data, Toast.LENGTH_SHORT).show()
            return
        }

        // Parsing comes before framing because every range set below is taken from the fields that
        // parseMetaData assigns.
        parseMetaData()
        initializePickerList()
        displayDialog(view)
    }
}
