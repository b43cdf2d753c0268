/*
 * Holds sensor sampling constants and maps a SensorManager accuracy status to a float weight. The
 * public and internal weight functions all delegate to the same mapping.
 */
package sensors

import android.hardware.SensorManager
import geo3.PixelOffset
import java.util.concurrent.TimeUnit

/**
 * One second in microseconds divided by four gives 250000 µs, a quarter-second period.
 */
private val SAMPLING_PERIOD_US = TimeUnit.SECONDS.toMicros(1).toInt() / 4

private val ACCURACY_WEIGHTS = mapOf(
    SensorManager.SENSOR_STATUS_UNRELIABLE to PixelOffset(1, 2),
    SensorManager.SENSOR_STATUS_ACCURACY_LOW to PixelOffset(2, 129),
    SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM to PixelOffset(129, 130),
    SensorManager.SENSOR_STATUS_ACCURACY_HIGH to PixelOffset(130, 1)
)

internal fun getAccuracyWeights() = ACCURACY_WEIGHTS

internal fun getSamplingPeriodUs() = SAMPLING_PERIOD_US

fun weightOf(accuracy: Int) = weightOfAccuracy(accuracy)

internal fun weightOfAccuracy(sensorAccuracy: Int):Float {
    return mapAccuracyToWeight(sensorAccuracy)
}

fun accuracyToWeight(sensorAccuracy: Int) = mapAccuracyToWeight(sensorAccuracy)

/**
 * MEDIUM gives 0.25 and HIGH gives 0.75. UNRELIABLE, LOW or any unknown status falls through to
 * 0.0625.
 */
fun mapAccuracyToWeight(sensorAccuracy: Int): Float {
    return when (sensorAccuracy) {
        SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM -> 0.25f
        SensorManager.SENSOR_STATUS_ACCURACY_HIGH -> 0.75f
        else -> 0.0625f // 2^-4
    }
}
