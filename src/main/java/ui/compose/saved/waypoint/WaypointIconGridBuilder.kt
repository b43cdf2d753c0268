package ui.compose.saved.waypoint

import androidx.compose.foundation.lazy.grid.LazyGridState
import com.garmin.explore.assets.Symbol
import dx.d
import dx.j0_2
import app.lazygrid.LazyGridItemsScope
import app.settings3.OneShotValue
import ui.waypoint.symbol.RenbeDexCategory

class WaypointIconGridBuilder(
    val coroutineScope: j0_2,
    val recentSymbols: List<Symbol>,
    val clickedCategory: OneShotValue<RenbeDexCategory>,
    val lazyGridState: LazyGridState,
    val viewModel: EditWaypointViewModel,
) : (LazyGridItemsScope) -> Unit {

    override fun invoke(scope: LazyGridItemsScope) = buildGrid(scope)

    /**
     * Builder function used to add elements to the [LazyVerticalGrid]
     */
    fun buildGrid(scope: LazyGridItemsScope) {
        // This runs on every grid build, not just once.
        coroutineScope.d { scrollRecentSymbols(clickedCategory, lazyGridState, recentSymbols) }
        // Sections appear in the declaration order of RenbeDexCategory entries.
        for (category in RenbeDexCategory.entries) {
            // don't render anything for the recent category if there are no recent symbols
            if (category == RenbeDexCategory.RECENT && recentSymbols.isEmpty()) continue

            // Title keys are the category itself, unique because each enum entry appears once.
            scope.item(
                key = category,
                span = CategoryItemSpan,
            ) { renderCategoryTitle(category) }
            val symbols = symbolsForCategory(category, recentSymbols)
            // Symbol cells pass a null key, so they are identified by position, not by symbol.
            scope.items(
                count = symbols.size,
                key = null,
                span = null,
                contentType = { null },
                itemContent = renderItem(symbols, viewModel),
            )
        }
    }
}
