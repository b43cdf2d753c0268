package geo3

import android.location.Location
import units.Angle
import geomath.GeoCoordinateSystem

/*
Convert a location's bearing to an angle in radians if it is available and positive.
 */
fun Location.toBearingAngle(): Angle? {
    // A bearing of exactly 0 returns null, the same as no bearing.
    return if (this.hasBearing() && this.bearing > 0) {
        Angle(this.bearing.toDouble() * 0.017453292519943295)
    } else {
        null
    }
}

fun GeoPoint2dDegrees.toLocation() : Location {
    // Only latitude and longitude are set on the new Location.
    val l = Location("")
    l.latitude = this.latitudeDegrees
    l.longitude = this.longitudeDegrees
    return l
}


/**
 * Always tagged WGS84, whatever the source.
 */
fun Location.toGeoPoint() : GeoPoint2dDegrees {
    return GeoPoint2dDegrees(this.latitude, this.longitude, GeoCoordinateSystem.WGS84)
}
