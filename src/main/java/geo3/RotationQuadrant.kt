package geo3

/**
 * The quarter turn that a map rotation falls in: 0 for [0°, 90°), 1 for [90°, 180°), 2 for [180°, 270°) and 3 for
 * [270°, 360°); other angles are first brought into [0°, 360°).
 */
object RotationQuadrant {

    @JvmStatic
    fun fromDegrees(degrees: Double): Int {
        val normalized = ((degrees % 360.0) + 360.0) % 360.0
        return (normalized / 90.0).toInt()
    }
}
