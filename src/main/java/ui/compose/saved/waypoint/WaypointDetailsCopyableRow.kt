/*
 * Shows a waypoint's formatted coordinates next to a copy icon. Tapping the icon copies that same
 * string to the clipboard and shows a short confirmation toast. The UI state, clipboard manager
 * and context are fixed at construction and are only read at draw or click time. drawCopyableRow
 * is an extension on LazyItemScope, so it has to be called inside a lazy list item.
 */
package ui.compose.saved.waypoint

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import app.fragments.WaypointDetailsUiState
import theme.ThemeColors
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import com.garmin.android.apps.explore.R
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString

internal class WaypointDetailsCopyableRow(
    private val uiState: WaypointDetailsUiState,
    private val clipboardManager: ClipboardManager,
    private val context: Context
) {

    @Composable
    fun LazyItemScope.drawCopyableRow() {
        // fillMaxWidth followed by wrapContentWidth lets the row measure to its children and
        // centers it within the full available width.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentWidth()
                .padding(
                    horizontal = dimensionResource(R.dimen.saved_tab_horizontal_margin)
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Displays the exact string that the icon's click handler copies.
            Text(
                text = uiState.formattedCoordinates,
                fontSize = dimensionResource(R.dimen.text_size_medium_small).value.sp,
                color = ThemeColors.primaryTextColor(),
                fontStyle = FontStyle.Normal,
                fontWeight = FontWeight.Normal,
                letterSpacing = 0.sp
            )
            // With a null contentDescription the icon has no accessibility label.
            Icon(
                painter = painterResource(R.drawable.ic_copy_text),
                contentDescription = null,
                modifier = Modifier
                    .size(dimensionResource(R.dimen.saved_tab_text_button_icon_size))
                    .clickable {
                        // The copied text is read from uiState at click time, so it matches the
                        // displayed coordinates.
                        clipboardManager.setText(
                            AnnotatedString(
                                text = uiState.formattedCoordinates
                            )
                        )
                        // The context is needed here because Toast resolves the message from a
                        // string resource ID.
                        Toast.makeText(
                            context,
                            R.string.message_copied_to_clipboard,
                            Toast.LENGTH_SHORT
                        ).show()
                    },
                tint = ThemeColors.actionColor()
            )
        }
    }
}
