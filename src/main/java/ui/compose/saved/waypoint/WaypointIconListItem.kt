/*
 * Draws one waypoint symbol as a clickable, fixed-size grid image. The image and its accessibility
 * description come from the symbol's icon and name resources. A click sends the symbol to the view
 * model as an icon event.
 */
package ui.compose.saved.waypoint

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.fragments.WaypointIcon
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Symbol
import display.assets.iconRes
import display.assets.nameRes

private class WaypointIconListItem(private val symbols: List<Symbol>, private val viewModel: EditWaypointViewModel) {

    /**
     * The index must be a valid position in symbols. The same element is read for the painter and
     * the description, and again inside the click lambda, so each tap wraps symbols[index] in
     * WaypointIcon.Icon and passes it to handleClickEvent.
     */
    @Composable
    fun LazyGridItemScope.renderItem(index: Int) = Image(
        painter = painterResource(symbols[index].iconRes),
        contentDescription = stringResource(symbols[index].nameRes),
        modifier = Modifier
            .size(dimensionResource(R.dimen.no_activities_image_width))
            .clickable(
                onClick = { viewModel.handleClickEvent(WaypointIcon.Icon(symbols[index])) },
            ),
    )
}
