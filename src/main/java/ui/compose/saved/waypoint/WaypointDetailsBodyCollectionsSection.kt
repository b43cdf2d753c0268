/*
 * Draws the collections block of a waypoint's details list from the ui state given at
 * construction. With no collections it shows an add-to-collection button that sends
 * WaypointEvent.AddToCollection. Otherwise it shows a horizontal list of the collections, routes
 * item taps through a CollectionClickHandler and passes visibility reports on to
 * onVisibleCollectionsUUIDs.
 */
package ui.compose.saved.waypoint

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.collections.nav.CollectionItemModel
import app.fragments.WaypointDetailsUiState
import app.fragments.WaypointEvent
import com.garmin.android.apps.explore.R
import java.util.UUID
import ui.compose.saved.SectionHeader
import ui.compose.saved.collections.AddToCollectionButton
import ui.compose.saved.collections.CollectionsHorizontalList

class WaypointDetailsBodyCollectionsSection (
    private val uiState: WaypointDetailsUiState,
    private val onClick: (WaypointEvent) -> Unit,
    private val dirty: Int,
    private val onVisibleCollectionsUUIDs: (List<UUID>) -> Unit,
    ) {
    @Composable
    fun LazyItemScope.collectionsSection() {
        // The header's edit button appears only when at least one collection exists, matching the
        // else branch below.
        SectionHeader(
            sectionTitle = stringResource(id = R.string.info_field_title_collections),
            isButtonVisible = uiState.collectionList.isNotEmpty(),
            actionButtonContent = {
                EditCollectionsButton(onClick).drawEditCollectionsButton()
            }
        )
        if (uiState.collectionList.isEmpty()){
            val verticalMargin2 = dimensionResource(id = R.dimen.medium_medium_margin)
            val horizontalMargin = dimensionResource(id = R.dimen.saved_tab_horizontal_margin)
            // Bottom padding is zero, so only the top and sides are spaced.
            val modifier = Modifier.padding(
                start = horizontalMargin,
                top = verticalMargin2,
                end = horizontalMargin,
                bottom = 0.dp
            )
            // The lambda is remembered per onClick, so the button gets the same callback across
            // recompositions.
            AddToCollectionButton(
                modifier = modifier,
                onClick = remember(onClick) { { onClick(WaypointEvent.AddToCollection) } }
            )
        }else {
            CollectionsHorizontalList(collectionList = uiState.collectionList,
                onClick = remember(onClick) {
                    CollectionClickHandler(
                        onClick
                    )::invokeOnCollectionClick
                },
                onVisibleCollectionsUuids = onVisibleCollectionsUUIDs)
        }
    }
}
