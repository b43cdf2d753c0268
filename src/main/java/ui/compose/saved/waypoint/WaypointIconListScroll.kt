/*
 * A suspending helper that takes the one-shot clicked category and animates the grid to the index
 * categoryIndex returns for the recent symbols.
 */
package ui.compose.saved.waypoint

import androidx.compose.foundation.lazy.grid.LazyGridState
import app.settings3.OneShotValue
import com.garmin.explore.assets.Symbol
import ui.waypoint.symbol.RenbeDexCategory

private suspend fun scrollToClickedCategory(
    clickedCategory: OneShotValue<RenbeDexCategory>,
    lazyGridState: LazyGridState,
    recentSymbols: List<Symbol>,
) = clickedCategory.take()?.let { lazyGridState.animateScrollToItem(
    it.categoryIndex(
        recentSymbols
    )
) }
