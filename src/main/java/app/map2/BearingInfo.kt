/*
 * Carries an angle together with the compass and bearing references that qualify it.
 */
package app.map2

import geomath.CompassReference
import measure.Angle
import ui.settings.units.BearingReference

data class BearingInfo(
    val angle: Angle,
    val compassReference: CompassReference,
    val bearingReference: BearingReference,
)
