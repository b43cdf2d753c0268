package app.settings.heightpicker

import android.content.Context
import androidx.fragment.app.Fragment
import app.util.Conversions
import app.util.TaggedLogger
import com.garmin.proto.generated.GDIWelnoNixProto
import com.garmin.realtimesettings.R
import com.garmin.welnonix.app.constants.ViewKeys.RTS_LABEL_VALUE
import com.garmin.welnonix.app.constants.ViewKeys.RTS_MAXIMUM_VALUE
import com.garmin.welnonix.app.constants.ViewKeys.RTS_MAXIMUM_VALUE_FOR_DEPENDENCY
import com.garmin.welnonix.app.constants.ViewKeys.RTS_MINIMUM_VALUE
import com.garmin.welnonix.app.constants.ViewKeys.RTS_SELECTED_VALUE
import com.garmin.welnonix.app.constants.ViewType
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import settings.doublelabel.DoubleLabelTransform

/**
 * Maps a stored height to one or two number pickers. Metric uses a single centimetre picker;
 * statute uses a feet picker and an inches picker.
 */
class HeightPickerTransform(context: Context) : DoubleLabelTransform(context) {
    private val logger = TaggedLogger("HeightPickerTransform")

    /**
     * Retrieves and populates the metadata map for the height picker.
     *
     * Metadata is retrieved based on the measurement unit (METRIC or STATUTE)
     * and the specific [viewId].
     *
     * @param settingsViewModel The ViewModel containing the current settings state.
     * @param viewAttributeMap Attributes associated with the specific view/row attribute.
     * @param viewId 1 for the first picker, 2 for the second picker.
     * @return A HashMap containing setup data (min/max values, current selection, and labels),
     * or null if no picker options are found in the ViewModel.
     */
    override fun getMetaData(
        settingsViewModel: SettingsViewModel,
        viewAttributeMap: Map<String, Any>,
        viewId: Int
    ): HashMap<String, Any>? {

        // With no picker options the method returns null, and the dialog leaves the picker
        // unchanged.
        val heightPickerOptions = settingsViewModel.getHeightPicker(viewAttributeMap)

        if (heightPickerOptions != null) {
            val metaDataMap = HashMap<String, Any>()
            val measurementUnit = heightPickerOptions.measurementUnit

            logger.logInfo("Height Picker meta data for metric $measurementUnit")

            when (viewId) {
                1 -> {
                    // The unit is compared by enum name. A null or unknown unit leaves the map
                    // empty.
                    if (measurementUnit == GDIWelnoNixProto.MeasurementUnit.METRIC.name) {
                        // The centimetre picker runs from 30 to 254.
                        metaDataMap[RTS_MINIMUM_VALUE.key] = 30
                        metaDataMap[RTS_MAXIMUM_VALUE.key] = 254
                        // -1 stands for a missing stored height.
                        metaDataMap[RTS_SELECTED_VALUE.key] = heightPickerOptions.heightValue ?: -1
                        metaDataMap[RTS_LABEL_VALUE.key] = context.getString(R.string.lbl_cm)
                    } else if (measurementUnit == GDIWelnoNixProto.MeasurementUnit.STATUTE.name) {
                        // The feet picker runs from 1 to 8.
                        metaDataMap[RTS_MINIMUM_VALUE.key] = 1
                        metaDataMap[RTS_MAXIMUM_VALUE.key] = 8
                        val selectedHeightFt = Conversions.inchesToFeet(heightPickerOptions.heightValue ?: -1)
                        metaDataMap[RTS_SELECTED_VALUE.key] = selectedHeightFt
                        metaDataMap[RTS_LABEL_VALUE.key] = context.getString(R.string.lbl_foot)
                    }
                }

                // For metric the second map stays empty. The dialog then finds no min/max and
                // hides the second picker.
                2 -> {
                    if (measurementUnit == GDIWelnoNixProto.MeasurementUnit.METRIC.name) {
                        // Metric heights use only the first picker.
                    } else if (measurementUnit == GDIWelnoNixProto.MeasurementUnit.STATUTE.name) {
                        metaDataMap[RTS_MINIMUM_VALUE.key] = 0
                        metaDataMap[RTS_MAXIMUM_VALUE.key] = 11
                        // The inches picker runs from 0 to 11. When the feet picker sits at its
                        // maximum, the dialog caps inches at 4, so the highest pick is 8 ft 4 in.
                        metaDataMap[RTS_MAXIMUM_VALUE_FOR_DEPENDENCY.key] = 4

                        // The stored value is total inches, and the remainder gives the inches
                        // picker. For example, 70 % 12 = 10. A missing height gives -1 % 12 = -1.
                        val inchesInFt = (heightPickerOptions.heightValue ?: -1) % 12
                        metaDataMap[RTS_SELECTED_VALUE.key] = inchesInFt
                        metaDataMap[RTS_LABEL_VALUE.key] = context.getString(R.string.lbl_inch)
                    }
                }
            }

            // This may be an empty map (metric second picker, or an unknown unit). Callers treat
            // that as "hide this picker".
            return metaDataMap
        }

        return null
    }

    /**
     * Retrieves the formatted string representation of the height setting.
     *
     * This returns the user-friendly label to be displayed in the row views.
     *
     * @param settingsViewModel The ViewModel containing the current settings state.
     * @param viewAttributeMap Attributes associated with the specific view/row attribute.
     * @return The formatted height string, or an empty string if the data is unavailable.
     */

    override fun formatValue(
        settingsViewModel: SettingsViewModel,
        viewAttributeMap: Map<String, Any>
    ): String {
        val heightPickerOptions = settingsViewModel.getHeightPicker(viewAttributeMap)
        if (heightPickerOptions != null) {
            return resolveText(heightPickerOptions.formattedValue)
        }
        // Without options the row shows an empty label.
        return ""
    }

    /**
     * Applies the user's height selection from the picker to the settings view model.
     *
     * This function handles the unit conversion logic (converting Feet/Inches to total Inches
     * if the Statute unit is selected) before updating the settings.
     *
     * @param fragment The host fragment.
     * @param settingsViewModel The ViewModel to update with the new setting.
     * @param viewAttributeMap Attributes associated with the specific view/row being updated.
     * @param displayValue The values selected in the pickers, as an array of Int.
     */
    fun applyPickedHeight(fragment: Fragment?, settingsViewModel: SettingsViewModel, viewAttributeMap: Map<String, Any>, displayValue: Any?) {

        // Nothing is updated when the row id is not valid.
        val rowId = settingsViewModel.getRowIdIfValid(viewAttributeMap ) ?: return

        // A value that is not an array is ignored, so no setting is written.
        val pickedValue = try { displayValue as? Array<Int> } catch (e: ClassCastException) { null }

        if(pickedValue != null) {
            val heightOptions = settingsViewModel.getHeightPicker(viewAttributeMap)

            heightOptions?.measurementUnit?.let { measurementUnit ->
                when (measurementUnit) {
                    // A metric pick is stored as-is from the first picker. Any second value is
                    // ignored.
                    GDIWelnoNixProto.MeasurementUnit.METRIC.name -> {
                        settingsViewModel.updateAndNotifyObservers(
                            context = context,
                            viewType = ViewType.HEIGHT_PICKER,
                            rowId = rowId,
                            value = HeightValue(
                                heightValue = pickedValue[0],
                                measurementUnit = measurementUnit
                            )
                        )
                    }

                    // Units other than METRIC and STATUTE write nothing.
                    GDIWelnoNixProto.MeasurementUnit.STATUTE.name -> {
                        // Feet and inches are combined into total inches, the reverse of the % 12
                        // split in getMetaData. This needs at least two picked values, and the
                        // dialog always passes two.
                        val heightInInch = Conversions.feetToInches(pickedValue[0]) + pickedValue[1]

                        settingsViewModel.updateAndNotifyObservers(
                            context = context,
                            viewType = ViewType.HEIGHT_PICKER,
                            rowId = rowId,
                            value = HeightValue(
                                heightValue = heightInInch,
                                measurementUnit = measurementUnit
                            )
                        )
                    }
                }
            }
        }
    }

    companion object
}
