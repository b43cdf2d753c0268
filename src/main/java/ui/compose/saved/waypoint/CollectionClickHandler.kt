/*
 * Turns a collection UUID into a WaypointEvent.CollectionClick and passes it to the supplied
 * callback.
 */
package ui.compose.saved.waypoint

import app.fragments.WaypointEvent
import java.util.UUID

internal class CollectionClickHandler(private val onClick: (WaypointEvent) -> Unit) {

    fun invokeOnCollectionClick(collectionUuid: UUID) {
        onClick(WaypointEvent.CollectionClick(collectionUuid))
    }
}
