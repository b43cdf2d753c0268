/*
 * Tests whether two location samples are close in position, altitude and time.
 */
package geo3

import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Every difference must be strictly below its tolerance, so two samples exactly one hour apart
 * fail with the default time tolerance.
 */
fun LocationSample.isNear(
    other: LocationSample,
    latitudeDelta: Float = 0.1f,
    longitudeDelta: Float = 0.1f,
    altitudeMetersDelta: Float = 1000f,
    timeMillisDelta: Long = TimeUnit.HOURS.toMillis(1),
): Boolean {
    return (abs(latitude - other.latitude) < latitudeDelta) &&
            abs(longitude - other.longitude) < longitudeDelta &&
            abs(altitude - other.altitude) < altitudeMetersDelta &&
            abs(time - other.time) < timeMillisDelta
}
