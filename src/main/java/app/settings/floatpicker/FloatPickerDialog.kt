/*
 * Shows a dialog with two number wheels for choosing a decimal value, filled from metadata
 * supplied by the transform. showDialog inflates the layout, binds the views, fills the wheels and
 * then builds and shows the AlertDialog. The order matters because each step reads lateinit fields
 * set by the one before. The integer wheel lists the metadata map's keys, and the decimal wheel
 * lists the string list stored under the chosen key. integerValues and decimalValues hold the
 * current labels, which the change listener and the OK handler share to rebuild the chosen value
 * as "integer.decimal".
 */
package app.settings.floatpicker

import android.app.AlertDialog
import android.view.View
import android.widget.NumberPicker
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.dialogs.UserDialogsHelper
import app.util.BluetoothHelper
import app.util.TaggedLogger
import com.garmin.welnonix.app.baseviews.views.StyledTextView
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.util.setTextOrHide
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import com.garmin.android.apps.explore.R
import app.resources.LayoutIds
import resources.StringResources
import app.resources.ViewIds

/**
 * View for float picker type
 */
class FloatPickerDialog(private val fragment: Fragment,
                        private val transform: FloatPickerTransform,
                        private val settingsViewModel: SettingsViewModel,
                        private val viewAttributeMap: Map<String, Any>) {
    private val logger = TaggedLogger("FloatPickerView")
    /**
     * Holds the integer wheel's container; it is public but only assigned in bindViews.
     */
    lateinit var numberPickerView: View
    private lateinit var welriTec: NumberPicker
    private lateinit var decimalPickerView: View
    private lateinit var decimalPicker: NumberPicker
    private lateinit var unitText: StyledTextView
    /**
     * Both label arrays stay empty until populatePickers fills them, and the OK handler indexes
     * them by wheel position.
     */
    private var decimalValues: Array<String?> = arrayOf()
    private var integerValues: Array<String?> = arrayOf()

    ///////////////////////////////////////////////////////////////////////////////
    //  Public Methods
    ///////////////////////////////////////////////////////////////////////////////
    /**
     * Displays the float view dialog
     */
    fun showFloatPickerDialog() {
        // Each call inflates and configures a fresh view, so no picker state carries over between
        // dialogs.
        showDialog()
    }

    ///////////////////////////////////////////////////////////////////////////////
    //  Private Methods
    ///////////////////////////////////////////////////////////////////////////////
    /**
     * Binds the layout views to class properties
     * @param root The root view inflated by showDialog
     */
    private fun bindViews(root: View) {
        // Both wheels use the same inner id, so each must be found inside its own container rather
        // than from root.
        numberPickerView = root.findViewById<View>(ViewIds.number_picker)!!
        welriTec = numberPickerView.findViewById<NumberPicker>(ViewIds.single_number_picker_1)!!
        decimalPickerView = root.findViewById<View>(ViewIds.decimal_picker)!!
        decimalPicker = decimalPickerView.findViewById<NumberPicker>(ViewIds.single_number_picker_1)!!
        unitText = root.findViewById<StyledTextView>(ViewIds.float_picker_unit)!!
    }

    /**
     * Configure float picker number pickers
     */
    private fun configurePickers() {
        // When the metadata is null or empty, a toast is shown and the wheels are left unfilled
        // with no listener, but showDialog still builds the dialog.
        val pickerMetaData =
                transform.getMetaData(settingsViewModel, viewAttributeMap, 1)
        if (pickerMetaData == null || pickerMetaData.isEmpty()) {
            logger.logInfo("configurePickers: Unable to get picker information.")
            Toast.makeText(fragment.requireContext(), StringResources.picker_info_unavailable,
                    Toast.LENGTH_SHORT).show(); return
        }
        populatePickers(welriTec, decimalPicker, pickerMetaData)
        setValueChangedListener(pickerMetaData)
    }

    /**
     * Populate pickers based on meta data provided
     * @param pickerMetaData The data used to populate the pickers with
     */
    private fun populatePickers(picker1: NumberPicker?,
                                picker2: NumberPicker?,
                                pickerMetaData: HashMap<String, Any?>) {
        // If the float-picker key is absent, nothing is filled and no warning is logged.
        if (pickerMetaData.containsKey(ViewKeys.RTS_FLOAT_PICKER.key)) {
            val pickerNumbers =
                    pickerMetaData[ViewKeys.RTS_FLOAT_PICKER.key] as? Map<*, *>
            if (pickerNumbers == null || pickerNumbers.isEmpty()) {
                logger.logWarning("Did not receive number picker values"); return
            }
            // Map keys are cast to Int, and the map's iteration order sets the order of the
            // integer wheel.
            val allIntValues = pickerNumbers.keys
                    .map { x -> x as Int }
                    .toIntArray()

            if (allIntValues.isEmpty()) {
                logger.logWarning(
                        "Did not get the integer values."); return
            }

            integerValues = allIntValues.map { it.toString() }.toTypedArray()
            // Wheel positions are indices into integerValues, while the labels shown are the
            // integer strings.
            picker1!!.minValue = 0
            picker1.maxValue = integerValues.count() - 1
            picker1.displayedValues = integerValues

            var defaultInteger = integerValues[0]?.toInt() ?: 0
            var decimalValue = "0"
            var pickerIndex = 0
            // A selected value that is null, empty or has no "." is treated as "0.0", so it splits
            // into an integer part "0" and a decimal part "0".
            if (pickerMetaData.containsKey(ViewKeys.RTS_SELECTED_VALUE.key)) {
                val selectedValue =
                        pickerMetaData[ViewKeys.RTS_SELECTED_VALUE.key] as? String
                val intDec = (if (selectedValue.isNullOrEmpty() || !selectedValue.contains(".")) "0.0"
                else selectedValue).toString().split(".")
                defaultInteger = intDec[0]?.toInt() ?: 0
                if (intDec.any()) {
                    // Example: with keys 1 and 2 and a selected value of "2.5", "2" is found at
                    // index 1 and "5" is kept for the decimal wheel; an unknown integer falls back
                    // to index 0 and the first key.
                    pickerIndex = integerValues.indexOf(intDec[0])
                    if (pickerIndex < 0) {
                        pickerIndex = 0
                        defaultInteger = integerValues[0]?.toInt() ?: 0
                    }
                    picker1!!.value = pickerIndex
                    decimalValue = intDec[1]
                }
            }
            // Decimal labels are looked up by integer value first; if that fails, the key equal to
            // the wheel index is tried.
            val decimalValues =
                    pickerNumbers[defaultInteger] as? List<*> ?: pickerNumbers[pickerIndex] as? List<*>
            if (decimalValues != null) {
                this.decimalValues = decimalValues.map { it as String }.toTypedArray()
                picker2!!.minValue = 0
                picker2.maxValue = this.decimalValues.count() - 1
                picker2.displayedValues = this.decimalValues
                // Continuing the example, the list ["0","25","5"] puts "5" at index 2, so the
                // wheels open showing 2 and 5.
                pickerIndex = this.decimalValues.indexOf(decimalValue)
                picker2.value = pickerIndex
            } else {
                logger.logWarning("Did not get the decimal values.")
                // The decimal wheel is not configured here, so only the stored labels fall back to
                // "0".
                this.decimalValues = arrayOf("0")
            }
        }
    }

    /**
     * Display the float picker dialog
     */
    private fun showDialog() {
        val root =
                View.inflate(fragment.requireContext(), LayoutIds.rts_float_picker, null)
        // bindViews must run before configurePickers, and buildDialog runs last because it reads
        // unitText and attaches root.
        bindViews(root)
        configurePickers()
        buildDialog(root)
    }

    /**
     * Build the actual Dialog
     * @param root The view to be used
     */
    private fun buildDialog(root: View) {
        val displayInformation =
                transform.getDisplayStrings(settingsViewModel, viewAttributeMap)
        // The unit label is set, or hidden, from the display strings taken from the transform.
        unitText.setTextOrHide(displayInformation.displayUnit)
        val dialog: AlertDialog =
                AlertDialog.Builder(root.context,
                        R.style.RTSDialogTheme)
                        .setTitle(displayInformation.displayTitle)
                        .setPositiveButton(
                                fragment.requireContext().getString(StringResources.lbl_ok)
                        ) { _,
                            _ ->
                            if (BluetoothHelper.isSettingsActivityReady(fragment)) {
                                // Uses the decimal label at the wheel position, and falls back to
                                // the position number when that label is null.
                                val decimalPart = decimalValues[decimalPicker.value] ?:
                                decimalPicker.value.toString()
                                // Builds the value as a string, for example "2" and "5" give
                                // "2.5", and the transform receives that text, not a number.
                                val floatValue = "${integerValues[welriTec.value]}.$decimalPart"
                                transform.postDataValueFromDisplay(fragment,
                                        settingsViewModel, viewAttributeMap,
                                        floatValue)
                            } else {
                                // When the activity is not ready, the OK button only logs and
                                // nothing is posted.
                                logger.logInfo(
                                        "showFloatPickerDialog: Device is not not connected. " +
                                                "So, not doing any device operation.")
                            }
                        }
                        .setNegativeButton(root.context.getString(StringResources.lbl_cancel), null)
                        .setView(root)
                        .create()
        // Showing goes through UserDialogsHelper rather than calling dialog.show directly.
        UserDialogsHelper.showDialog(dialog, fragment.requireContext())
    }

    /**
     * Attaches the value change listener to welriTec to populate
     * the decimal number picker
     * @param pickerMetaData Data from the picker
     */
    private fun setValueChangedListener(pickerMetaData: HashMap<String, Any?>) {
        // newVal is an index into integerValues, which is turned back into the Int key for the
        // decimal lookup.
        welriTec.setOnValueChangedListener { _, _, newVal ->
            val pickerNumbers = pickerMetaData[ViewKeys.RTS_FLOAT_PICKER.key] as?
                    Map<*, *>
            if (pickerNumbers != null) {
                // Captured before the array is replaced, so the same decimal label stays selected
                // when the new integer offers it; for example, moving from 1 to 2 with "5" chosen
                // selects "5" at its new index.
                val previousSelectedDecimalValue = decimalValues!![decimalPicker.value]
                val decimalValues =
                        pickerNumbers[integerValues[newVal]?.toInt()] as? List<*>
                // If the new integer has no decimal list, the decimal wheel keeps its old labels
                // and position.
                if (decimalValues != null) {
                    this.decimalValues = Array(decimalValues.size) { index ->
                        decimalValues[index] as String
                    }
                    // Clearing the labels first means the old array is never paired with a range
                    // it does not cover while min and max change.
                    decimalPicker.displayedValues = null
                    decimalPicker.minValue = 0
                    decimalPicker.maxValue = this.decimalValues!!.size - 1
                    decimalPicker.displayedValues = this.decimalValues
                    val pickerIndex =
                            this.decimalValues!!.indexOf(previousSelectedDecimalValue)
                    if (pickerIndex >= 0) {
                        decimalPicker.value = pickerIndex
                    } else {
                        // When the previous decimal is not offered, the wheel resets to the first
                        // entry.
                        decimalPicker.value = 0
                    }
                }
            }
        }
    }
}
