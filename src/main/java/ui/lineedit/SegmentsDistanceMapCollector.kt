/*
 * Collector that turns each state into a formatted total course length with unit name.
 */
package ui.lineedit

import app.bearing.format.chooseDisplayUnit
import kotlinx.coroutines.flow.FlowCollector

internal class SegmentsDistanceMapCollector<T>(
    private val downstream: FlowCollector<String?>,
    private val viewModel: LineEditSharedViewModel,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val state = value as LineEditState
        // The !! throws NullPointerException when operationState is null. Upstream states must
        // already be filtered.
        val totalDistance = state.operationState!!.totalLength()
        // The unit is picked from the total, so the unit can change as the length grows.
        val displayUnits = state.distanceSystem.chooseDisplayUnit(totalDistance)
        // The formatter comes from the shared view model, so output follows its settings.
        val string = viewModel.distanceFormatter.formatWithUnitName(totalDistance, displayUnits)
        downstream.emit(string)
    }
}
