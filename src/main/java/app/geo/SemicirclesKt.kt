/*
 * Converts between degrees and semicircles; degrees outside [-180, 180) become Int.MIN_VALUE.
 */
package app.geo

private const val DEGREES_TO_SEMICIRCLES = 1.1930464711111112E7 // Approximately; 2^31 / 180

fun Double.toSemicircles() = if ((this < -180) || (this >= 180)) Int.MIN_VALUE else (this * DEGREES_TO_SEMICIRCLES).toInt()

fun Int.toDegrees() = this / DEGREES_TO_SEMICIRCLES
