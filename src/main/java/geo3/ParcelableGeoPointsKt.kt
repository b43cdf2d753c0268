package geo3

import geomath.ParcelableGeoPoint2d

/** The point as a [ParcelableGeoPoint2d], for bundles and saved state; the datum is kept. */
fun GeoPoint2dDegrees.toParcelable(): ParcelableGeoPoint2d =
    ParcelableGeoPoint2d(latitude, longitude, coordinateSystem)

/** The parcelled point back as a [GeoPoint2dDegrees] in the same datum. */
fun ParcelableGeoPoint2d.toGeoPoint2dDegrees(): GeoPoint2dDegrees =
    GeoPoint2dDegrees(latitude, longitude, coordinateSystem)

/** The point as the location that the details models hold. */
fun GeoPoint2dDegrees.toModelLocation(): ParcelableGeoPoint2d = toParcelable()

/** An angle's raw value (radians) as the declination that the details models hold. */
fun Double.toDeclination(): geomath.ParcelablePlaneAngle = geomath.ParcelablePlaneAngle(this)
