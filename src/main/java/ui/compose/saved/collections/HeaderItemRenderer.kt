/*
 * Draws one lazy-list row showing how many items are selected, plus a sort button. The count comes
 * from selectedItems and the current sort choice from libraryUiState. Picking a new sort sends
 * CollectionAction.ItemsSort, carrying that choice and the shared CreateEditContentState, through
 * onClick.
 */
package ui.compose.saved.collections

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import app.library.LibraryUiState
import app.collections.nav.CollectionAction
import ui.compose.saved.library.LibraryItemModel
import ui.compose.util.CountText
import ui.compose.util.SortButton
import ui.compose.util.SortPreference
import theme.itemCountTextStyle
import com.garmin.android.apps.explore.R

/**
 * Handles rendering of the header item with item count and sorting controls.
 */
internal class HeaderItemRenderer(
    private val modifier: Modifier,
    private val libraryUiState: LibraryUiState,
    private val selectedItems: List<LibraryItemModel>,
    private val onClick: (CollectionAction) -> Unit,
    private val state: CreateEditContentState
) {

    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    fun LazyItemScope.renderHeader() {
        // Read once per composition; the sort button shows this value as the selected one.
        val sortPreference = libraryUiState.sortPreference
        // With 3 selected items, the plural resource is chosen for quantity 3 and is also given 3
        // as its format argument, so the number appears in the text.
        val itemCount = selectedItems.size

        // SpaceBetween pushes the count text to the start and the sort button to the end of the
        // full-width row.
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The label is formatted with its argument resource when the preference has one
            val sortLabel = libraryUiState.sortPreference.labelArgumentRes
                ?.let { stringResource(libraryUiState.sortPreference.labelRes, stringResource(it)) }
                ?: stringResource(libraryUiState.sortPreference.labelRes)

            CountText(
                pluralStringResource(R.plurals.items, itemCount, itemCount),
                itemCountTextStyle(),
                Modifier
            )
            // The onChange lambda is remembered per onClick and state, so the button keeps one
            // callback across recompositions until either changes. The options come from
            // SortPreference.selectableValues(), and the sort label serves as the description.
            SortButton(
                icon = painterResource(R.drawable.ic_filter),
                description = sortLabel,
                currentValue = sortPreference,
                items = SortPreference.selectableValues(),
                onChange = remember(onClick, state) {
                    { sortPref: SortPreference -> onClick(CollectionAction.ItemsSort(sortPref, state)) }
                }
            )
        }
    }
}
