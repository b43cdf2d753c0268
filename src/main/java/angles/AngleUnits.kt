package angles

import kotlin.math.abs

/** This many radians, as a radian value. */
val Double.radians: Double
    get() = this

/** This radian value in degrees. */
val Double.degrees: Double
    get() = Math.toDegrees(this)

/** Whether two radian values name the same angle, up to rounding (1e-9 rad). */
infix fun Double.eq(other: Double): Boolean = abs(this - other) < 1e-9
