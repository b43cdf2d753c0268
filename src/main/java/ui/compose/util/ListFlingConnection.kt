package ui.compose.util

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

// Lets the list consume upward scroll deltas before the nested content sees them.
class ListFlingConnection(private val state: LazyListState) : NestedScrollConnection {
    /**
     * Negative y is an upward drag, which scrolls the list by its negation first; downward deltas
     * pass through untouched.
     */
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        return if (available.y < 0) Offset(0f, -state.dispatchRawDelta(-available.y)) else Offset.Zero
    }
}
