/*
 * Converts a bearing holding a true angle and an optional magnetic angle into the angle that
 * matches a chosen north reference.
 */
package app.map2

import geo3.Bearing
import geomath.ParcelableCompassBearing
import qs.Angle
import ui.settings.units.BearingReference

fun Bearing.toCompassBearing(reference: BearingReference): BearingInfo {
    val magnetic = magneticBearing
    return when {
        // Magnetic is used only when requested and present, and otherwise falls back to true
        // north. The returned reference records which one was used.
        reference == BearingReference.MAGNETIC_NORTH && magnetic != null -> {
            BearingInfo(magnetic, this.reference, BearingReference.MAGNETIC_NORTH)
        }
        else -> {
            BearingInfo(trueBearing, this.reference, BearingReference.TRUE_NORTH)
        }
    }
}

fun Bearing.toBearing(reference: BearingReference): Angle? {
    return when (reference) {
        // Unlike the function above, this gives null rather than falling back when no magnetic
        // angle exists.
        BearingReference.MAGNETIC_NORTH -> magneticBearing
        BearingReference.TRUE_NORTH -> trueBearing
    }
}

/**
 * The bearing kept in a parcelable value, back as a bearing; both angles are in radians.
 */
fun ParcelableCompassBearing.toCompassBearing(): Bearing =
    Bearing(Angle(trueBearing), magneticBearing?.let(::Angle), reference)
