/*
 * Reads a row's multi-selection state out of raw settings maps into MultiSelectionOptions.
 */
package multiselection

import app.util.Conversions
import app.ui2.RowLookup
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.util.toLocalizedStringsBundle

class MultiSelectionOptionsParser {

    companion object {
        /**
         * Parse options data
         * @param dataValue data values
         * @param rowId row id
         * @return parsed multi-selection options, or null if the row is not found
         */
        fun parseOptions(
            dataValue: MutableMap<String, Any>,
            rowId: Int
        ): MultiSelectionOptions? {
            // Returns null only when the row is missing; a row without the nested settings still
            // yields options with no indexes.
            val selectedRow = RowLookup.findRow(dataValue, rowId) ?: return null

            @Suppress("UNCHECKED_CAST")
            val doubleLabelSettings =
                selectedRow[ViewKeys.DOUBLE_LABEL_SETTINGS.key] as? MutableMap<String, Any>
            @Suppress("UNCHECKED_CAST")
            val multiSelectionSettings =
                doubleLabelSettings?.get(ViewKeys.MULTI_SELECTION_SETTINGS.key) as? MutableMap<String, Any>
            // Each nested level is cast safely, so a missing or mistyped map gives an empty index
            // list. The stored indexes are expected as Long values and turned into Ints by the
            // converter.
            @Suppress("UNCHECKED_CAST")
            val selectionOptions = Conversions.converter.toIntList(multiSelectionSettings?.get(
                ViewKeys.SELECTED_INDEXES.key) as? List<Long> ?: emptyList())
            // May be null here and is still handed to the bundle converter.
            @Suppress("UNCHECKED_CAST")
            val formattedValue = multiSelectionSettings?.get(ViewKeys.FORMATTED_VALUE.key) as? Map<String, Any>
            return MultiSelectionOptions(
                selectionOptions,
                formattedValue.toLocalizedStringsBundle()
            )
        }
    }
}
