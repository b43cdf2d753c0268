package com.garmin.welnonix.app.baseviews.multiselectionitem

import android.content.Context
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import app.settings.response.DeviceSettingsResponse
import app.settings.response.SettingsResponseParser

class MultiSelectionItemDataHandler {
    companion object {
        /**
         * Updates the multi-selection item with the given row ID and index.
         *
         * @param context   The context of the application.
         * @param rowId     The ID of the row to update.
         * @param index     The index of the item to set.
         * @param compositionId    composition id
         * @return          The response of the operation.
         */
        suspend fun updateSelectionItem(
            context: Context,
            compositionId: Int,
            rowId: Int,
            index: Int
        ): DeviceSettingsResponse {
            // Without a data handler, result is null and null is passed to the parser instead of
            // failing here.
            val result = WelnoNixInitializer.getGfdiDataHandler()
                ?.setMultiSelectionSettingsDataValue(compositionId, rowId, index)
            return SettingsResponseParser.parse(context, result)
        }

    }

}
