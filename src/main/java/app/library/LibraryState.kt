/*
 * Pairs the user location with a DistanceSystem in one immutable value.
 */
package app.library

import geo3.GeoPoint2dDegrees
import ui.settings.units.DistanceSystem

data class LibraryState(
    val userLocation: GeoPoint2dDegrees,
    val distanceSystem: DistanceSystem
)
