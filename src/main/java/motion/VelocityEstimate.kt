/*
 * Velocity result in pixels per second, with a confidence and the time span and displacement
 * between the oldest and newest samples used.
 */
package motion

import androidx.compose.ui.geometry.Offset

data class VelocityEstimate(
    val pixelsPerSecond: Offset,
    val confidence: Float,
    val durationMillis: Long,
    val offset: Offset
) {
    companion object {
        /**
         * Shared zero estimate with confidence 1, returned when there is no sample or the fit
         * fails.
         */
        private val ZERO = VelocityEstimate(
            pixelsPerSecond = Offset.Zero,
            confidence = 1.0f,
            durationMillis = 0L,
            offset = Offset.Zero
        )

        fun getZero() = ZERO
    }
}
