package geo3

import geomath.ParcelableLength
import geomath.ParcelablePlaneAngle
import geomath.ParcelableSpeed
import units.Angle
import units.Distance

/**
 * The measures in their parcelable forms and back, under the name MapSource as their callers reach them: lengths in
 * meters, speeds in meters per second, angles in radians.
 */
object MapSource {

    @JvmStatic
    fun toElevation(meters: Double): ParcelableLength = ParcelableLength(meters)

    @JvmStatic
    fun toSpeed(metersPerSecond: Double): ParcelableSpeed = ParcelableSpeed(metersPerSecond)

    @JvmStatic
    fun toBearing(angle: Angle): ParcelablePlaneAngle = ParcelablePlaneAngle(angle.radians)

    @JvmStatic
    fun toParcelableLength(distance: Distance): ParcelableLength = ParcelableLength(distance.meters)

    @JvmStatic
    fun toDistance(length: ParcelableLength): Distance = Distance(length.value)

    @JvmStatic
    fun toLength(length: ParcelableLength): Distance = Distance(length.value)
}
