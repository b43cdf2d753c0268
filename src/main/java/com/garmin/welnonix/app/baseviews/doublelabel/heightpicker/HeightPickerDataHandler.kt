package com.garmin.welnonix.app.baseviews.doublelabel.heightpicker

import android.content.Context
import app.settings.heightpicker.HeightPickerOptions
import app.settings.heightpicker.HeightValue
import app.settings.response.DeviceSettingsResponse
import app.settings.response.SettingsResponseParser
import app.ui2.RowLookup
import app.util.Conversions
import app.util.TaggedLogger
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.datahandler.WelnoNixGfdiDataHandler
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import com.garmin.welnonix.app.util.toLocalizedStringsBundle

/**
 * Utility class to retrieve from a view's data [Map] the data for the various [View]'s specific data attrs (e.g. selected [HeightPickerOptions] value)
 */
internal class HeightPickerDataHandler {

    companion object {

        private val logger = TaggedLogger("HeightPickerDataHandler")

        /**
         * This method extracts from the view's value, the values for a specific [HeightPicker] rowId using deserialized JSON
         * @param dataValue the Map representing the data of a height picker view for a specific rowId
         * @param rowId the data id of the current height Picker row
         * @return all the values needed to create a [HeightPicker] view : options to show extra labels, options values and selected value
         */
        fun getHeightPickerOptions(dataValue: Map<String, Any>, rowId: Int): HeightPickerOptions? {
            logger.logInfo("getHeightPickerOptions:")
            val rowData = RowLookup.findRow(dataValue, rowId)

            // Options are returned only when the row, its double label settings and the height
            // picker settings are all present; any missing level falls through to the warning and
            // null.
            rowData?.let {
                val linkContainer = rowData[ViewKeys.DOUBLE_LABEL_SETTINGS.key] as? MutableMap<String, Any?>
                val heightPickerLinkSettings = linkContainer?.get(ViewKeys.HEIGHT_PICKER_SETTINGS.key) as? MutableMap<String, Any?>
                if (heightPickerLinkSettings != null) {
                    val formattedValue = heightPickerLinkSettings[ViewKeys.FORMATTED_VALUE.key] as? Map<String, Any?>
                    // The height value is converted through toString(), so a missing key reaches
                    // parseInt as the text "null".
                    val heightValue = Conversions.parseInt(heightPickerLinkSettings[ViewKeys.HEIGHT_VALUE.key].toString())
                    // Unlike the formatted value, the measurement unit is a plain String; a
                    // non-string value becomes null instead of failing.
                    val measurementUnit = heightPickerLinkSettings[ViewKeys.MEASUREMENT_UNIT.key] as? String

                    return HeightPickerOptions(
                        formattedValue = formattedValue.toLocalizedStringsBundle(),
                        heightValue = heightValue,
                        measurementUnit = measurementUnit
                    )
                }
            }

            logger.logWarning("getHeightPickerOptions: Unable to get height picker values")
            return null
        }

        /**
         * @see [WelnoNixGfdiDataHandler.setHeightPickerSettingsDataValue] for more.
         */
        suspend fun updateHeightPickerValue(context: Context,
                                            compositionId: Int,
                                            rowId: Int,
                                            heightValue: HeightValue?): DeviceSettingsResponse {
            // A null selection returns an empty response without sending anything to the device.
            if (heightValue == null) {
                logger.logError("updateDatePickerValue: Unable to get height picker new selection values")
                return DeviceSettingsResponse()
            }

            // The height and its unit are sent together so the device can interpret the number in
            // the chosen unit.
            val newHeightValue = heightValue.heightValue
            val newMeasurementUnit = heightValue.measurementUnit
            // A null data handler gives a null event response, which is passed to the parser as
            // is.
            val eventResponse = WelnoNixInitializer.getGfdiDataHandler()?.setHeightPickerSettingsDataValue(compositionId, rowId, newHeightValue, newMeasurementUnit)
            return SettingsResponseParser.parse(context, eventResponse)
        }
    }
}
