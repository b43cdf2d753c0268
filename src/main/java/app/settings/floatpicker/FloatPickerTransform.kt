/*
 * Turns a settings row's float picker data from the view model into what a two-part picker needs.
 * getMetaData expands the range from minimum to maximum into integer parts, each mapped to its
 * fractional digit strings, and adds the current value as text. getDisplayStrings and formatValue
 * resolve the localized labels. postDataValueFromDisplay parses the chosen value back into a float
 * and writes it to the view model. Each method looks up the picker data again through
 * getFloatPicker, using the same view attribute map.
 */
package app.settings.floatpicker

import android.content.Context
import androidx.fragment.app.Fragment
import app.util.TaggedLogger
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.constants.ViewType
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import settings.doublelabel.DoubleLabelPickerDisplayInformation
import settings.doublelabel.DoubleLabelTransform
import java.util.Locale

open class FloatPickerTransform(context: Context) : DoubleLabelTransform(context) {

    companion object {
        private val logger = TaggedLogger("FloatPickerTransform")
    }

    /**
     * Returns null when the view model has no float picker for these attributes. Example: min 1.0,
     * max 2.0, granularity 0.5 and precision 1 give {1: ["0", "5"], 2: ["0"]}, and the loop stops
     * once the value reaches 2.5.
     */
    override fun getMetaData(
        settingsViewModel: SettingsViewModel, viewAttributeMap: Map<String, Any>, viewId: Int
    ): HashMap<String, Any?>? {
        logger.logInfo("getMetaDataFromDataModel: for $viewAttributeMap")
        //get minimum and maximum information.
        val floatPicker = settingsViewModel.getFloatPicker(viewAttributeMap) ?: return null

        val minValue = floatPicker.minimum
        val maxvalue = floatPicker.maximum
        val granularity = floatPicker.granularity
        val precision = floatPicker.precision

        //map each integer part to the list of its fractional parts.
        val floatPickerList = LinkedHashMap<Int, MutableList<String>>()
        // With a positive granularity, keys arrive in non-decreasing order, so a key that already
        // exists is always the one currentList points at.
        var currentList: MutableList<String>? = null

        //format the value to precision point as desired.
        val formatString = "%.${precision}f"
        //parse the granularity value as desired
        val formattedGranularity =
            String.format(Locale.ENGLISH, "$formatString", granularity).toDouble()
        //graduate from min to max accroding to increment.
        var currentValue = minValue
        while (currentValue <= maxvalue) {
            val formattedValue =
                String.format(Locale.ENGLISH, "$formatString", currentValue).toDouble()
            // toInt truncates toward zero, so 1.5 gives key 1.
            val key = formattedValue.toInt()
            //get the fraction part and add it to the list.
            if (!floatPickerList.containsKey(key)) {
                currentList = mutableListOf()
                floatPickerList[key] = currentList
            }
            currentList?.add(getFractionalPart(formattedValue, precision))
            currentValue = String.format(
                Locale.ENGLISH, "$formatString", formattedValue + formattedGranularity
            ).toDouble()
        }

        // The selected value stays a string formatted like the entries; for example, 1.5 at
        // precision 2 becomes "1.50".
        val selectedValue = String.format(Locale.ENGLISH, "$formatString", floatPicker.floatValue)
        return hashMapOf(
            ViewKeys.RTS_FLOAT_PICKER.key to floatPickerList,
            ViewKeys.RTS_SELECTED_VALUE.key to selectedValue
        )
    }

    /**
     * Returns the resolved formatted value when it is non-empty. Otherwise, including when there
     * is no picker data, it returns an empty string.
     */
    override fun formatValue(settingsViewModel: SettingsViewModel, viewAttributeMap: Map<String, Any>): String {
        // set up display value label
        logger.logInfo("getDisplayFromDataModel:")
        val floatPicker = settingsViewModel.getFloatPicker(viewAttributeMap)
        val floatValue = floatPicker?.formattedValue
        if (floatValue != null) {
            logger.logInfo("Received float value $floatValue")
            val text = resolveText(floatValue)
            if (text.isNotEmpty()) {
                return text
            }
        }
        logger.logInfo("Did not get the formatted value. Frame own float value.")
        return ""
    }

    /**
     * Formats the value to precision digits and returns the part after '.'. For example, 2.5 at
     * precision 2 becomes "2.50", which gives "50". With precision 0 there is no '.', so indexOf
     * returns -1 and the whole string, such as "3", is returned.
     */
    fun getFractionalPart(decimalValue: Double, precision: Int): String {
        val formatPattern = "%.${precision}f"
        val stringValue = String.format(Locale.ENGLISH, "$formatPattern", decimalValue)
        val decimalIndex = stringValue.indexOf(".")
        return stringValue.subSequence(decimalIndex + 1, stringValue.length).toString()
    }

    /**
     * Puts the resolved value, title and unit into one display object; when there is no picker
     * data, null is passed to resolveText for each.
     */
    open fun getDisplayStrings(
        settingsViewModel: SettingsViewModel, viewAttributeMap: Map<String, Any>
    ): DoubleLabelPickerDisplayInformation {
        logger.logInfo("getDisplayFromDataModel:")

        val floatPicker = settingsViewModel.getFloatPicker(viewAttributeMap)
        val displayTitle = resolveText(floatPicker?.pickerTitle)
        val displayUnit = resolveText(floatPicker?.measurementUnit)
        val displayValue = resolveText(floatPicker?.formattedValue)
        val displayInformation =
            DoubleLabelPickerDisplayInformation(displayValue, displayTitle, displayUnit)
        return displayInformation
    }

    /**
     * Writes only when getRowIdIfValid returns a row id, which is the receiver inside run. The
     * string form of displayValue must parse as a float, or toFloat throws NumberFormatException.
     */
    open fun postDataValueFromDisplay(
        fragment: Fragment?, settingsViewModel: SettingsViewModel, viewAttributeMap: Map<String, Any>, displayValue: Any?
    ) {
        val rowID = settingsViewModel.getRowIdIfValid(viewAttributeMap)
        rowID?.run {
            logger.logInfo("postDataValueFromDisplay: for rowID $rowID")
            val floatValue: Float = displayValue.toString().toFloat()
            settingsViewModel.updateAndNotifyObservers(context, ViewType.FLOAT_PICKER, rowID, floatValue)
        }?: run { logger.logTrace("postDataValueFromDisplay: rowID is null for $viewAttributeMap ") }
    }

}
