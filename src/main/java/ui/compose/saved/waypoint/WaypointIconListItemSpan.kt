/*
 * A span function that makes a grid item fill a whole row by asking for a span equal to
 * maxLineSpan.
 */
package ui.compose.saved.waypoint

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private object WaypointIconListItemSpan : ((LazyGridItemSpanScope) -> GridItemSpan) {

    @ExperimentalFoundationApi
    fun getItemSpan(item: LazyGridItemSpanScope): GridItemSpan = GridItemSpan(item.maxLineSpan)

    @ExperimentalFoundationApi
    override fun invoke(p1: LazyGridItemSpanScope) = getItemSpan(p1)
}
