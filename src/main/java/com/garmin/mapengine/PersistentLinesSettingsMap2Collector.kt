/*
 * Converts each settings value into a SettingsUpdate that holds the tracks-on-map threshold as an
 * optional duration in seconds.
 */
package com.garmin.mapengine

import app.map.LineDisplaySettings
import optional.toMaybeValue
import kotlinx.coroutines.flow.FlowCollector
import units.TimeUtils

internal class PersistentLinesSettingsMap2Collector<T>(
    private val downstream: FlowCollector<LanviMexOverlayViewModel.LanviMexUpdate.SettingsUpdate>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val settings = value as LineDisplaySettings
        val thresholdInMinutes = settings.tracksOnMapThresholdInMinutes
        // -1 marks an unset threshold
        val tracksOnMapDuration = if (thresholdInMinutes == -1) {
            null
        } else {
            // Converts minutes to seconds, so 15 gives 900.0. Only -1 counts as unset, so 0 and
            // other negatives still become durations.
            val thresholdInSeconds = thresholdInMinutes.toDouble() * 60.0
            TimeUtils(thresholdInSeconds)
        }
        // An update is emitted for every settings value, including the unset case, with the
        // nullable duration passed through toMaybeValue.
        val result = LanviMexOverlayViewModel.LanviMexUpdate.SettingsUpdate(tracksOnMapDuration.toMaybeValue())
        downstream.emit(result)
    }
}
