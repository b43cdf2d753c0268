/*
 * Shifts milliseconds by a fixed offset to convert between Date and GarminTime.
 */
package app.geo

import java.util.Date

private const val GARMIN_EPOCH_OFFSET_SECONDS = 631_065_600L

private const val GARMIN_EPOCH_OFFSET_MILLIS = GARMIN_EPOCH_OFFSET_SECONDS * 1000

/**
 * Returns null when subtracting the offset would go below Long.MIN_VALUE.
 */
fun Date.toGarminTime() =
    if (time < Long.MIN_VALUE + GARMIN_EPOCH_OFFSET_MILLIS) null else GarminTime(time - GARMIN_EPOCH_OFFSET_MILLIS)

/**
 * Returns null when the shifted time would overflow.
 */
fun GarminTime.toDate() = if (millis > (Long.MAX_VALUE - GARMIN_EPOCH_OFFSET_MILLIS)) null else Date(millis + GARMIN_EPOCH_OFFSET_MILLIS)
