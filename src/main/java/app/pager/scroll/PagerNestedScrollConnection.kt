package app.pager.scroll

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity
import com.google.accompanist.pager.Pager

// Consumes leftover scroll from the matching source and all leftover fling velocity on the enabled axes
internal class PagerNestedScrollConnection(
    private val consumeHorizontal: Boolean,
    private val consumeVertical: Boolean
) : NestedScrollConnection {
    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        // Only Drag and Fling leftovers go through the axis flags; scroll from any other source
        // is left unconsumed as Offset.Zero.
        return when (source) {
            NestedScrollSource.Drag, NestedScrollSource.Fling -> Pager.c(
                available,
                consumeHorizontal,
                consumeVertical
            )
            else -> Offset.Zero
        }
    }

    /**
     * Unlike onPostScroll, this ignores the source and passes every post-fling leftover through
     * the same axis flags.
     */
    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        return Pager.d(available, consumeHorizontal, consumeVertical)
    }
}
