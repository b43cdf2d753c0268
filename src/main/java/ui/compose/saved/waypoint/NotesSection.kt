/*
 * Draws the notes block of a waypoint's details list as a full-width column holding a section
 * header and up to ten lines of note text. The whole column is clickable: a tap goes through a
 * NotifyClick wrapper, which reports WaypointEvent.Cancel to the supplied onClick callback. The
 * text comes from the ui state given at construction, with a prompt string shown when there are no
 * notes.
 */
package ui.compose.saved.waypoint

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import app.fragments.WaypointDetailsUiState
import app.fragments.WaypointEvent
import com.garmin.android.apps.explore.R
import theme.bodyTextColor
import ui.compose.saved.SectionHeader

class NotesSection(
    private val onClick: (WaypointEvent) -> Unit,
    private val dirty: Int,
    private val uiState: WaypointDetailsUiState,

) {
    @Composable
    fun LazyItemScope.notesSection() {
        // Keyed on onClick, so the same wrapper and its bound method reference survive
        // recomposition until a different callback is passed.
        val notifyClick = remember(onClick) { NotifyClick(onClick) }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable(onClick = notifyClick::notifyClick),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header shows no action button; the tap target is the column itself.
            SectionHeader(
                sectionTitle = stringResource(id = R.string.navigation_title_notes),
                isButtonVisible = false,
                actionButtonContent = { }
            )
            // Null, empty or whitespace-only notes, such as "  ", all show the add-notes message
            // instead.
            val notes = uiState.notes?.takeIf { it.isNotBlank() } ?: stringResource(id = R.string.message_add_notes)
            // Longer notes stop at ten lines with an ellipsis; the font size comes from a
            // dimension resource converted to sp.
            Text(
                text = notes,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(
                        horizontal = dimensionResource(id = R.dimen.saved_tab_horizontal_margin),
                        vertical = dimensionResource(id = R.dimen.medium_small_margin)
                    ),
                color = bodyTextColor(),
                fontSize = dimensionResource(id = R.dimen.text_size_medium_small).value.sp,
                fontStyle = FontStyle.Normal,
                fontWeight = FontWeight.Normal,
                letterSpacing = 0.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 10,
            )
        }
    }
}
