/*
 * Turns a SensorManager listener for one sensor type into a shared Rx stream of readings and
 * accuracy changes. The first subscriber registers the listener with the default sensor of that
 * type. When the shared upstream is disposed after the last subscriber leaves, the listener is
 * unregistered. Callbacks from other sensor types are dropped.
 */
package sensors

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * Maintains the stream of values over time from the sensor passed in at the specified sampling
 * scale.
 */
class SensorStream(
    val sensorType: Int,
    val sensorManager: SensorManager,
    val samplingPeriodInUs: Int
) {
    /**
     * Fed only by the listener callbacks. A PublishSubject keeps no history, so late subscribers
     * see only later events.
     */
    private val subject = PublishSubject.create<ReactiveSensorEventWrapper>()

    /**
     * The hooks sit before share(), so the sensor starts once for the first concurrent subscriber
     * and stops once when the last one leaves.
     */
    val sensorStream: Observable<ReactiveSensorEventWrapper> =
        subject
            .hide()
            .doOnSubscribe(::startSensor)
            .doOnDispose(::stopSensor)
            .share()

    /**
     * Built once, so registration and unregistration use the same listener instance.
     */
    private val listener: SensorEventListener = createListener(sensorType)

    private fun registerListener(manager: SensorManager, sensor: Sensor?, periodUs: Int) {
        try {
            manager.registerListener(listener, sensor, periodUs)
        } catch (ex: Exception) {
            // Registration failed; make sure the listener is not left registered.
            manager.unregisterListener(listener, sensor)
        }
    }

    /**
     * Emits each accuracy as it is received or each event.
     */
    private fun createListener(sensorType: Int): SensorEventListener {
        return object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent?) {
                event?.let {
                    if (it.sensor.type == sensorType) {
                        subject.onNext(ReactiveSensorEventWrapper(it))
                    }
                }
            }

            override fun onAccuracyChanged(
                sensor: Sensor?, accuracy: Int
            ) {
                sensor?.let {
                    if (it.type == sensorType) {
                        subject.onNext(
                            ReactiveSensorEventWrapper(it, accuracy)
                        )
                    }
                }
            }
        }
    }

    private fun startSensor(ignored: Disposable) {
        // getDefaultSensor returns null when the device has no sensor of this type, and that null
        // is passed on as is.
        val sensor = sensorManager.getDefaultSensor(sensorType)
        registerListener(sensorManager, sensor, samplingPeriodInUs)
    }

    private fun stopSensor() {
        // Removes this listener from every sensor it was registered with.
        sensorManager.unregisterListener(listener)
    }

    fun asFlowable(): Flowable<ReactiveSensorEventWrapper> {
        // Each Flowable subscriber buffers without limit if it falls behind.
        return sensorStream.toFlowable(BackpressureStrategy.BUFFER)
    }
}
