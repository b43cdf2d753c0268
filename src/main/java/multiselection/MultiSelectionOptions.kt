/*
 * Holds the selected row indexes and localized display value of a multi-selection.
 */
package multiselection

import com.garmin.welnonix.app.baseviews.information.LocalizedStringsBundle

data class MultiSelectionOptions(
    val selectedIndexes: List<Int>,
    val formattedValue: LocalizedStringsBundle
)
