package geo3

import geomath.CompassReference
import qs.Angles

data class Bearing(
    val trueBearing: Angles,
    val magneticBearing: Angles?,
    val reference: CompassReference,
) {
    override fun toString(): String {
        // A null magnetic bearing prints as the text "nullM" here.
        return trueBearing.formatDegrees() + "T " + magneticBearing?.formatDegrees() + "M (" + reference + ")"
    }
}
