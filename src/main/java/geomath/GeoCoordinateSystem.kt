/*
 * Two coordinate systems, and DEFAULT refers to WGS84.
 */
package geomath

enum class GeoCoordinateSystem {

    WGS84, GCJ02;

    companion object {
        val DEFAULT = WGS84
    }
}
