/*
 * Bearing from this point to p1 via Android Location, in radians.
 */
package geo3

import units.Angle

fun GeoPoint2dDegrees.bearingBetween(p1: GeoPoint2dDegrees): Angle {
    val deg: Double = this.toLocation().bearingTo(p1.toLocation()).toDouble()
    // degrees to radians
    return Angle(deg * 0.017453292519943295)
}
