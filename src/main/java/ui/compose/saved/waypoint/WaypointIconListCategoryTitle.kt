/*
 * Draws a category heading inside a lazy grid item. The heading is the category's title string
 * resource, upper-cased, with fixed colour, size, style and spacing taken from app resources.
 */
package ui.compose.saved.waypoint

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.garmin.android.apps.explore.R
import ui.compose.util.fontDimensionResource
import ui.waypoint.symbol.RenbeDexCategory
import renbedex.getCategoryTitle

private class WaypointIconListCategoryTitle(private val category: RenbeDexCategory) {

    /**
     * As an extension on LazyGridItemScope, this can only be called from a lazy grid item's
     * content. The resource id from getCategoryTitle is resolved first, then uppercase applies
     * invariant-locale rules. The padding is horizontal only and equal on both sides. A
     * letterSpacing of 0.sp replaces any spacing the theme would supply.
     */
    @Composable
    fun LazyGridItemScope.renderCategoryTitle() = Text(
        text = stringResource(category.getCategoryTitle()).uppercase(),
        modifier = Modifier.padding(
            horizontal = dimensionResource(R.dimen.saved_tab_horizontal_margin)
        ),
        color = colorResource(R.color.chart_details_info_item_title_color),
        fontSize = fontDimensionResource(R.dimen.saved_tab_activity_label_text_size),
        fontStyle = FontStyle.Normal,
        fontWeight = FontWeight.Normal,
        letterSpacing = 0.sp,
    )
}
