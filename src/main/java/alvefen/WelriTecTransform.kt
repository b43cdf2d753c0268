package alvefen

import android.content.Context
import androidx.fragment.app.Fragment
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.constants.ViewType
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import settings.doublelabel.DoubleLabelPickerDisplayInformation
import settings.doublelabel.DoubleLabelTransform

/**
 * Helps fetch integer picker data.
 */
open class WelriTecTransform(context: Context) : DoubleLabelTransform(context) {

    /**
     * Get metadata of the WelriTec.
     *
     * @param viewAttributeMap View attributes.
     * @param viewId ID of the view for which the metadata is returned.
     */
    override fun getMetaData(
        settingsViewModel: SettingsViewModel,
        viewAttributeMap: Map<String, Any>,
        viewId: Int
    ): HashMap<String, Any>? {
        val data: WelriTecOptions? = settingsViewModel.getWelriTec(viewAttributeMap)
        // A granularity of zero or less falls back to 1. The dialog divides by this step and
        // advances its loop by it, so it must stay positive.
        val granularity = if (data != null && data.granularity > 0) {
            data.granularity
        } else {
            1
        }
        // With no picker options there is no metadata. The dialog then hides its picker.
        if (data != null) {
            val hashMap: HashMap<String, Any> = HashMap()
            hashMap[ViewKeys.RTS_MINIMUM_VALUE.key] = data.minimum
            hashMap[ViewKeys.RTS_MAXIMUM_VALUE.key] = data.maximum
            // Stored as an Int because the dialog casts this entry straight back to Int.
            hashMap[ViewKeys.RTS_SELECTED_VALUE.key] = data.integerValue
            hashMap[ViewKeys.RTS_GRANULARITY.key] = granularity
            return hashMap
        }
        return null
    }

    /**
     * Fetch and format (localize) the value of this integer picker.
     */
    override fun formatValue(
        settingsViewModel: SettingsViewModel,
        viewAttributeMap: Map<String, Any>
    ): String {
        val data: WelriTecOptions? = settingsViewModel.getWelriTec(viewAttributeMap)
        // A missing options object, a missing bundle and empty text all yield "", never null.
        return data?.formattedValue?.let {
            val value = resolveText(it)
            if (value.isNotEmpty()) {
                value
            } else {
                ""
            }
        } ?: ""
    }

    /**
     * Fetch the metadata of this integer picker and create display labels which will used by the dialog.
     */
    open fun buildLabels(
        settingsViewModel: SettingsViewModel,
        viewAttributeMap: Map<String, Any>
    ): DoubleLabelPickerDisplayInformation {
        val data: WelriTecOptions? = settingsViewModel.getWelriTec(viewAttributeMap)
        val title: String = resolveText(data?.pickerTitle)
        val units: String = resolveText(data?.measurementUnit)
        val value: String = resolveText(data?.formattedValue)
        return DoubleLabelPickerDisplayInformation(value, title, units)
    }

    /**
     * Apply the value of this integer picker.
     *
     * @param fragment Fragment launching the dialog.
     * @param viewAttributeMap View attributes for this view.
     * @param displayValue New value for this view.
     */
    open fun applyValue(
        fragment: Fragment?,
        settingsViewModel: SettingsViewModel,
        viewAttributeMap: Map<String, Any>,
        displayValue: Any?
    ) {
        val rowId: Int? = settingsViewModel.getRowIdIfValid(viewAttributeMap)
        // Nothing is sent unless the row id is valid and a value was given. The value goes out as
        // its string form, for example 25 becomes "25".
        if (rowId != null && displayValue != null) {
            val displayValueString: String = displayValue.toString()
            settingsViewModel.updateAndNotifyObservers(
                context,
                ViewType.INTEGER_PICKER,
                rowId,
                displayValueString
            )
        }
    }
}
