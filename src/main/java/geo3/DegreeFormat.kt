package geo3

import qs.Angles

fun Angles.formatDegrees(): String {
    // 57.29577951308232 is 180/π, turning the normalized radian value into degrees.
    return (normalize() * 57.29577951308232).toString() + "\u00b0"
}
