/*
 * Picks the navigation target for a tapped collection item, once for the collection screen's
 * action factory and once for the map's. Both map every item type the same way: routes, courses
 * and tracks share one line details target, while activities and waypoints each have their own.
 */
package app.collection.mapping

import androidx.navigation.NavDirections
import app.map2.MapNavigationActions
import com.garmin.explore.library.datastore.LineType
import ui.collection.collectionitems.CollectionItemModel
import ui.collection.collectionitems.ItemType

internal fun CollectionItemsDirections.ActionFactory.toNavigationRoute(
	item: CollectionItemModel
): NavDirections = when (item.itemType) {
	// The uuid and the line type both go as strings, the line type as its toString() form, so the
	// destination must read the same form back.
	ItemType.COURSE -> lineDetails(item.uuid.toString(), LineType.COURSE.toString())
	ItemType.ROUTE -> lineDetails(item.uuid.toString(), LineType.ROUTE.toString())
	ItemType.TRACK -> lineDetails(item.uuid.toString(), LineType.TRACK.toString())
	ItemType.ACTIVITY -> activityDetails(item.uuid.toString())
	ItemType.WAYPOINT -> waypointDetails(item.uuid.toString())
}

internal fun MapNavigationActions.ActionFactory.toNavigationRoute(
	item: CollectionItemModel
): NavDirections = when (item.itemType) {
	ItemType.COURSE -> actionToLineDetails(item.uuid.toString(), LineType.COURSE.toString())
	ItemType.ROUTE -> actionToLineDetails(item.uuid.toString(), LineType.ROUTE.toString())
	ItemType.TRACK -> actionToLineDetails(item.uuid.toString(), LineType.TRACK.toString())
	ItemType.ACTIVITY -> actionToActivityDetails(item.uuid.toString())
	ItemType.WAYPOINT -> actionToWaypointDetails(item.uuid.toString())
}
