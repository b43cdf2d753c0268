package welritec

import android.content.Context
import androidx.fragment.app.Fragment
import app.util.Conversions
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.constants.ViewType
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import settings.doublelabel.DoubleLabelTransform

/**
 * The Transformer for handling touch input of an Integer, the value can be selected on the device
 * with touch input from a keyboard. This is used to transform the information for the views.
 **/
open class IntegerInputTransform(context: Context) : DoubleLabelTransform(context) {

    /**
     * Used to fill in the Meta data that the Integer input dialog needs.
     **/
    override fun getMetaData(
        settingsViewModel: SettingsViewModel,
        viewAttributeMap: Map<String, Any>,
        viewId: Int
    ): HashMap<String, Any>? {

        // When there are no options this returns null. The dialog treats null as a failure and
        // shows a toast instead of opening.
        val integerInputOptions = settingsViewModel.getIntegerInput(viewAttributeMap)
        if (integerInputOptions != null) {

            val title = resolveText(integerInputOptions.title)
            val minimum = integerInputOptions.minimum
            val maximum = integerInputOptions.maximum
            val defaultValue = integerInputOptions.default
            val selectedValue = integerInputOptions.integerValue
            val informationMessage = resolveText(integerInputOptions.informationMessage)
            val errorMessage = resolveText(integerInputOptions.errorMessage)

            // The dialog reads these same keys back and parses each number from toString, so the
            // numeric entries must stay convertible to Int. The unit and formattedValue are not
            // passed on.
            return hashMapOf(
                ViewKeys.TITLE.key to title,
                ViewKeys.MINIMUM_VALUE.key to minimum,
                ViewKeys.MAXIMUM_VALUE.key to maximum,
                ViewKeys.RTS_SELECTED_VALUE.key to selectedValue,
                ViewKeys.DEFAULT_VALUE.key to defaultValue,
                ViewKeys.INFORMATION_MESSAGE.key to informationMessage,
                ViewKeys.ERROR_MESSAGE.key to errorMessage
            )
        } else
            return null
    }

    /**
     * Used to fill in the description message for the views from the device.
     **/
    override fun formatValue(settingsViewModel: SettingsViewModel, viewAttributeMap: Map<String, Any>): String? {

        val integerInputOptions = settingsViewModel.getIntegerInput(viewAttributeMap)
        val formattedValue = integerInputOptions?.formattedValue
        // Returns an empty string when there are no options or no formatted value.
        return if (formattedValue != null) {

            val measurementUnitName = resolveText(formattedValue)

            var value = ""
            if (measurementUnitName.isNotEmpty())
                value = measurementUnitName

            value
        } else {
            ""
        }
    }

    // For the application view to initiate update of chosen value.
    open fun applyDisplayValue(fragment: Fragment?,
                               settingsViewModel: SettingsViewModel,
                               viewAttributeMap: Map<String, Any>,
                               displayValue: Any?)
        {
        // No update is sent without a valid row id or a value. The value is turned into text first
        // so an Editable from the input field works; for example, "42" becomes 42.
        val rowId = settingsViewModel.getRowIdIfValid(viewAttributeMap)
        if (rowId != null && displayValue != null)
            settingsViewModel.updateAndNotifyObservers(
                context,
                ViewType.INTEGER_INPUT,
                rowId = rowId,
                value = Conversions.parseInt(displayValue.toString()))
    }

}
