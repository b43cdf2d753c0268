/*
 * Degree latitude and longitude with a coordinate system, WGS84 by default; latitude and longitude
 * alias the degree fields, and toString prints six decimals.
 */
package geo3

import geomath.GeoCoordinateSystem

data class GeoPoint2dDegrees(val latitudeDegrees: Double, val longitudeDegrees: Double, val coordinateSystem: GeoCoordinateSystem = GeoCoordinateSystem.WGS84) {
    val latitude: Double get() { return latitudeDegrees }
    val longitude: Double get() { return longitudeDegrees }
    override fun toString(): String {
        return "(lat=%.6f, lng=%.6f, coord=%s)".format(latitude, longitude, coordinateSystem)
    }
}
