package geo3

import geomath.ParcelableCompassBearing

/**
 * The bearing as the parcelable value that screens keep in their saved state: both bearings in
 * radians, and the compass reference that gave them.
 */
fun Bearing.toCompassBearingValue(): ParcelableCompassBearing =
    ParcelableCompassBearing(trueBearing.radians, magneticBearing?.radians, reference)
