/*
 * Wraps a whole-number angle in degrees, used for wind, current and wave bearings.
 */
package app.weather

@JvmInline
value class Degrees(val value: Int)
