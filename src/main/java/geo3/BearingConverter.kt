/*
 * Converts between magnetic and true bearings with an optional declination, which is added to a
 * magnetic angle to get true and subtracted from a true angle to get magnetic.
 */
package geo3

import geomath.CompassReference
import units.Angle

class BearingConverter(
    private val declination: Angle?,
) {
    /**
     * Returns null when no declination is known; e.g. magnetic 0.10 rad with declination 0.05 rad
     * gives true 0.15 rad.
     */
    fun fromMagnetic(magneticBearing: Angle, reference: CompassReference = CompassReference.Heading): Bearing? {
        return declination?.let {
            val trueBearing = Angle(magneticBearing.radians + it.radians)
            return Bearing(trueBearing, magneticBearing, reference)
        }
    }

    fun fromTrue(trueBearing: Angle, reference: CompassReference = CompassReference.Course): Bearing {
        // Without a declination the bearing is still built, with a null magnetic part.
        return Bearing(trueBearing, declination?.let { Angle(trueBearing.radians - it.radians) }, reference)
    }
}
