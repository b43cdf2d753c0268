/*
 * Builds a vertical layout where a header scrolls away and a content box one viewport tall then
 * fills the view. The list and the content box share one ListFlingConnection, so an upward drag
 * first scrolls the list forward, and only the part the list can't take reaches the content.
 */
package ui.compose.util

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun VerticalNestedScrollView(modifier: Modifier = Modifier, state: LazyListState, header: @Composable () -> Unit = { }, content: @Composable () -> Unit = { }) {
    // Keyed on state, so a new state gets its own connection.
    val nestedScrollConnection = remember(state) { ListFlingConnection(state) }
    // Providing null turns off overscroll effects for everything inside.
    CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
        BoxWithConstraints(modifier) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .nestedScroll(nestedScrollConnection),
                state = state
            ) {
                item { header() }
                item {
                    // maxHeight comes from BoxWithConstraints; with an 800px viewport and a 200px
                    // header, the list scrolls at most 200px before the content box fills the
                    // view.
                    Box(
                        modifier = Modifier
                            .height(maxHeight)
                            .nestedScroll(nestedScrollConnection),
                    ) {
                        content()
                    }
                }
            }
        }
    }
}
