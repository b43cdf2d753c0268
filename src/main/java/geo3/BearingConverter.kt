package geo3

import geomath.CompassReference
import qs.Angles

class BearingConverter(
    private val declination: Angles?,
) {
    /**
     * Returns null when no declination is known, since the true bearing cannot be derived.
     */
    fun fromMagnetic(magneticBearing: Angles, reference: CompassReference = CompassReference.Heading): Bearing? {
        return declination?.let {
            val trueBearing = magneticBearing with it
            return Bearing(trueBearing, magneticBearing, reference)
        }
    }

    fun fromTrue(trueBearing: Angles, reference: CompassReference = CompassReference.Course): Bearing {
        // Without a declination the magnetic part is null, while the true bearing is always kept.
        return Bearing(trueBearing, declination?.let { trueBearing without it }, reference)
    }
}
