package com.garmin.realtimesettings.app.baseviews.doublelabel.datepicker

import android.content.Context
import com.garmin.welnonix.app.constants.ViewKeys
import app.datepicker.Date
import app.datepicker.DatePickerOptions
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import app.settings.response.DeviceSettingsResponse
import app.settings.response.SettingsResponseParser
import app.ui2.RowLookup
import app.util.Conversions
import app.util.TaggedLogger
import com.garmin.welnonix.app.util.toLocalizedStringsBundle

class DatePickerDataHandler {
    companion object {
        private val logger = TaggedLogger("TODPickerDataHandler")

        /**
         * Parse the date received and return it as a Date
         * @param dateReceived date values keyed by month, day and year
         * @return Date with the month, day and year values, or null if any of them is not positive
         */
        private fun parseDate(dateReceived: Map<String, Any?>): Date? {
            // A missing key yields null, which toString turns into the text "null" before it is
            // parsed.
            val month = Conversions.parseInt(dateReceived[ViewKeys.MONTH.key].toString())
            val day = Conversions.parseInt(dateReceived[ViewKeys.DAY.key].toString())
            val year = Conversions.parseInt(dateReceived[ViewKeys.YEAR.key].toString())

            // All three parts must be positive. For example, month 0 or year -1 rejects the whole
            // date rather than building a partial one.
            if (month > 0 && day > 0 && year > 0) {
                return Date(month, day, year)
            }

            return null
        }

        /**
         * Get the Date Picker object from the row with rowId
         * @param dataValue settings data containing the row
         * @param rowId to retrieve the Date Picker values
         */
        fun getDatePickerOptions(dataValue: Map<String, Any?>, rowId: Int): DatePickerOptions? {
            logger.logInfo("getDatePickerOptions:")
            val row = RowLookup.findRow(dataValue, rowId)
            // Both lookups use safe casts, so a missing row or a value of the wrong type ends in
            // null instead of throwing.
            val datePickerSettings = (row?.get(ViewKeys.DOUBLE_LABEL_SETTINGS.key) as? MutableMap<String, Any?>)
                ?.get(ViewKeys.DATE_PICKER_SETTINGS.key) as? MutableMap<String, Any?>
            if (datePickerSettings != null) {
                val formattedValue = (datePickerSettings[ViewKeys.FORMATTED_VALUE.key] as? Map<String, Any?>).toLocalizedStringsBundle()
                // Each date is parsed on its own, so an absent or invalid bound leaves only that
                // field null.
                val selectedDate = (datePickerSettings[ViewKeys.SELECTED_DATE.key] as? Map<String, Any?>)?.let {
                    parseDate(it)
                }
                val minDate = (datePickerSettings[ViewKeys.MINIMUM_DATE.key] as? Map<String, Any?>)?.let {
                    parseDate(it)
                }
                val maxDate = (datePickerSettings[ViewKeys.MAXIMUM_DATE.key] as? Map<String, Any?>)?.let {
                    parseDate(it)
                }

                return DatePickerOptions(formattedValue, selectedDate, minDate, maxDate)
            }

            logger.logWarning("getDatePickerOptions: Unable to get date picker values")
            return null
        }

        /**
         * update the date picker value
         * @param context used to parse the settings response
         * @param compositionId to update the settings
         * @param rowId of the row the date picker belongs to
         * @param datePickerValue to update
         * @returns updated device settings response
         */
        suspend fun updateDatePickerValue(
            context: Context,
            compositionId: Int,
            rowId: Int,
            datePickerValue: Date?
        ): DeviceSettingsResponse {
            logger.logInfo("updateDatePickerValue:")
            // A null date skips the device call entirely and falls through to the empty response
            // below.
            val settingsResponse = datePickerValue?.let {
                val updateResponse = WelnoNixInitializer.getGfdiDataHandler()?.setDatePickerSettingsDataValue(compositionId, rowId, it)
                SettingsResponseParser.parse(context, updateResponse)
            }

            if (settingsResponse != null) {
                return settingsResponse
            }

            logger.logError("updateDatePickerValue: Unable to update date picker when date is null")
            // Callers always get a response object, never null. This also covers the case where
            // parsing the device reply returns null.
            return DeviceSettingsResponse()
        }
    }
}
