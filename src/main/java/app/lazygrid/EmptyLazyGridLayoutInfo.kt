/*
 * Fixed layout info for a grid with nothing laid out: no visible items, a total count of zero,
 * zero padding on both sides and a vertical orientation.
 */
package app.lazygrid

import androidx.compose.foundation.gestures.Orientation

internal object EmptyLazyGridLayoutInfo : LazyGridLayoutInfo {
    override val visibleItemsInfo: List<LazyGridItemInfo> = emptyList()
    override val totalItemsCount: Int = 0
    val viewportSize: Long = k2.o_2.b.a()
    val orientation: Orientation = Orientation.Vertical
    override val afterContentPadding: Int = 0
    override val beforeContentPadding: Int = 0
}
