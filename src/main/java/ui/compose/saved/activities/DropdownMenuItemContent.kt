/*
 * Draws the content of one dropdown entry for an elevation data source. It is a full-width row,
 * aligned to the start and top, that holds a single text line. The wording comes from
 * dropDownText(option), and the text uses the theme text colour.
 */
package ui.compose.saved.activities

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.garmin.android.apps.explore.R
import elevation.profile.ElevationDataSource
import theme.ThemeColors
import ui.compose.util.fontDimensionResource

internal class DropdownMenuItemContent(
    private val option: ElevationDataSource
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The font size is read from a dimension resource through fontDimensionResource, so it
            // follows that resource value rather than a fixed size.
            Text(
                text = dropDownText(option),
                color = ThemeColors.textColor(),
                fontSize = fontDimensionResource(R.dimen.text_size_small_medium)
            )
        }
    }
}
