/*
 * Adds a sort button with a filter icon to an app bar row. It offers the options from
 * SortPreference.sortOptions() and marks collectionsSortOption as selected. Choosing an option
 * sends a CollectionsSort action carrying it, and the caller decides what happens next.
 */
package ui.compose.saved.collections

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import app.collections.nav.CollectionAction
import com.garmin.android.apps.explore.R
import ui.compose.util.SortButton
import ui.compose.util.SortPreference

@Composable
internal fun RowScope.sortFilterAction(
    sortOptionText: String,
    collectionsSortOption: SortPreference,
    onClick: (action: CollectionAction) -> Unit
) {
    SortButton(
        icon = painterResource(R.drawable.ic_filter),
        title = sortOptionText,
        selectedSortOption = collectionsSortOption,
        sortOptions = SortPreference.sortOptions(),
        onSortSelected = { option -> onClick(CollectionAction.CollectionsSort(option)) }
    )
}
