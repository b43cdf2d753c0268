/*
 * Pairs a 2D degree point with an altitude; the second constructor builds that point from separate
 * values, and the degree getters read from it.
 */
package geo3

import geomath.GeoCoordinateSystem

data class GeoPoint3dDegrees(val point2d: GeoPoint2dDegrees, val altitude: Double) {
    constructor(latitude: Double, longitude: Double, altitude: Double, coordinateSystem: GeoCoordinateSystem) :
            this(GeoPoint2dDegrees(latitude, longitude, coordinateSystem), altitude)
    val latitudeDegrees: Double get() { return point2d.latitudeDegrees }
    val longitudeDegrees: Double get() { return point2d.longitudeDegrees }
}
