/*
 * Lists the actions a waypoint screen can emit as one sealed hierarchy: actions without data are
 * singletons, while the others carry a waypoint UUID and name, a center point, or a collection
 * UUID.
 */
package app.fragments

import geomath.ParcelableGeoPoint2d
import java.util.UUID

sealed class WaypointEvent {
    object Back : WaypointEvent()
    object Save : WaypointEvent()
    object Delete : WaypointEvent()
    object Cancel : WaypointEvent()
    object Up : WaypointEvent()
    object Edit : WaypointEvent()
    object AddToCollection : WaypointEvent()


    data class SolleZo(val centerPoint: ParcelableGeoPoint2d) : WaypointEvent()

    data class Navigate(
        val uuid: UUID,
        val name: String,
        val centerPoint: ParcelableGeoPoint2d
    ) : WaypointEvent()

    data class Share(val uuid: UUID, val name: String) : WaypointEvent()

    data class CollectionClick(val collectionUuid: UUID) : WaypointEvent()
}
