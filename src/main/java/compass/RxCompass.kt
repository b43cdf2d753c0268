/*
 * Turns magnetometer and accelerometer events into a stream of optional azimuth values.
 * observeOrientation first checks that both sensors exist. If they do, each sampled sensor stream
 * is smoothed by an accuracy-weighted scan, and every smoothed magnetic reading is joined with the
 * latest smoothed accelerometer reading and display rotation. That combination yields a rotation
 * matrix, which is remapped for the screen rotation and reduced to an azimuth; a failure at any
 * step gives an empty value. The matrix steps write into per-thread buffers that are reused rather
 * than allocated on each reading.
 */
package compass

import android.hardware.Sensor
import android.hardware.SensorManager
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.functions.BiFunction
import java.util.concurrent.TimeUnit
import optional.MaybeValue
import optional.toMaybe
import sensors.DisplayRotationTracker
import sensors.HasDataPredicate
import sensors.ReactiveSensorEventWrapper as SensorEventWrapper
import sensors.SensorStreamRegistry
import sensors.WeightedSample
import sensors.WeightsExtractor
import sensors.weightOf as accelerometerWeight
import sensors.getAccuracyWeights
import sensors.getSamplingPeriodUs
import sensors.weightOf as magneticFieldWeight
import units.Azimuth

/** RxJava-friendly wrapper around Android's SensorManager */
class RxCompass(
    private val reactiveSensors: SensorStreamRegistry,
    private val displayRotationManager: DisplayRotationTracker,
    private val sensorManager: SensorManager
) {
    /**
     * Sixteen floats makes SensorManager treat the matrix as 4x4. Each buffer is overwritten on
     * every reading on its thread, so a returned array stays valid only until the next reading
     * there.
     */
    private val threadLocalRotationMatrix = SizedThreadLocal<FloatArray>(16) { FloatArray(it) }
    private val threadLocalRemapped = SizedThreadLocal<FloatArray>(16) { FloatArray(it) }
    /**
     * getOrientation fills azimuth, pitch and roll, in that order.
     */
    private val threadLocalOrientation = SizedThreadLocal<FloatArray>(3) { FloatArray(it) }

    /**
     * The same sampling period goes both to the sensor registration and, in microseconds, to sample.
     */
    fun accelerometerStream(): Flowable<SensorEventWrapper> =
        reactiveSensors
            .getSensorStream(Sensor.TYPE_ACCELEROMETER, getSamplingPeriodUs())
            .sample(
                getSamplingPeriodUs().toLong(),
                TimeUnit.MICROSECONDS
            )

    /**
     * Mirrors accelerometerStream: sample keeps only the latest event in each period.
     */
    fun magneticStream(): Flowable<SensorEventWrapper> =
        reactiveSensors
            .getSensorStream(Sensor.TYPE_MAGNETIC_FIELD, getSamplingPeriodUs())
            .sample(
                getSamplingPeriodUs().toLong(),
                TimeUnit.MICROSECONDS
            )

    /**
     * The result depends only on orientation[0], the azimuth in radians, widened to Double.
     */
    fun getAzimuth(remappedMatrix: FloatArray, orientation: FloatArray): Azimuth {
        SensorManager.getOrientation(remappedMatrix, orientation)

        return Azimuth(orientation[0] * 1.0)
    }

    /**
     * The remapped array is filled in place and returned on success, so the caller gets back its
     * own buffer.
     */
    fun remapForScreenRotation(rotMatrix: FloatArray, screenRotation: Int, remapped: FloatArray): FloatArray? {
        // A rotation with no entry in the table stops the chain with null.
        val pixelOffset = getAccuracyWeights()[screenRotation] ?: return null
        // remapCoordinateSystem reports false on an invalid axis pair, and that becomes null.
        return if (SensorManager.remapCoordinateSystem(
                rotMatrix,
                pixelOffset.x,
                pixelOffset.y,
                remapped
            )) {
            remapped
        } else {
            null
        }
    }

    /**
     * The caller's buffer is filled and returned; a false result from SensorManager becomes null,
     * which skips remapping and azimuth.
     */
    fun getRotationMatrix(
        magneticFieldData: FloatArray,
        accelerometerData: FloatArray,
        rotationMatrix: FloatArray
    ): FloatArray? =
        if (SensorManager.getRotationMatrix(
                /* R= */ rotationMatrix,
                /* I= */ null,  // not interested in the inclination matrix (I)
                /* gravity= */ accelerometerData,
                /* geomagnetic= */ magneticFieldData
            )
        ) {
            rotationMatrix
        } else {
            null
        }

    /**
     * switchMap drops the previous inner stream whenever the availability check emits again.
     */
    fun observeOrientation(): Observable<MaybeValue<Azimuth>> =
        observeSensorsAvailable(Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ACCELEROMETER)
            .switchMap { sensorsAvailable ->
                if (sensorsAvailable) {
                    // Magnetic samples drive the output. withLatestFrom pairs each one with the
                    // latest accelerometer sample and display rotation, and drops magnetic samples
                    // that arrive before both of those have emitted.
                    magneticStream()
                        .onBackpressureLatest()
                        .toObservable()
                        .compose(
                            ObservableTransformer<SensorEventWrapper, FloatArray> { observable ->
                                observable
                                    .scan(
                                        WeightedSample(),
                                        object : BiFunction<WeightedSample, SensorEventWrapper, WeightedSample> {
                                            // scan emits its empty seed before any event arrives.
                                            override fun apply(prev: WeightedSample, current: SensorEventWrapper): WeightedSample {
                                                val sensorEvent = current.sensorEvent ?: return prev
                                                // An event with no values leaves the running sample
                                                // unchanged.
                                                val values: FloatArray = sensorEvent.values ?: return prev
                                                // A missing event accuracy counts as 0 before it is
                                                // converted to a weight.
                                                val weight = magneticFieldWeight(current.sensorEvent?.accuracy ?: 0)
                                                // The first reading with values is taken as it is,
                                                // with no smoothing.
                                                val previous = prev.weightedData ?: return WeightedSample(values)

                                                // Moves the previous sample towards the new values by the accuracy weight
                                                return WeightedSample(
                                                    FloatArray(3) { i -> previous[i] + (values[i] - previous[i]) * weight }
                                                )
                                            }
                                        }
                                    )
                                    .filter(HasDataPredicate)
                                    .map(WeightsExtractor)
                            }
                        )
                        .withLatestFrom(
                            accelerometerStream()
                                .onBackpressureLatest()
                                .toObservable()
                                .compose(
                                    ObservableTransformer<SensorEventWrapper, FloatArray> { observable ->
                                        observable
                                            .scan(
                                                WeightedSample(),
                                                object : BiFunction<WeightedSample, SensorEventWrapper, WeightedSample> {
                                                    // Same smoothing as the magnetic branch, with the
                                                    // accelerometer weighting applied to accuracy.
                                                    override fun apply(prev: WeightedSample, current: SensorEventWrapper): WeightedSample {
                                                        val sensorEvent = current.sensorEvent ?: return prev
                                                        val values: FloatArray = sensorEvent.values ?: return prev
                                                        val weight = accelerometerWeight(current.sensorEvent?.accuracy ?: 0)
                                                        val previous = prev.weightedData ?: return WeightedSample(values)

                                                        // Moves the previous sample towards the new values by the accuracy weight
                                                        return WeightedSample(
                                                            FloatArray(3) { i -> previous[i] + (values[i] - previous[i]) * weight }
                                                        )
                                                    }
                                                }
                                            )
                                            .filter(HasDataPredicate)
                                            .map(WeightsExtractor)
                                    }
                                ),
                            displayRotationManager.rotations
                        ) { magneticFieldData, accelerometerData, screenRotation ->
                            val rotationMatrix = threadLocalRotationMatrix.get()!!

                            // Each ?.let runs only if the step before it succeeded, and the final
                            // null becomes an empty MaybeValue.
                            getRotationMatrix(
                                magneticFieldData = magneticFieldData,
                                accelerometerData = accelerometerData,
                                rotationMatrix = rotationMatrix
                            )
                                ?.let { rotMatrix ->
                                    val remapped = threadLocalRemapped.get()!!
                                    // The latest rotation value is converted to Int before the
                                    // table lookup.
                                    remapForScreenRotation(rotMatrix, screenRotation.toInt(), remapped)
                                }
                                ?.let { remapped ->
                                    val orientation = threadLocalOrientation.get()!!
                                    getAzimuth(remapped, orientation)
                                }
                                .toMaybe()
                        }
                } else {
                    // Missing sensors give a single empty value, then the stream completes.
                    Observable.just(MaybeValue.empty())
                }
            }

    /**
     * With no sensor types passed, all() is true, so the result is true.
     */
    fun observeSensorsAvailable(vararg sensors: Int): Observable<Boolean> =
        Observable.fromCallable {
            // fromCallable performs the lookup at each subscription and emits exactly one result.
            sensors
                .map {
                    // getDefaultSensor returns null for a sensor type the device lacks.
                    sensorManager.getDefaultSensor(it)
                }
                .all { it != null }
        }

    /** Thread-local value created from its size on first access in each thread */
    class SizedThreadLocal<T>(
        private val size: Int,
        private val initializer: (Int) -> T
    ) : ThreadLocal<T>() {
        /**
         * Called once per thread, on that thread's first get().
         */
        override fun initialValue(): T = initializer(size)
    }
}
