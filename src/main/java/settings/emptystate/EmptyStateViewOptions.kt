/*
 * Holds the localized description and action-button text for an empty-state row.
 */
package settings.emptystate

import com.garmin.welnonix.app.baseviews.information.LocalizedStringsBundle

data class EmptyStateViewOptions(
    val description: LocalizedStringsBundle,
    val actionText: LocalizedStringsBundle
)
