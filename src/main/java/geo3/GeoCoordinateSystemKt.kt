package geo3

import geomath.GeoCoordinateSystem

/**
 * Returns false only when converting from GCJ02 to WGS84.
 */
fun GeoCoordinateSystem.requiresConversion(to: GeoCoordinateSystem): Boolean {
    // Also true for same-system pairs such as WGS84 to WGS84.
    return ((this != GeoCoordinateSystem.GCJ02) || (to != GeoCoordinateSystem.WGS84))
}
