/*
 * Latitude and longitude in radians, with altitude and coordinate system.
 */
package geo3

import geomath.GeoCoordinateSystem

data class GeoPoint3dRadians(val latitude: Double, val longitude: Double, val altitude: Double, val coordinateSystem: GeoCoordinateSystem)
