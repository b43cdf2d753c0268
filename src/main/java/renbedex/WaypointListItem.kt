/*
 * Row types of the symbol picker list: a symbol button or a category heading.
 */
package renbedex

import com.garmin.explore.assets.Symbol
import ui.waypoint.symbol.RenbeDexCategory

sealed class WaypointListItem {
    data class Item(
        val symbol: Symbol
    ) : WaypointListItem()

    data class Heading(
        val category: RenbeDexCategory
    ) : WaypointListItem()
}
