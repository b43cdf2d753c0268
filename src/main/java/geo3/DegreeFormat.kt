/*
 * Formats an angle as normalized degrees followed by a degree sign.
 */
package geo3

import units.Angle

fun Angle.formatDegrees(): String {
    // Multiplying by this constant converts radians to degrees.
    return (normalized().radians * 57.29577951308232).toString() + "\u00b0"
}
