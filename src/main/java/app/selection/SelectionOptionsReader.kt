/*
 * Builds a SelectionOptions, holding the selected index and its label, for a row found by id in a
 * data value. The double-label path reads the selected index from the row's nested selection
 * settings. If no option can be resolved, it returns a result with a null index that carries the
 * row's subtext. The single-label path returns null in that case. fromViewAttributes takes the
 * label from the option list under the view's link options, or from the view's own title when the
 * view is itself a selection item.
 */
package app.selection

import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.constants.ViewType
import app.ui2.RowLookup
import app.util.Conversions
import com.garmin.welnonix.app.util.toLocalizedStringsBundle

class SelectionOptionsReader {
    companion object {
        fun fromDataValue(
            dataValue: Map<String, Any?>,
            viewAttrs: Map<String, Any?>,
            rowId: Int
        ): SelectionOptions? {
            val findRow = RowLookup.findRow(dataValue, rowId)
            if (findRow != null) {
                // Each safe cast gives null for a missing or wrongly typed entry. A row without
                // double-label data therefore still reaches the fallback, with subtextData passed
                // on as null.
                val doubleLabelData = findRow[ViewKeys.DOUBLE_LABEL_SETTINGS.key] as? MutableMap<String, Any?>
                val selectionContentData =
                    doubleLabelData?.get(ViewKeys.SELECTION_SETTINGS.key) as? MutableMap<String, Any?>
                val subtextData = doubleLabelData?.get(ViewKeys.SUBTEXT.key) as? Map<String, Any?>
                return fromViewAttributes(viewAttrs, selectionContentData) ?: run {
                    SelectionOptions(null, subtextData.toLocalizedStringsBundle())
                }
            }
            return null
        }

        fun fromSingleLabelData(
            dataValue: Map<String, Any?>,
            viewAttrs: Map<String, Any?>,
            rowId: Int
        ): SelectionOptions? {
            val findRow = RowLookup.findRow(dataValue, rowId)
            if (findRow != null) {
                val singleLabelData =
                    findRow[ViewKeys.SINGLE_LABEL_SELECTION_SETTINGS.key] as? MutableMap<String, Any?>
                return fromViewAttributes(viewAttrs, singleLabelData)
            }
            return null
        }

        private fun fromViewAttributes(
            viewAttrs: Map<String, Any?>,
            selectionSettings: Map<String, Any?>?
        ): SelectionOptions? {
            // A missing settings map or key reaches parseInt as the text "null", because toString
            // is called on the null value.
            val selectedIndex: Int = Conversions.parseInt(selectionSettings?.get(ViewKeys.SELECTED_INDEX.key).toString())

            val linkContent = viewAttrs[ViewKeys.LINK_OPTIONS.key] as? Map<String, Any?>

            val selectionContent = linkContent?.get(ViewKeys.SELECTION_OPTIONS.key) as? Map<String, Any?>
            if (selectionContent != null) {
                val rows = selectionContent[ViewKeys.ROWS.key] as? ArrayList<*>
                // The option list must be an ArrayList and the index must be inside it. With 3
                // options, indices 0 to 2 are accepted, while 3 or -1 fall through to return null.
                if (rows != null && (selectedIndex >= 0 && selectedIndex <= rows.size - 1)) {
                    val rowAtIndex = rows[selectedIndex] as? Map<String, Any?>

                    if (rowAtIndex != null) {
                        val title = rowAtIndex[ViewKeys.TITLE.key] as? Map<String, Any?>
                        return SelectionOptions(selectedIndex, title.toLocalizedStringsBundle())
                    }
                }
            } else if (viewAttrs[ViewKeys.TYPE.key] == ViewType.SELECTION_ITEM.protoKey) {
                // This branch is used only when there is no options map, and selectedIndex is not
                // range-checked here.
                val title = viewAttrs[ViewKeys.TITLE.key] as? Map<String, Any?>
                return SelectionOptions(selectedIndex, title.toLocalizedStringsBundle())
            }
            return null
        }
    }
}
