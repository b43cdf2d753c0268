/*
 * Reads a switch row's on/off value and subtext from the composition's value map, and sends a
 * toggled value to the device, returning the parsed answer.
 */
package com.garmin.realtimesettings.app.baseviews.switch_

import android.content.Context
import app.settings.response.DeviceSettingsResponse
import app.settings.response.SettingsResponseParser
import app.switchview.SwitchOptions
import app.ui2.RowLookup
import app.util.TaggedLogger
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import com.garmin.welnonix.app.util.toLocalizedStringsBundle

/** Reads and changes the value of a switch row. */
class SwitchDataHandler {
    companion object {
        private val logger = TaggedLogger("SwitchDataHandler")

        /** Null when the row or its toggle settings are absent; a missing value reads as off. */
        fun parseSwitchData(dataValue: Map<String, Any?>, rowId: Int): SwitchOptions? {
            val row = RowLookup.findRow(dataValue, rowId) ?: return null
            val toggleSettings = row[ViewKeys.TOGGLE_SETTINGS.key] as? Map<String, Any?> ?: return null
            // Only the text "true", in any case, turns the switch on; "1" or "yes" read as off.
            val value = toggleSettings[ViewKeys.TOGGLE_VALUE.key]?.toString()?.toBoolean() ?: false
            // The subtext map is handed to the bundle conversion even when it is absent.
            val subText = (toggleSettings[ViewKeys.SUBTEXT.key] as? Map<String, Any?>).toLocalizedStringsBundle()
            return SwitchOptions(value, subText)
        }

        suspend fun updateSwitchValue(context: Context, compositionId: Int, rowId: Int, value: Boolean): DeviceSettingsResponse {
            logger.logInfo("updateSwitchValue:")
            // The value is sent as the row's toggle value; a missing data handler gives the parser
            // null.
            val result = WelnoNixInitializer.getGfdiDataHandler()?.setSwitchSettingsDataValue(compositionId, rowId, value)
            return SettingsResponseParser.parse(context, result)
        }
    }
}
