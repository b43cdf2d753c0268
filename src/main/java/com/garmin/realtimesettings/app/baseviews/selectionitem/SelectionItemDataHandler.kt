/*
 * Sends the index picked in a selection row to the device through the data handler and turns the
 * device's answer into a response with the shared parser.
 */
package com.garmin.realtimesettings.app.baseviews.selectionitem

import android.content.Context
import app.settings.response.DeviceSettingsResponse
import app.settings.response.SettingsResponseParser
import app.util.TaggedLogger
import com.garmin.welnonix.app.initialization.WelnoNixInitializer

/** Sends the option chosen in a selection list to the device. */
class SelectionItemDataHandler {
    companion object {
        private val logger = TaggedLogger("SelectionItemDataHandler")

        suspend fun updateSelectionItem(context: Context, compositionId: Int, rowId: Int, index: Int): DeviceSettingsResponse {
            logger.logInfo("updateSelectionItem:")
            // The index goes out as the row's selected index; with no data handler the parser gets
            // null.
            val result = WelnoNixInitializer.getGfdiDataHandler()?.setSelectionSettingsDataValue(compositionId, rowId, index)
            return SettingsResponseParser.parse(context, result)
        }
    }
}
