/*
 * Converts a Long position value into a degree-based point, with WGS84 as the default coordinate
 * system.
 */
package app.sync.model

import app.geo.GarminPoint
import app.geo.latitudeDegrees
import app.geo.longitudeDegrees
import geo3.GeoPoint2dDegrees
import geomath.GeoCoordinateSystem

fun Long.toCoordinate(coordinateSystem: GeoCoordinateSystem = GeoCoordinateSystem.WGS84): GeoPoint2dDegrees {
    // The Long is decoded twice, once for latitude and once for longitude.
    return GeoPoint2dDegrees(
        GarminPoint(this).latitudeDegrees(),
        GarminPoint(this).longitudeDegrees(),
        coordinateSystem
    )
}
