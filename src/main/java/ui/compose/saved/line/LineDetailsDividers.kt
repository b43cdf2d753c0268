/*
 * Holds two composable item lambdas. Each draws a 1dp-wide vertical divider, with its height taken
 * from a dimension resource and its color from the theme divider color.
 */
package ui.compose.saved.line

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.garmin.android.apps.explore.R
import theme.ThemeColors
import ui.compose.util.VerticalDivider

object LineDetailsDividers {

    /**
     * Typed as a LazyItemScope extension so it can be passed directly as lazy list item content.
     * The height and color are resolved during composition.
     */
    val firstDividerContent: @Composable LazyItemScope.() -> Unit =  {
        VerticalDivider(
            Modifier
                .height(dimensionResource(R.dimen.saved_tab_vertical_divider_height))
                .width(1.dp),
            ThemeColors.dividerColor()
        )
    }

    /**
     * Draws the same divider as firstDividerContent, but changing one does not change the other.
     */
    val secondDividerContent: @Composable LazyItemScope.() -> Unit =  {
        VerticalDivider(
            Modifier
                .height(dimensionResource(R.dimen.saved_tab_vertical_divider_height))
                .width(1.dp),
            ThemeColors.dividerColor()
        )
    }
}
