/*
 * Estimates pointer velocity from recent timestamped positions. addSample writes into a 20-slot
 * ring buffer. getEstimate walks back from the newest slot and keeps samples that are within 100
 * ms of the newest and no more than 40 ms apart. It then fits degree-2 polynomials to x and y
 * against time. getPackedVelocity wraps that estimate as a Velocity, and clear empties the buffer
 * without moving the write index.
 */
package motion

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Velocity
import kotlin.math.abs

private const val HISTORY_SIZE = 20
private const val HORIZON_MILLIS = 100
private const val MAX_SAMPLE_SPACING_MILLIS = 40
private const val MIN_SAMPLE_COUNT = 3
private const val DEGREE = 2
private const val MILLIS_IN_SECOND = 1000

internal class VelocityTracker {
    private val samples = arrayOfNulls<PointAtTime>(HISTORY_SIZE)
    var lastPosition: Offset = Offset.Zero
    private var index: Int = 0

    fun addSample(timeMillis: Long, position: Offset) {
        // The index advances before the write, so it always names the newest slot, and the first
        // sample after creation lands in slot 1.
        this.index = (this.index + 1) % HISTORY_SIZE
        this.samples[this.index] = PointAtTime(position, timeMillis)
    }

    fun getPackedVelocity(): Velocity {
        val estimate = this.getEstimate()
        return Velocity(estimate.pixelsPerSecond.x, estimate.pixelsPerSecond.y)
    }

    fun getEstimate(): VelocityEstimate {
        var position = this.index
        var velX = ArrayList<Float>()
        var velY = ArrayList<Float>()
        var timesMillis = ArrayList<Float>()

        // An empty newest slot means nothing has been added since creation or since the last
        // clear.
        var newestSample = this.samples[position] ?: return VelocityEstimate.getZero()
        var currentSample = newestSample
        var oldestSample = currentSample
        var sampleCount = 0
        // Walk backwards through the ring buffer while samples are recent and closely spaced
        while(true) {
            currentSample = this.samples[position] ?: break
            val ageMillis = (newestSample.time - currentSample.time).toFloat()
            // Spacing is measured against the previously accepted sample, not the newest, while
            // age is measured against the newest.
            val deltaMillis = abs(currentSample.time - oldestSample.time).toFloat()

            // For times 1000, 980, 950 and 900, the ages are 0, 20, 50 and 100 and the spacings
            // are 0, 20, 30 and 50, so the 900 sample ends the walk with three samples kept.
            if(ageMillis > HORIZON_MILLIS || deltaMillis > MAX_SAMPLE_SPACING_MILLIS) {
                break
            }

            val pt = currentSample.point
            velX.add(pt.x)
            velY.add(pt.y)
            // Times are stored as negative ages, which puts the newest sample at time zero.
            timesMillis.add(-ageMillis)
            oldestSample = currentSample
            // Wraps from slot 0 to slot 19 before the decrement.
            position = if (position == 0) HISTORY_SIZE else position
            position -= 1
            sampleCount += 1
            // Caps the walk at one full pass, so no slot is read twice.
            if(sampleCount >= HISTORY_SIZE) {
                break
            }
        }

        if(sampleCount >= MIN_SAMPLE_COUNT) {
            return try {
                val xFit = fitPolynomial(timesMillis, velX, DEGREE)
                val yFit = fitPolynomial(timesMillis, velY, DEGREE)
                // Coefficient 1 is taken as pixels per millisecond, which is why it is multiplied
                // by 1000 below.
                val baseVelX = xFit.coefficients[1]
                val baseVelY = yFit.coefficients[1]
                VelocityEstimate(
                    pixelsPerSecond = Offset(
                        x = baseVelX * MILLIS_IN_SECOND,
                        y = baseVelY * MILLIS_IN_SECOND
                    ),
                    confidence = xFit.confidence * yFit.confidence,
                    durationMillis = newestSample.time - oldestSample.time,
                    offset = newestSample.point - oldestSample.point
                )
            } catch (_: IllegalArgumentException) {
                // If fitPolynomial rejects its input, the result is the zero estimate.
                VelocityEstimate.getZero()
            }
        }

        // With fewer than three samples, velocity is zero, but duration and offset still span the
        // samples that were kept.
        return VelocityEstimate(
            pixelsPerSecond = Offset.Zero,
            confidence = 1f,
            durationMillis = newestSample.time - oldestSample.time,
            offset = newestSample.point - oldestSample.point
        )
    }

    fun clear() {
        // The index is not reset, so the next sample goes into the slot after the last one
        // written.
        this.samples.fill(null)
    }
}
