/*
 * Builds the options of a text entry row from two sources and sends the entered text to the
 * device. The current text and its formatted form come from the row in the device's values. The
 * keyboard type, code point limit and numeric range come from the view's link options, so either
 * source can be missing without affecting the other.
 */
package com.garmin.realtimesettings.app.baseviews.edittext

import android.content.Context
import app.settings.response.DeviceSettingsResponse
import app.settings.response.SettingsResponseParser
import app.ui2.RowLookup
import app.util.TaggedLogger
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import com.garmin.welnonix.app.util.toLocalizedStringsBundle
import ui.editor.EditTextOptions

/** Reads and changes a text entry row: its text from the device's values, its keyboard and limits from the view. */
class EditTextDataHandler {
    companion object {
        private val logger = TaggedLogger("EditTextDataHandler")

        fun getEditTextData(dataValue: Map<String, Any?>, viewAttrs: Map<String, Any?>, rowId: Int): EditTextOptions {
            // This is null when the row or its edit settings are absent, and both texts are then
            // null.
            val settings = RowLookup.findRow(dataValue, rowId)?.get(ViewKeys.EDIT_TEXT_SETTINGS.key) as? Map<String, Any?>
            val options = (viewAttrs[ViewKeys.LINK_OPTIONS.key] as? Map<String, Any?>)
                ?.get(ViewKeys.EDIT_TEXT_OPTIONS.key) as? Map<String, Any?>
            val properties = options?.get(ViewKeys.EDIT_TEXT_PROPERTIES.key) as? Map<String, Any?>
            // Decimal options win over integer options: the integer entry is read only when the
            // decimal entry is missing or null.
            val numberOptions = (options?.get(ViewKeys.EDIT_TEXT_DECIMAL_OPTIONS.key)
                ?: options?.get(ViewKeys.EDIT_TEXT_INTEGER_OPTIONS.key)) as? Map<String, Any?>
            // Every absent limit becomes zero. Numbers are read through their text, so a maximum
            // length of 32.0 becomes 32 and a precision of "2" becomes 2.
            return EditTextOptions(
                formattedValue = (settings?.get(ViewKeys.FORMATTED_VALUE.key) as? Map<String, Any?>)?.toLocalizedStringsBundle(),
                editTextValue = (settings?.get(ViewKeys.EDIT_TEXT_VALUE.key) as? Map<String, Any?>)?.toLocalizedStringsBundle(),
                maximumCodePointLength = properties?.get(ViewKeys.EDIT_TEXT_MAXIMUM_CODE_POINT_LENGTH.key)
                    ?.toString()?.toDoubleOrNull()?.toInt() ?: 0,
                keyBoardType = options?.get(ViewKeys.KEYBOARD_TYPE.key) as? String,
                minimum = numberOptions?.get(ViewKeys.MINIMUM.key)?.toString()?.toDoubleOrNull() ?: 0.0,
                maximum = numberOptions?.get(ViewKeys.MAXIMUM.key)?.toString()?.toDoubleOrNull() ?: 0.0,
                precision = numberOptions?.get(ViewKeys.PRECISION.key)?.toString()?.toDoubleOrNull()?.toInt() ?: 0
            )
        }

        suspend fun updateEditTextValue(context: Context, compositionId: Int, rowId: Int, text: String): DeviceSettingsResponse {
            logger.logInfo("updateEditTextValue:")
            // A null handler leaves the result null for the parser.
            val result = WelnoNixInitializer.getGfdiDataHandler()?.setEditTextSettingsDataValue(compositionId, rowId, text)
            return SettingsResponseParser.parse(context, result)
        }
    }
}
