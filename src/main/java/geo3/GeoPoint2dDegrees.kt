package geo3

import geomath.GeoCoordinateSystem

/**
 * The coordinate system defaults to WGS84; toString rounds both coordinates to six decimals.
 */
data class GeoPoint2dDegrees(val latitude: Double, val longitude: Double, val coordinateSystem: GeoCoordinateSystem = GeoCoordinateSystem.WGS84) {
    val latitudeDegrees: Double get() { return latitude }
    val longitudeDegrees: Double get() { return longitude }
    override fun toString(): String {
        return "(lat=%.6f, lng=%.6f, coord=%s)".format(latitude, longitude, coordinateSystem)
    }
}
