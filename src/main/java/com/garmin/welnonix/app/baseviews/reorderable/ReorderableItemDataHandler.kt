package com.garmin.welnonix.app.baseviews.reorderable

import android.content.Context
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import app.util.Conversions
import reorderdata.ReorderChange
import reorderdata.ReorderItemOption
import app.settings.response.DeviceSettingsResponse
import app.settings.response.SettingsResponseParser

class ReorderableItemDataHandler {
    companion object {
        suspend fun updateReorderableItemPosition(
            context: Context,
            compositionId: Int,
            rowId: Int,
            reorderChange: ReorderChange
        ): DeviceSettingsResponse {
            // Without a data handler, result is null and null is passed on to the parser.
            val result = WelnoNixInitializer.getGfdiDataHandler()
                ?.setReorderableItemSettingsDataValue(compositionId, rowId, reorderChange)
            return SettingsResponseParser.parse(context, result)
        }


        /**
         * Retrieves a list of reorderable items from the given data value and view attributes.
         *
         * This method filters the list of rows in the `dataValue` map based on the
         * reorderable list options found in the `viewAttrs` map. It returns a list of
         * `ReorderItemOption` objects containing the `rowId` and the corresponding
         * `viewState` for each filtered row.
         *
         * @param dataValue A map containing the data values of rows.
         * @param viewAttrs A map containing view attributes including the reorderable list options.
         * @return A list of `ReorderItemOption` objects, or null if no such items exist.
         */
        fun getReorderableItems(dataValue: Map<String, Any>,
                                viewAttrs: Map<String, Any>): List<ReorderItemOption>? {

            // Row IDs named in the reorderable list options. Missing options or items give an
            // empty list, so no row matches and the method returns null. Each item must be a map,
            // or the cast throws.
            val reorderableListIds = (viewAttrs[ViewKeys.REORDERABLE_LIST_OPTIONS.key]
                    as? Map<*, *>)
                ?.get(ViewKeys.REORDERABLE_LIST_ITEMS.key)
                ?.let { (it as? List<*>)
                    ?.map { item -> Conversions.parseInt((item as Map<*, *>)[ViewKeys.ROW_ID.key].toString()) }
                } ?: emptyList()

            var rowsCopy = ArrayList<ReorderItemOption>()

            (dataValue[ViewKeys.ROWS.key] as? List<*>)?.forEach {
                // Each row must be a map, or the cast throws ClassCastException.
                it as Map<*, *>
                val itemViewState = Conversions.parseInt(it[ViewKeys.ROW_ID.key].toString())
                // A row is kept only if its ID is listed and its view state is a String. Order
                // follows the rows, not the options. For example, listed IDs [3, 1] with rows 1,
                // 2, 3 give items for 1 then 3.
                if (reorderableListIds.contains(itemViewState)) (it[ViewKeys.VIEW_STATE.key] as? String)
                    ?.let { viewState ->
                        rowsCopy.add(ReorderItemOption(itemViewState, viewState))
                    }

            }
            // An empty result is reported as null, never as an empty list.
            return if (!rowsCopy.isNullOrEmpty()) {
                rowsCopy
            } else {
                null
            }
        }
    }
}
