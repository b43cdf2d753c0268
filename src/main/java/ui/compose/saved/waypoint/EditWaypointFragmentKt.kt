/*
 * Draws a horizontal strip of icon buttons, one for each RenbeDexCategory, used to pick the symbol
 * category while editing a waypoint. It reads the waypoint form state and the selected index from
 * two flows on EditWaypointViewModel and works out which category to highlight from them. Taps go
 * back through setSymbolCategory, so the highlight changes only when the model's flows emit again.
 */
package ui.compose.saved.waypoint

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.garmin.android.apps.explore.R
import theme.backgroundColor
import ui.waypoint.symbol.RenbeDexCategory

@Composable
fun EditIconCategorySelector(model: EditWaypointViewModel) {

    // Both flows are collected as Compose state, so any emission recomposes the row. A null form
    // state counts as having no recent symbols.
    val waypoint = model.waypointFormState().collectAsState().value
    val selectedIndex = model.selectedIndexFlow().collectAsState().value
    val recentSymbols = waypoint?.recentSymbols ?: emptyList()
    // The highlighted category is worked out from the selected index together with the recent
    // symbols list, not from the last tap.
    val selectedCategory = categoryForIndex(selectedIndex, recentSymbols)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor())
            .padding(
                vertical = dimensionResource(id = R.dimen.medium_normal_margin),
                horizontal = 0.dp
            ),
        horizontalArrangement = Arrangement.Start
    ) {
        // Icons appear in the enum's declaration order. Inside forEach, return@forEach skips only
        // the current category and does not end the loop.
        RenbeDexCategory.values().forEach { category ->
            // The recent category is only offered when there are recent symbols.
            if (category == RenbeDexCategory.RECENT && waypoint?.recentSymbols.isNullOrEmpty()) return@forEach

            val circleBackgroundColor = colorResource(id = R.color.collection_snapshot_default_background_color)
            val painter = painterResource(id = category.drawableRes)
            val tint = colorResource(id = R.color.chart_details_info_item_title_color)

            Icon(
                painter = painter,
                contentDescription = null,
                modifier = Modifier
                    .size(dimensionResource(R.dimen.saved_tab_horizontal_margin))
                    .drawBehind {
                        // The circle is drawn behind the icon, and only for the category equal to
                        // the worked-out selection.
                        if (selectedCategory == category) {
                            drawCircle(
                                color = circleBackgroundColor,
                                radius = 39.0f,
                            )
                        }
                    }
                    .clickable {
                        // The tap only informs the model. The circle moves once the selected index
                        // flow emits a new value.
                        model.setSymbolCategory(category)
                    },
                tint = tint
            )
        }
    }
}
