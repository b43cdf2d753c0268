@file:JvmName("LazyScrollUtils")

package app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import k2.o_2
import x.n_2

/**
 * The receiver must be a LazyListState for ListScrollState and a LazyGridState for
 * GridScrollState; a mismatch throws ClassCastException.
 */
fun n_2.getVisibleItemCount(scrollStateType: HandshakeProbeCallback): Int {
    return when (scrollStateType) {
        HandshakeProbeCallback.ListScrollState -> (this as LazyListState).m().a()
        HandshakeProbeCallback.GridScrollState -> (this as LazyGridState).m().a()
    }
}

fun n_2.getFirstVisibleItemOffset(scrollStateType: HandshakeProbeCallback): Int {
    return when (scrollStateType) {
        HandshakeProbeCallback.ListScrollState -> (this as LazyListState).m().d()
        HandshakeProbeCallback.GridScrollState -> (this as LazyGridState).m().d()
    }
}

fun n_2.getCenteredItemIndex(scrollStateType: HandshakeProbeCallback, startingIndex: Int): Int {
    return when (scrollStateType) {
        HandshakeProbeCallback.ListScrollState -> (this as LazyListState).j()
        // Grid averages j() with startingIndex, truncating: j() = 7 and startingIndex = 2 give 4.
        HandshakeProbeCallback.GridScrollState -> ((this as LazyGridState).j() + startingIndex) / 2
    }
}

fun n_2.getFirstVisibleItemIndex(scrollStateType: HandshakeProbeCallback): Int {
    return when (scrollStateType) {
        HandshakeProbeCallback.ListScrollState -> (this as LazyListState).k()
        HandshakeProbeCallback.GridScrollState -> (this as LazyGridState).k()
    }
}

/**
 * Returns 0 when the item list is empty.
 */
fun n_2.getFirstVisibleItemSize(scrollStateType: HandshakeProbeCallback): Int {
    return when (scrollStateType) {
        HandshakeProbeCallback.ListScrollState ->
            (this as LazyListState).m().c().firstOrNull()?.size ?: 0
        HandshakeProbeCallback.GridScrollState ->
            (this as LazyGridState).m().c().firstOrNull()?.let { o_2.f(it.a()) } ?: 0
    }
}

/**
 * A null scrollStateType does nothing; a null receiver with a non-null type throws on the cast.
 */
suspend fun n_2?.scrollToItem(scrollStateType: HandshakeProbeCallback?, index: Int, scrollOffset: Int) {
    when (scrollStateType) {
        HandshakeProbeCallback.ListScrollState -> (this as LazyListState).v(index, scrollOffset)
        HandshakeProbeCallback.GridScrollState -> (this as LazyGridState).w(index, scrollOffset)
        null -> Unit
    }
}

fun n_2.getLastVisibleItemIndex(scrollStateType: HandshakeProbeCallback): Int {
    return when (scrollStateType) {
        HandshakeProbeCallback.ListScrollState -> (this as LazyListState).m().b()
        HandshakeProbeCallback.GridScrollState -> (this as LazyGridState).m().b()
    }
}

fun n_2.getCenteredItemOffset(scrollStateType: HandshakeProbeCallback, startingIndex: Int): Int {
    return when (scrollStateType) {
        HandshakeProbeCallback.ListScrollState -> (this as LazyListState).m().b()
        HandshakeProbeCallback.GridScrollState -> {
            // Halves the last index: startingIndex 1 rounds down (7 gives 3), any other value
            // rounds up (7 gives 4).
            if (startingIndex != 1) {
                val lastVisibleIndex = (this as LazyGridState).m().b()
                // rounds up when the value is odd
                if (lastVisibleIndex.mod(2) == 1) (lastVisibleIndex / 2) + 1 else lastVisibleIndex / 2
            } else {
                (this as LazyGridState).m().b() / 2
            }
        }
    }
}

/**
 * index is not range-checked; outside the item list it throws IndexOutOfBoundsException.
 */
fun n_2.getItemSize(index: Int, scrollStateType: HandshakeProbeCallback): Int {
    return when (scrollStateType) {
        HandshakeProbeCallback.ListScrollState ->
            (this as LazyListState).m().c()[index].size
        HandshakeProbeCallback.GridScrollState ->
            o_2.f((this as LazyGridState).m().c()[index].a())
    }
}

fun n_2.getItemCount(scrollStateType: HandshakeProbeCallback): Int {
    return when (scrollStateType) {
        HandshakeProbeCallback.ListScrollState -> (this as LazyListState).m().c().size
        // Grid count is half the list size, rounded down: 9 items give 4.
        HandshakeProbeCallback.GridScrollState -> (this as LazyGridState).m().c().size / 2
    }
}
