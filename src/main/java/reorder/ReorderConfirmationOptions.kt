package reorder

import com.garmin.welnonix.app.baseviews.information.LocalizedStringsBundle

/** The texts of the dialog that confirms a change of a reorderable list. */
data class ReorderConfirmationOptions(
    val title: LocalizedStringsBundle,
    val message: LocalizedStringsBundle,
    val positiveText: LocalizedStringsBundle,
    val negativeText: LocalizedStringsBundle
)
