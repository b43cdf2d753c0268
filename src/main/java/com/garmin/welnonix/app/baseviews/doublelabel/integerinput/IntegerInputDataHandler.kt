package com.garmin.welnonix.app.baseviews.doublelabel.integerinput

import android.content.Context
import com.garmin.welnonix.app.baseviews.information.LocalizedStringsBundle
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import com.garmin.welnonix.app.util.toLocalizedStringsBundle
import welritec.IntegerInputOptions
import app.settings.response.DeviceSettingsResponse
import app.settings.response.SettingsResponseParser
import app.ui2.RowLookup
import app.util.Conversions
import app.util.TaggedLogger

/**
 * Handles data interactions for the Integer Input widget.
 */
class IntegerInputDataHandler {
    companion object {
        private val logger = TaggedLogger("IntegerInputDataHandler")

        /**
         * @param dataValue - map for decoding the widget data.
         * @param viewAttrs - map for decoding the view attributes.
         * @param rowId - unique identifier of the row.
         * @return IntegerInputOptions - container for managing option data for the Integer Input widget.
         *
         * Decodes the dataValue and returns available options for the Integer Input widget in a bundle.
         */
        fun getIntegerInputOptions(dataValue: Map<String, Any?>, viewAttrs: Map<String, Any?>, rowId: Int): IntegerInputOptions {
            logger.logInfo("getIntegerInputOptions:")
            // Stays -1, with empty bundles for the two texts below, when the row is not found or
            // has no integer input settings.
            var integerValue: Int = -1
            var formattedValue: LocalizedStringsBundle = LocalizedStringsBundle(null)
            var measurementUnit: LocalizedStringsBundle = LocalizedStringsBundle(null)

            // <<<============= Getting data specific values =============>>>
            val row = RowLookup.findRow(dataValue, rowId)
            if (row != null) {
                // These casts only check that the value is a map. Key and value types are erased,
                // so a wrong entry type shows up later when it is used, not here. Any other value
                // yields null and skips the block.
                val options = row[ViewKeys.DOUBLE_LABEL_SETTINGS.key] as? MutableMap<String, Any>
                val integerInputSettings = options?.get(ViewKeys.INTEGER_INPUT_SETTINGS.key) as? MutableMap<String, Any>
                integerInputSettings?.let {
                    // A missing key gives the text "null" from toString(), which reaches
                    // Conversions.parseInt unchanged.
                    integerValue = Conversions.parseInt(it[ViewKeys.INTEGER_VALUE.key].toString())
                    // A value that is not a map becomes null through as? instead of throwing, and
                    // that null is what gets converted to a bundle.
                    formattedValue = it[ViewKeys.FORMATTED_VALUE.key].let { formatText ->
                        formatText as? Map<String, Any>
                    }.toLocalizedStringsBundle()
                    measurementUnit = it[ViewKeys.MEASUREMENT_UNIT.key].let { measureText ->
                        measureText as? Map<String, Any>
                    }.toLocalizedStringsBundle()
                }
            }

            // <<<============= Getting view specific values =============>>>
            val options = viewAttrs[ViewKeys.LINK_OPTIONS.key] as? Map<String, Any>
            val inputSettings = options?.get(ViewKeys.INTEGER_INPUT_OPTIONS.key) as? Map<String, Any>
            val title = inputSettings?.get(ViewKeys.TITLE.key).let { title ->
                title as? Map<String, Any>
            }.toLocalizedStringsBundle()
            val informationMessage = inputSettings?.get(ViewKeys.INFORMATION_MESSAGE.key).let { info ->
                info as? Map<String, Any>
            }.toLocalizedStringsBundle()
            val errorMessage = inputSettings?.get(ViewKeys.ERROR_MESSAGE.key).let { error ->
                error as? Map<String, Any>
            }.toLocalizedStringsBundle()

            return IntegerInputOptions(
                integerValue = integerValue,
                formattedValue = formattedValue,
                measurementUnit = measurementUnit,
                minimum = Conversions.parseInt(inputSettings?.get(ViewKeys.MINIMUM_VALUE.key).toString()),
                maximum = Conversions.parseInt(inputSettings?.get(ViewKeys.MAXIMUM_VALUE.key).toString()),
                default = Conversions.parseInt(inputSettings?.get(ViewKeys.DEFAULT_VALUE.key).toString()),
                title = title,
                informationMessage = informationMessage,
                errorMessage = errorMessage)
        }

        /**
         * @param context - the android app environment interface.
         * @param compositionId - unique identifier of the selected composition.
         * @param rowId - unique identifier of the row.
         * @param integerInput - user selected integer value.
         * @return DeviceSettingsResponse - response parsed from the data handler's result.
         *
         * Passes the user selected Integer value for the given compositionId and rowId to the
         * data handler, when one is available, and parses its result.
         */
        suspend fun updateIntegerInput(context: Context, compositionId: Int, rowId: Int, integerInput: Int): DeviceSettingsResponse? {
            logger.logInfo("updateIntegerInput:")
            // With no data handler the setter call is skipped, and null is still handed to the
            // parser.
            val newValue = WelnoNixInitializer.getGfdiDataHandler()
                ?.setIntegerInputSettingsDataValue(compositionId, rowId, integerInput)
            return SettingsResponseParser.parse(context,newValue)
        }
    }
}
