/*
 * Turns each LineDisplaySettings value into an OperationSpeedThresholdUpdate that carries the
 * speed indicator threshold in meters per second, or no threshold when it is off, and passes the
 * update downstream.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.FlowCollector
import app.map.LineDisplaySettings
import optional.toMaybeValue
import units.DoubleMath

class SpeedThresholdUpdateCollector<T>(
    private val downstream: FlowCollector<LanviMexOverlayViewModel.Operation.OperationSpeedThresholdUpdate>,
) : FlowCollector<T> {
    /**
     * For example, 60 mph becomes 60 × 0.4470408941 ≈ 26.82, which is wrapped in DoubleMath, while
     * -1 gives null and toMaybeValue receives that null.
     */
    override suspend fun emit(value: T) = downstream.emit(
        LanviMexOverlayViewModel.Operation.OperationSpeedThresholdUpdate(
            speedThreshold = (value as LineDisplaySettings).let { settings ->
                // -1 means no threshold; any other value is converted from mph to m/s
                settings.speedIndicatorThresholdInMph.takeIf { speed ->
                    speed != -1
                }?.times(
                    other = 0.4470408941
                )?.let { metersPerSecond -> DoubleMath(metersPerSecond) }
            }.toMaybeValue()
        )
    )
}
