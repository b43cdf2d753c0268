package com.garmin.welnonix.app.baseviews.doublelabel.welritec

import android.content.Context
import com.garmin.welnonix.app.baseviews.information.LocalizedStringsBundle
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import com.garmin.welnonix.app.util.toLocalizedStringsBundle
import alvefen.WelriTecOptions
import app.settings.response.DeviceSettingsResponse
import app.settings.response.SettingsResponseParser
import app.ui2.RowLookup
import app.util.Conversions
import app.util.TaggedLogger

/**
 * Handles data interactions for the Integer Picker widget.
 */
class WelriTecDataHandler {
    companion object {
        private val logger = TaggedLogger("WelriTecDataHandler")

        /**
         * @param dataValue - map for decoding the widget data.
         * @param viewAttrs - map for decoding the view attributes.
         * @param rowId - unique identifier of the row.
         * @return WelriTecOptions - container for managing option data for the Integer Picker widget.
         *
         * Decodes the dataValue and returns available options for the Integer Picker widget in a bundle.
         */
        fun getWelriTecOptions(dataValue: Map<String, Any?>, viewAttrs: Map<String, Any?>, rowId: Int): WelriTecOptions {
            logger.logInfo("getWelriTecOptions:")
            // Stays -1, with empty bundles for the three texts below, when the row is not found or
            // has no integer picker settings.
            var pickerValue: Int = -1
            var formattedValue: LocalizedStringsBundle = LocalizedStringsBundle(null)
            var measurementUnit: LocalizedStringsBundle = LocalizedStringsBundle(null)
            var pickerTitle: LocalizedStringsBundle = LocalizedStringsBundle(null)

            // <<<============= Getting data specific values =============>>>
            val row = RowLookup.findRow(dataValue, rowId)
            if (row != null) {
                // Only the map type is checked here, because element types are erased. Any other
                // value gives null and skips the block. This options is local to the block and
                // separate from the view options read below.
                val options = row[ViewKeys.DOUBLE_LABEL_SETTINGS.key] as? MutableMap<String, Any>
                val welriTecSettings = options?.get(ViewKeys.INTEGER_PICKER_SETTINGS.key) as? MutableMap<String, Any>
                welriTecSettings?.let {
                    // A missing key becomes the text "null" through toString() before it reaches
                    // Conversions.parseInt.
                    pickerValue = Conversions.parseInt(it[ViewKeys.INTEGER_VALUE.key].toString())
                    formattedValue = it[ViewKeys.FORMATTED_VALUE.key].let { formatText ->
                        formatText as? Map<String, Any>
                    }.toLocalizedStringsBundle()
                    measurementUnit = it[ViewKeys.MEASUREMENT_UNIT.key].let { measureText ->
                        measureText as? Map<String, Any>
                    }.toLocalizedStringsBundle()
                    // The picker title comes from the row data, not from the view attributes that
                    // hold the bounds.
                    pickerTitle = it[ViewKeys.PICKER_TITLE.key].let { title ->
                        title as? Map<String, Any>
                    }.toLocalizedStringsBundle()
                }
            }

            // <<<============= Getting view specific values =============>>>
            val options = viewAttrs[ViewKeys.LINK_OPTIONS.key] as? Map<String, Any>
            // This is read even when no row matched, so min, max and granularity come only from
            // the view attributes.
            val pickerSettings = options?.get(ViewKeys.INTEGER_PICKER_OPTIONS.key) as? Map<String, Any>

            return WelriTecOptions(
                integerValue = pickerValue,
                formattedValue = formattedValue,
                pickerTitle = pickerTitle,
                measurementUnit = measurementUnit,
                minimum = Conversions.parseInt(pickerSettings?.get(ViewKeys.MINIMUM.key).toString()),
                maximum = Conversions.parseInt(pickerSettings?.get(ViewKeys.MAXIMUM.key).toString()),
                granularity = Conversions.parseInt(pickerSettings?.get(ViewKeys.GRANULARITY.key).toString()))
        }

        /**
         * @param context - the android app environment interface.
         * @param compositionId - unique identifier of the selected composition.
         * @param rowId - unique identifier of the row.
         * @param welriTec - user selected welriTec value.
         * @return DeviceSettingsResponse - response parsed from the data handler's result.
         *
         * Passes the user selected Integer Picker value for the given compositionId and rowId to the
         * data handler, when one is available, and parses its result.
         */
        suspend fun updateWelriTec(context: Context, compositionId: Int, rowId: Int, welriTec: Int): DeviceSettingsResponse? {
            logger.logInfo("updateWelriTec:")
            // Without a data handler the setter never runs, and null is passed on to the parser.
            val newValue = WelnoNixInitializer.getGfdiDataHandler()
                ?.setWelriTecSettingsDataValue(compositionId, rowId, welriTec)
            return SettingsResponseParser.parse(context,newValue)
        }
    }
}
