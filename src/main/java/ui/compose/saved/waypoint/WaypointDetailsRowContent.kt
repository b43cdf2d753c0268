/*
 * Lays out a horizontally scrolling row that shows the waypoint's elevation and creation date as
 * titled fields, separated by a vertical divider. All values come from the WaypointDetailsUiState
 * passed at construction. drawRowContent must run inside a lazy list item because it extends
 * LazyItemScope.
 */
package ui.compose.saved.waypoint

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import app.fragments.WaypointDetailsUiState
import com.garmin.android.apps.explore.R
import androidx.compose.ui.Modifier
import ui.compose.util.VerticalDivider

internal class WaypointDetailsRowContent(
    private val uiState: WaypointDetailsUiState
) {

    @Composable
    fun LazyItemScope.drawRowContent() {
        // Horizontal content padding keeps the first and last items off the row's edges, and
        // spacedBy inserts the medium margin between each of the three items.
        LazyRow(
            modifier = Modifier
                .wrapContentWidth()
                .fillMaxWidth(),
            contentPadding = PaddingValues(
                horizontal = dimensionResource(R.dimen.saved_tab_horizontal_margin)
            ),
            horizontalArrangement = Arrangement.spacedBy(
                dimensionResource(R.dimen.medium_normal_margin)
            )
        ) {
            item {
                // Each field takes 45.5% of the LazyRow's width, so on a 400dp row that is 182dp
                // apiece.
                FieldDetails(
                    modifier = Modifier.fillParentMaxWidth(0.455f),
                    title = stringResource(R.string.info_field_title_elevation),
                    value = uiState.formattedElevation
                )
            }
            item {
                VerticalDivider()
            }
            item {
                FieldDetails(
                    modifier = Modifier.fillParentMaxWidth(0.455f),
                    title = stringResource(R.string.info_field_title_created_on),
                    value = uiState.formattedCreationDate
                )
            }
        }
    }
}
