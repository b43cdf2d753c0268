package sensors

import android.hardware.Sensor
import android.hardware.SensorEvent

/**
 * Wrapper for the content received from a [SensorEventListener].
 *
 */

data class ReactiveSensorEventWrapper(
    val sensorEvent: SensorEvent? = null,
    val sensor: Sensor? = null,
    val accuracy: Int = -1) {

    // @param event sensor event to wrap
    constructor(event: SensorEvent) : this(sensorEvent = event)

    // @param sensor sensor with accuracy change
    // @param accuracy new accuracy of sensor
    constructor(sensor: Sensor, accuracy: Int) : this(null, sensor, accuracy)
}
