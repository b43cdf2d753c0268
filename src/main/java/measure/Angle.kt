package measure

import kotlin.math.PI
import units.HandshakeProbeCallback

/** An angle in radians. */
data class Angle(val radians: Double) : HandshakeProbeCallback<Angle> {
    override fun rawValue(): Double = radians

    val inDegrees: Double
        get() = Math.toDegrees(radians)

    /** The same direction as an angle in [0, 2π). */
    fun normalized(): Angle {
        val turn = 2 * PI
        val r = radians % turn
        return Angle(if (r < 0) r + turn else r)
    }
}
