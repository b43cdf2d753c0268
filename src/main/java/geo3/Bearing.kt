/*
 * Holds one bearing as a true angle, an optional magnetic angle and a compass reference.
 */
package geo3

import geomath.CompassReference
import units.Angle

data class Bearing(
    val trueBearing: Angle,
    val magneticBearing: Angle?,
    val reference: CompassReference,
) {
    override fun toString(): String {
        // A null magnetic bearing shows as the text "null" before M.
        return trueBearing.formatDegrees() + "T " + magneticBearing?.formatDegrees() + "M (" + reference + ")"
    }
}
