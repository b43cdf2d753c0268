/*
 * Reads a time-of-day row's settings out of the composition's value map and sends a new time to
 * the device. Reading is plain map lookups with defaults, and writing goes through the device data
 * handler and the shared response parser.
 */
package com.garmin.realtimesettings.app.baseviews.doublelabel.todpicker

import android.content.Context
import app.settings.response.DeviceSettingsResponse
import app.settings.response.SettingsResponseParser
import app.settings.tod.TODPickerOptions
import app.ui2.RowLookup
import app.util.TaggedLogger
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import com.garmin.welnonix.app.util.toLocalizedStringsBundle

/** Reads and changes a time-of-day row (seconds after midnight). */
class TODPickerDataHandler {
    companion object {
        private val logger = TaggedLogger("TODPickerDataHandler")

        /** Null when the row or its time-of-day settings are absent. */
        fun getTODPickerOptions(dataValue: Map<String, Any?>, rowId: Int): TODPickerOptions? {
            val row = RowLookup.findRow(dataValue, rowId) ?: return null
            val settings = (row[ViewKeys.DOUBLE_LABEL_SETTINGS.key] as? Map<String, Any?>)
                ?.get(ViewKeys.TOD_PICKER_SETTINGS.key) as? Map<String, Any?> ?: return null
            // The value may come as a number or as text. It is parsed as a double and truncated,
            // so "3600.0" and 3600 both give 3600, and an absent or non-numeric value gives 0.
            val seconds = settings[ViewKeys.SECONDS.key]?.toString()?.toDoubleOrNull()?.toLong() ?: 0L
            val formattedValue = (settings[ViewKeys.FORMATTED_VALUE.key] as? Map<String, Any?>).toLocalizedStringsBundle()
            // Only the text "true", in any case, selects the 24-hour format; a missing value or
            // "1" reads as false.
            val is24Hours = settings[ViewKeys.TIME_FORMAT.key]?.toString()?.toBoolean() ?: false
            return TODPickerOptions(seconds, formattedValue, is24Hours)
        }

        suspend fun updateTODPicker(context: Context, compositionId: Int, rowId: Int, seconds: Int): DeviceSettingsResponse {
            logger.logInfo("updateTODPicker:")
            // With no data handler the result is null, and the parser gets null.
            val result = WelnoNixInitializer.getGfdiDataHandler()?.setTimeSettingsDataValue(compositionId, rowId, seconds)
            return SettingsResponseParser.parse(context, result)
        }
    }
}
