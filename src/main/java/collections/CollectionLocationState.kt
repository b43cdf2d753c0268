package collections

import geo3.GeoPoint2dDegrees

/**
 * The user's last known position, which the collections list measures its distances from.
 */
data class CollectionLocationState(val userLocation: GeoPoint2dDegrees) {
    fun withLocation(location: GeoPoint2dDegrees): CollectionLocationState = copy(userLocation = location)
}
