/*
 * Reads layout and scroll values from a Compose lazy list or lazy grid and scrolls either one to
 * an index. Every method switches on ScrollStateType: Default casts the state to LazyListState and
 * Grid casts it to LazyGridState. Apart from that, the two branches differ only in a few Grid
 * cases. There, item size is the item's height, the visible count is halved, and the centered
 * index and offset are averaged or halved. No state is kept between calls.
 */
package app.ui

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import scrollstate.ScrollStateType

object LazyScrollUtils {
    /**
     * The state must be a LazyListState for Default and a LazyGridState for
     * Grid; a mismatch throws ClassCastException.
     */
    fun getVisibleItemCount(state: ScrollableState, scrollStateType: ScrollStateType): Int {
        // Returns the layout's afterContentPadding for either state type.
        return when (scrollStateType) {
            ScrollStateType.Default -> (state as LazyListState).layoutInfo.afterContentPadding
            ScrollStateType.Grid -> (state as LazyGridState).layoutInfo.afterContentPadding
        }
    }

    fun getFirstVisibleItemOffset(state: ScrollableState, scrollStateType: ScrollStateType): Int {
        // Returns the layout's beforeContentPadding.
        return when (scrollStateType) {
            ScrollStateType.Default -> (state as LazyListState).layoutInfo.beforeContentPadding
            ScrollStateType.Grid -> (state as LazyGridState).layoutInfo.beforeContentPadding
        }
    }

    fun getCenteredItemIndex(state: ScrollableState, scrollStateType: ScrollStateType, startingIndex: Int): Int {
        return when (scrollStateType) {
            // Default ignores startingIndex and returns firstVisibleItemIndex as is.
            ScrollStateType.Default -> (state as LazyListState).firstVisibleItemIndex
            // Grid averages the first visible index with startingIndex, truncating: 7 and startingIndex = 2 give 4.
            ScrollStateType.Grid -> ((state as LazyGridState).firstVisibleItemIndex + startingIndex) / 2
        }
    }

    fun getFirstVisibleItemIndex(state: ScrollableState, scrollStateType: ScrollStateType): Int {
        // Returns firstVisibleItemScrollOffset, the scroll offset within the first visible item,
        // not an index.
        return when (scrollStateType) {
            ScrollStateType.Default -> (state as LazyListState).firstVisibleItemScrollOffset
            ScrollStateType.Grid -> (state as LazyGridState).firstVisibleItemScrollOffset
        }
    }

    fun getFirstVisibleItemSize(state: ScrollableState, scrollStateType: ScrollStateType): Int {
        return when (scrollStateType) {
            // List items expose a single size, while grid items have width and height, so Grid
            // uses the height. An empty visible list gives 0.
            ScrollStateType.Default ->
                (state as LazyListState).layoutInfo.visibleItemsInfo.firstOrNull()?.size ?: 0
            ScrollStateType.Grid ->
                (state as LazyGridState).layoutInfo.visibleItemsInfo.firstOrNull()?.size?.height ?: 0
        }
    }

    /**
     * A null type does nothing; a null state with a non-null type throws on the cast.
     */
    suspend fun scrollToItem(state: ScrollableState?, type: ScrollStateType?, index: Int, offset: Int) {
        // The null branch keeps the when exhaustive over the nullable type. scrollToItem suspends,
        // so callers must run inside a coroutine.
        when (type) {
            ScrollStateType.Default -> (state as LazyListState).scrollToItem(index, offset)
            ScrollStateType.Grid -> (state as LazyGridState).scrollToItem(index, offset)
            null -> Unit
        }
    }

    fun getLastVisibleItemIndex(state: ScrollableState, scrollStateType: ScrollStateType): Int {
        return when (scrollStateType) {
            // Returns totalItemsCount, which counts all items in the layout, not only visible
            // ones.
            ScrollStateType.Default -> (state as LazyListState).layoutInfo.totalItemsCount
            ScrollStateType.Grid -> (state as LazyGridState).layoutInfo.totalItemsCount
        }
    }

    fun getCenteredItemOffset(state: ScrollableState, scrollStateType: ScrollStateType, startingIndex: Int): Int {
        return when (scrollStateType) {
            // Default returns totalItemsCount and ignores startingIndex.
            ScrollStateType.Default -> (state as LazyListState).layoutInfo.totalItemsCount
            ScrollStateType.Grid -> {
                // With startingIndex other than 1, an odd total rounds up (7 gives 4, 8 gives 4).
                // With startingIndex 1 the halving truncates (7 gives 3).
                if (startingIndex != 1) {
                    val lastVisibleIndex = (state as LazyGridState).layoutInfo.totalItemsCount
                    // rounds up when the value is odd
                    if (lastVisibleIndex.mod(2) == 1) (lastVisibleIndex / 2) + 1 else lastVisibleIndex / 2
                } else {
                    (state as LazyGridState).layoutInfo.totalItemsCount / 2
                }
            }
        }
    }

    fun getItemSize(state: ScrollableState, index: Int, scrollStateType: ScrollStateType): Int {
        return when (scrollStateType) {
            // The index is a position in visibleItemsInfo, not an absolute item index. Anything
            // outside 0 until the visible count throws IndexOutOfBoundsException.
            ScrollStateType.Default ->
                (state as LazyListState).layoutInfo.visibleItemsInfo[index].size
            ScrollStateType.Grid ->
                (state as LazyGridState).layoutInfo.visibleItemsInfo[index].size.height
        }
    }

    fun getItemCount(state: ScrollableState, scrollStateType: ScrollStateType): Int {
        return when (scrollStateType) {
            ScrollStateType.Default -> (state as LazyListState).layoutInfo.visibleItemsInfo.size
            // Grid halves the visible item count with truncation, so 5 visible items give 2.
            ScrollStateType.Grid -> (state as LazyGridState).layoutInfo.visibleItemsInfo.size / 2
        }
    }
}
