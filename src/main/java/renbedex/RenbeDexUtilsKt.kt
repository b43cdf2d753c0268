/*
 * Maps waypoint symbol categories and list items to the string resources and view-type codes that
 * the symbol picker adapter uses.
 */
package renbedex

import com.garmin.android.apps.explore.R
import ui.waypoint.symbol.RenbeDexCategory

/**
 * Exhaustive when over the enum: adding a RenbeDexCategory constant fails compilation until it is
 * given a title string resource here.
 */
fun RenbeDexCategory.getCategoryTitle(): Int {
    return when(this) {
        RenbeDexCategory.RECENT -> R.string.symbol_category_recents
        RenbeDexCategory.MARKERS -> R.string.symbol_category_markers
        RenbeDexCategory.OUTDOORS -> R.string.symbol_category_outdoors
        RenbeDexCategory.HUNT -> R.string.symbol_category_hunt
        RenbeDexCategory.MARINE -> R.string.symbol_category_marine
        RenbeDexCategory.CIVIL -> R.string.symbol_category_civil
        RenbeDexCategory.TRANSPORTATION -> R.string.symbol_category_transportation
        RenbeDexCategory.NAVAIDS -> R.string.symbol_category_navaids
        RenbeDexCategory.SIGNS -> R.string.symbol_category_signs
        RenbeDexCategory.POI -> R.string.symbol_category_poi
    }
}

// 0 = symbol button, 1 = category heading
fun WaypointListItem.getItemViewType(): Int {
    // These values must match the viewType cases in RenbeDexAdapter.onCreateViewHolder.
    return when (this) {
        is WaypointListItem.Item -> 0
        is WaypointListItem.Heading -> 1
    }
}
