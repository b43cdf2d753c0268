/*
 * Immutable location-request settings. The defaults are an hourly interval, balanced priority, no
 * expiry and unlimited updates.
 */
package play

import java.util.concurrent.TimeUnit

/**
 * fastestInterval is the only field that defaults to null rather than to a number.
 */
data class LocationRequest(
    val expirationTime: Long = Long.MAX_VALUE,
    val fastestInterval: Long? = null,
    val interval: Long = TimeUnit.HOURS.toMillis(1),
    val maxWaitTime: Long = 0L,
    val numUpdates: Int = Int.MAX_VALUE,
    val priority: Priority = Priority.BALANCED_POWER_ACCURACY,
    val smallestDisplacement: Float = 0F
) {

    enum class Priority {
        HIGH_ACCURACY, BALANCED_POWER_ACCURACY, LOW_POWER, NO_POWER
    }
}
