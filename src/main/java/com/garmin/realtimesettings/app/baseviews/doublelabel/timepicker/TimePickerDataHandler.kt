/*
 * Reads a duration row's state for the time picker and writes a chosen duration back to the
 * device. getTimePickerOptions combines values from the row found in the device data with bounds
 * from the view attributes. updateTimePicker sends seconds through the GFDI data handler and
 * parses the reply. The two calls share only the logger.
 */
package com.garmin.realtimesettings.app.baseviews.doublelabel.timepicker

import android.content.Context
import app.settings.response.DeviceSettingsResponse
import app.settings.response.SettingsResponseParser
import app.ui2.RowLookup
import app.util.TaggedLogger
import com.garmin.welnonix.app.baseviews.information.LocalizedStringsBundle
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import com.garmin.welnonix.app.util.toLocalizedStringsBundle
import timepicker.TimePickerOptions

/** Reads and changes a duration row (seconds): the value from the device's values, its bounds from the view. */
class TimePickerDataHandler {
    companion object {
        private val logger = TaggedLogger("TimePickerDataHandler")

        fun getTimePickerOptions(dataValue: Map<String, Any?>, viewAttrs: Map<String, Any?>, rowId: Int): TimePickerOptions {
            // The value -1 marks a row, or a settings map, that was not found.
            var seconds = -1L
            var formattedValue = LocalizedStringsBundle(null)
            // Follows the row, then its double-label settings, then its time-picker settings; a
            // missing or non-map level ends in null, and the defaults stay.
            val settings = (RowLookup.findRow(dataValue, rowId)?.get(ViewKeys.DOUBLE_LABEL_SETTINGS.key) as? Map<String, Any?>)
                ?.get(ViewKeys.TIME_PICKER_SETTINGS.key) as? Map<String, Any?>
            settings?.let {
                seconds = it[ViewKeys.SECONDS.key].toLong(-1L)
                formattedValue = (it[ViewKeys.FORMATTED_VALUE.key] as? Map<String, Any?>).toLocalizedStringsBundle()
            }
            val options = (viewAttrs[ViewKeys.LINK_OPTIONS.key] as? Map<String, Any?>)
                ?.get(ViewKeys.TIME_PICKER_OPTIONS.key) as? Map<String, Any?>
            // Without link options, minimum and maximum fall back to 0 and granularity to 1.
            return TimePickerOptions(
                seconds = seconds,
                formattedValue = formattedValue,
                pickerTitle = (options?.get(ViewKeys.TITLE.key) as? Map<String, Any?>).toLocalizedStringsBundle(),
                minimum = options?.get(ViewKeys.MIN_TIME_SECONDS.key).toLong(0L),
                maximum = options?.get(ViewKeys.MAX_TIME_SECONDS.key).toLong(0L),
                granularity = options?.get(ViewKeys.GRANULARITY_SECONDS.key).toLong(1L)
            )
        }

        suspend fun updateTimePicker(context: Context, compositionId: Int, rowId: Int, seconds: Int): DeviceSettingsResponse {
            logger.logInfo("updateTimePicker:")
            // When no data handler is available, result is null and is still passed to the parser.
            val result = WelnoNixInitializer.getGfdiDataHandler()?.setTimeSettingsDataValue(compositionId, rowId, seconds)
            return SettingsResponseParser.parse(context, result)
        }

        /**
         * Parses through the value's string form as a double, then truncates: "90" gives 90, 12.9
         * gives 12, and "abc" or null gives default.
         */
        private fun Any?.toLong(default: Long): Long = this?.toString()?.toDoubleOrNull()?.toLong() ?: default
    }
}
