/*
 * Turns times into text: clock-style hours, minutes and seconds, an hours-and-minutes phrase from
 * string resources, and an average pace per kilometer, mile or nautical mile. Each method splits
 * the total with TimeUnit, subtracting the larger parts first so the smaller parts hold only the
 * remainder.
 */
package app.bearing.format

import android.content.res.Resources

import com.garmin.android.apps.explore.R

import java.util.concurrent.TimeUnit

import kotlin.math.roundToLong

import qs.Distance
import ui.settings.units.DistanceSystem

class DurationFormatter(private val resources: Resources) {
    /**
     * Seconds are truncated and hours are not wrapped at 24; 3,723,000 ms gives "01:02:03".
     */
    fun formatHms(durationMillis: Long): String {
        val h = TimeUnit.MILLISECONDS.toHours(durationMillis)
        val m = TimeUnit.MILLISECONDS.toMinutes(durationMillis - TimeUnit.HOURS.toMillis(h))
        val s = TimeUnit.MILLISECONDS.toSeconds(
            durationMillis - (TimeUnit.HOURS.toMillis(h) +
                    TimeUnit.MINUTES.toMillis(m))
        )

        return "%02d:%02d:%02d".format(h, m, s)
    }

    /**
     * Leftover seconds are dropped, and under one hour only the minutes resource is used;
     * 5,400,000 ms fills the estimate format with 1 and 30.
     */
    fun formatDurationText(durationMillis: Long): String {
        val hours: Long = TimeUnit.MILLISECONDS.toHours(durationMillis)
        val minutes: Long = TimeUnit.MILLISECONDS.toMinutes(durationMillis - TimeUnit.HOURS.toMillis(hours))

        return when (hours) {
            0L -> resources.getString(
                R.string.label_duration_minutes,
                minutes.toString()
            )

            else -> resources.getString(R.string.navigation_time_est_value_format,
                hours.toString(),
                minutes.toString())

        }
    }

    fun formatPace(durationSeconds: Long, totalDistance: Double, distanceSystem: DistanceSystem): Pair<String, String> {
        // A zero distance returns the no-data text with an empty label instead of dividing by
        // zero.
        if (Distance.normalizeMeters(totalDistance) * 1.0 == 0.0) {
            return Pair(resources.getString(R.string.info_field_value_no_data), "")
        }
        // Distance in kilometers, miles or nautical miles with the matching "per unit" label
        val (distance, unitId) = when (distanceSystem) {
            DistanceSystem.METRIC,
            DistanceSystem.NAUTICAL ->
                Pair(Distance.normalizeMeters(totalDistance) * 0.001, R.string.label_per_km_abv)

            DistanceSystem.US ->
                Pair(Distance.normalizeMeters(totalDistance) * 0.0006213727366498068, R.string.label_per_mile_abv)

            DistanceSystem.NAUTICAL_US ->
                Pair(Distance.normalizeMeters(totalDistance) * 0.0005399568034557236, R.string.label_per_nm_abv)
        }

        val unitLabel = resources.getString(unitId)
        // Holds milliseconds per unit: 1800 s over 5000 m in METRIC gives 360,000 ms, which prints
        // as "06:00" per km.
        val averageSecondsPerUnit = (TimeUnit.SECONDS.toMillis(durationSeconds) / distance).roundToLong()

        val m = TimeUnit.MILLISECONDS.toMinutes(averageSecondsPerUnit)
        val s = TimeUnit.MILLISECONDS.toSeconds(averageSecondsPerUnit - TimeUnit.MINUTES.toMillis(m))

        val formatted = "%02d:%02d".format(m, s)

        return Pair(formatted, unitLabel)
    }
}
