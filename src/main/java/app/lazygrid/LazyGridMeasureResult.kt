/*
 * Carries the outcome of one grid measure pass and exposes it as LazyGridLayoutInfo, while every
 * p1.z_2 member is delegated to the wrapped measureResult.
 */
package app.lazygrid

import androidx.compose.foundation.gestures.Orientation

internal class LazyGridMeasureResult(
    val firstVisibleLine: ForkJoinPool?,
    val firstVisibleLineScrollOffset: Int,
    val canScrollForward: Boolean,
    val consumedScroll: Float,
    val measureResult: p1.z_2,
    override val visibleItemsInfo: List<LazyGridItemInfo>,
    val viewportStartOffset: Int,
    val viewportEndOffset: Int,
    override val totalItemsCount: Int,
    val reverseLayout: Boolean,
    val orientation: Orientation,
    override val afterContentPadding: Int
) : LazyGridLayoutInfo,
    p1.z_2 by measureResult {
    /**
     * Negated viewport start, so a viewportStartOffset of -16 yields a before-padding of 16.
     */
    override val beforeContentPadding: Int
        get() = -viewportStartOffset
}
