/*
 * Builds the summary text for a multi-selection double label. A non-empty formatted value from the
 * view model's multi-selection item takes precedence. Otherwise the titles of the selected rows
 * found under the view's link options are resolved and chained together. An empty string is
 * returned when neither source yields text.
 */
package multiselection

import android.content.Context
import app.resources.StringResources
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.util.toLocalizedStringsBundle
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import settings.doublelabel.DoubleLabelTransform

/** Formatted summary for selected items of a multi-selection double label */
class MultiSelectionSummary(context: Context) : DoubleLabelTransform(context) {
    override fun formatValue(
        settingsViewModel: SettingsViewModel,
        viewAttributeMap: Map<String, Any>
    ): String {
        // Without a multi-selection item for this view, the method falls through to return an
        // empty string.
        val multiSelectionItem = settingsViewModel.getMultiSelectionItem(viewAttributeMap)
        multiSelectionItem?.let { item ->
            // get formatted summary from settings data
            val formattedTitle = resolveTitleToString(item.formattedValue)
            if (formattedTitle.isNotEmpty()) {
                return formattedTitle // use title from settings data
            }

            @Suppress("UNCHECKED_CAST")
            val linkOptions = viewAttributeMap[ViewKeys.LINK_OPTIONS.key] as? Map<String, Any>
            @Suppress("UNCHECKED_CAST")
            val selectionOptions = linkOptions?.get(ViewKeys.SELECTION_OPTIONS.key) as? Map<String, Any>
            if (selectionOptions != null) {
                @Suppress("UNCHECKED_CAST")
                val rows = selectionOptions[ViewKeys.ROWS.key] as? ArrayList<Any>
                if (rows != null && item.selectedIndexes.isNotEmpty()) {
                    // get formatted title from row items
                    var itemTitles = ""
                    for (index in item.selectedIndexes.U0()) {
                        // Indexes outside the rows list, including negatives, are skipped rather
                        // than failing.
                        if (index < rows.size && index >= 0) {
                            // multiple selection items
                            @Suppress("UNCHECKED_CAST")
                            (rows[index] as? Map<String, Any>)?.let { itemRow ->
                                @Suppress("UNCHECKED_CAST")
                                val itemTitlesFormatted =
                                    itemRow[ViewKeys.TITLE.key] as? Map<String, Any>
                                val formattedTitle = resolveTitleToString(
                                    itemTitlesFormatted.toLocalizedStringsBundle()
                                )
                                // The first title is taken as is; each later one is merged with
                                // the text so far through the two-argument string resource. For
                                // example, titles A, B, C give getString(q, getString(q, A, B),
                                // C). An empty title leaves the text empty, so the next title
                                // becomes the first.
                                itemTitles = if (itemTitles.isEmpty()) {
                                    formattedTitle
                                } else {
                                    context.getString(
                                        StringResources.q,
                                        itemTitles,
                                        formattedTitle
                                    )
                                }
                            }
                        }
                    }
                    if (itemTitles.isNotEmpty()) {
                        return itemTitles
                    }
                }
            }
        }
        return ""
    }
}
