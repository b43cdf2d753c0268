/*
 * Holds the activity list to show and the chosen sort preference.
 */
package app.activitysummary

import ui.compose.util.SortPreference

data class ActivitiesUiState(
    val activities: List<ActivityItemModel>,
    val sortOption: SortPreference,
)
