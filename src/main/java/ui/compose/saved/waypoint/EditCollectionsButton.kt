/*
 * Draws a themed text button that sends WaypointEvent.AddToCollection through the onClick callback
 * given to the constructor when tapped. drawEditCollectionsButton must be called from a composable
 * context, because it reads string and dimension resources and uses remember.
 */
package ui.compose.saved.waypoint

import androidx.compose.foundation.clickable
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import app.fragments.WaypointEvent
import theme.ThemeColors
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import com.garmin.android.apps.explore.R
import androidx.compose.ui.Modifier

internal class EditCollectionsButton(private val onClick: (WaypointEvent) -> Unit) {

    @Composable
    fun drawEditCollectionsButton() {
        Text(
            text = stringResource(id = R.string.button_title_edit),
            // The click callback is remembered per onClick instance
            modifier = Modifier.clickable(onClick = remember(onClick) {
                { onClick(WaypointEvent.AddToCollection) }
            }),
            color = ThemeColors.actionColor(),
            fontSize = dimensionResource(R.dimen.saved_tab_text_button_text_size).value.sp,
            fontStyle = FontStyle.Normal,
            fontWeight = FontWeight.Medium,
            letterSpacing = 0.sp
        )
    }
}
