package com.garmin.welnonix.app.baseviews.doublelabel.floatpicker

import android.content.Context
import app.settings.floatpicker.FloatPickerOptions
import app.settings.response.DeviceSettingsResponse
import app.settings.response.SettingsResponseParser
import app.ui2.RowLookup
import app.util.Conversions
import app.util.TaggedLogger
import com.garmin.welnonix.app.baseviews.information.LocalizedStringsBundle
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.datahandler.WelnoNixGfdiDataHandler
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import com.garmin.welnonix.app.util.toLocalizedStringsBundle

/**
 * Utility class to retrieve from a view's data [Map] the data for the various [View]'s specific data attrs (e.g. selected [Double] value)
 */
internal class FloatPickerDataHandler {

    companion object {

        private val logger = TaggedLogger("FloatPickerDataHandler")

        /**
         * This method extracts from the view's value, the values for a specific Float rowId using deserialized JSON
         * @param dataValue the Map representing the data of a float picker view for a specific rowId
         * @param viewAttrs the Map containing the view's attributes for a specific rowId
         * @param rowId the data id of the current Float Picker row
         * @return all the values needed to create a [FloatPicker] view : options to show extra labels, options values and selected value
         */
        fun getFloatPickerOptions(
            dataValue: Map<String, Any>,
            viewAttrs: Map<String, Any?>,
            rowId: Int
        ): FloatPickerOptions {
            logger.logInfo("getFloatPickerOptions:")
            // Sentinel returned as floatValue when the row or its float picker settings are
            // missing; the picker defaults below also stay in place.
            var floatPickerValue: Double = -1.0
            var stringValue = LocalizedStringsBundle(null)
            var pickerTitle = LocalizedStringsBundle(null)
            var measurementUnit = LocalizedStringsBundle(null)

            val rowData = RowLookup.findRow(dataValue, rowId)
            rowData?.let {
                with((rowData[ViewKeys.DOUBLE_LABEL_SETTINGS.key] as? MutableMap<String, Any?>)
                    ?.get(ViewKeys.FLOAT_PICKER_SETTINGS.key) as? MutableMap<String, Any?>) {
                    if (this == null) {
                        // Leaves only the let block, not the function, so FloatPickerOptions is
                        // still built from the defaults and the view attributes.
                        return@let
                    }
                    floatPickerValue = this[ViewKeys.FLOAT_VALUE.key]?.toString()?.toDouble() ?: floatPickerValue
                    stringValue =
                        (this[ViewKeys.FORMATTED_VALUE.key] as? Map<String, Any?>).toLocalizedStringsBundle()
                    measurementUnit =
                        (this[ViewKeys.MEASUREMENT_UNIT.key] as? Map<String, Any?>).toLocalizedStringsBundle()
                    pickerTitle = (this[ViewKeys.PICKER_TITLE.key] as? Map<String, Any?>).toLocalizedStringsBundle()
                }
            }

            // Read from viewAttrs independently of rowData, so the bounds, precision and
            // granularity are parsed even when the row lookup fails.
            val floatPickerViewAttrs =
                (viewAttrs[ViewKeys.LINK_OPTIONS.key] as? Map<String, Any?>)?.get(ViewKeys.FLOAT_PICKER_OPTIONS.key) as? Map<String, Any?>
            // Every picker attribute is converted through toString(), so a number stored as 2 or
            // 2.0 both become text before parsing.
            return FloatPickerOptions(
                floatValue = floatPickerValue,
                formattedValue = stringValue,
                pickerTitle = pickerTitle,
                measurementUnit = measurementUnit,
                minimum = Conversions.parseDouble((floatPickerViewAttrs?.get(ViewKeys.MINIMUM.key)).toString()),
                maximum = Conversions.parseDouble((floatPickerViewAttrs?.get(ViewKeys.MAXIMUM.key)).toString()),
                precision = Conversions.parseInt((floatPickerViewAttrs?.get(ViewKeys.PRECISION.key)).toString()),
                granularity = Conversions.parseDouble((floatPickerViewAttrs?.get(ViewKeys.GRANULARITY.key)).toString())
            )
        }

        /**
         * @see [WelnoNixGfdiDataHandler.setFloatPickerSettingsDataValue] for more.
         */
        suspend fun updateFloatPicker(context: Context, compositionId: Int, rowId: Int, floatPickerValue: Float): DeviceSettingsResponse {
            logger.logInfo("updateFloatPicker:")
            // A null data handler gives a null event response, which is passed to the parser as
            // is.
            val eventResponse = WelnoNixInitializer.getGfdiDataHandler()?.setFloatPickerSettingsDataValue(compositionId, rowId, floatPickerValue)
            return SettingsResponseParser.parse(context, eventResponse)
        }
    }
}
