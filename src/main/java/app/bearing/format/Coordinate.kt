/*
 * Holds a position as text in one of three forms: latitude and longitude, or zone, easting and
 * northing.
 */
package app.bearing.format

sealed class Coordinate {
    data class LatLon(val latitude: String, val longitude: String) : Coordinate()
    data class Utm(val zone: String, val easting: String, val northing: String) : Coordinate()
    data class Mgrs(val zone: String, val easting: String, val northing: String) : Coordinate()
}
