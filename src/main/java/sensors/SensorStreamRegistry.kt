package sensors

import android.hardware.SensorManager
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import java.util.concurrent.ConcurrentHashMap

/** Maintains mapping of sensor data and subjects over time.*/
class SensorStreamRegistry(private val sensorManager: SensorManager) {

    private val streams = ConcurrentHashMap<Int, SensorStream>()

    /**
     * Starting with the first subscription, opens the requested sensor and emits values at the
     * specified sampling scale thereafter.
     *
     * @return stream of events from the requested sensor
     */
    fun getSensorStream(
        sensor: Int,
        samplingPeriodInUs: Int,
        backpressureStrategy: BackpressureStrategy = BackpressureStrategy.BUFFER
    ): Flowable<ReactiveSensorEventWrapper> {
        // putIfAbsent settles a race between threads. The stream kept is the one already stored,
        // and the loser was never registered.
        val stream = streams[sensor]
            ?: SensorStream(
                sensorType = sensor,
                sensorManager = sensorManager,
                samplingPeriodInUs = samplingPeriodInUs
            ).let { newStream ->
                streams.putIfAbsent(sensor, newStream) ?: newStream
            }
        return stream.asFlowable().toObservable().toFlowable(backpressureStrategy)
    }
}
