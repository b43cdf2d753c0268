/*
 * Pairs a selected option's index, which may be null, with its localized text.
 */
package app.selection

import com.garmin.welnonix.app.baseviews.information.LocalizedStringsBundle

data class SelectionOptions(
    val index: Int?,
    val subtext: LocalizedStringsBundle
)
