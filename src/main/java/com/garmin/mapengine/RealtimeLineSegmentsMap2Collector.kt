/*
 * Converts each display settings value into one LineAttributesSettings. It carries an optional
 * maximum speed in metres per second and an optional tracks-on-map duration in seconds, and each
 * is unset when its field is -1.
 */
package com.garmin.mapengine

import app.map.LineDisplaySettings
import optional.toMaybeValue
import kotlinx.coroutines.flow.FlowCollector
import units.DoubleMath
import units.TimeUtils

internal class RealtimeLineSegmentsMap2Collector<T>(
    private val downstream: FlowCollector<LanviMexOverlayViewModel.LineAttributesChange.LineAttributesSettings>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast throws ClassCastException for any value that is not a LineDisplaySettings.
        val settings = value as LineDisplaySettings
        val maximumSpeedInMph = settings.speedIndicatorThresholdInMph
        // -1 marks an unset threshold
        val maximumSpeed = if (maximumSpeedInMph == -1) {
            null
        } else {
            // mph to m/s
            val maximumSpeedInMetersPerSecond = maximumSpeedInMph.toDouble() * 0.4470408941
            DoubleMath(maximumSpeedInMetersPerSecond)
        }.toMaybeValue()
        val thresholdInMinutes = settings.tracksOnMapThresholdInMinutes
        // Uses the same -1 rule as the speed threshold: 30 minutes gives 1800.0 seconds. The two
        // optional values are built independently, so either can be unset while the other is
        // present.
        val tracksOnMapDuration = if (thresholdInMinutes == -1) {
            null
        } else {
            val thresholdInSeconds = thresholdInMinutes.toDouble() * 60.0
            TimeUtils(thresholdInSeconds)
        }.toMaybeValue()
        // Maximum speed comes before duration in the constructor, and one result is emitted per
        // settings value even when both values are unset.
        val result = LanviMexOverlayViewModel.LineAttributesChange.LineAttributesSettings(maximumSpeed, tracksOnMapDuration)
        downstream.emit(result)
    }
}
