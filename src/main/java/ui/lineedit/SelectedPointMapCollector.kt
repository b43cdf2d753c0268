/*
 * Collector that converts each state's selected place point to degrees and forwards it wrapped as
 * a MaybeValue.
 */
package ui.lineedit

import optional.ConsentMapper
import optional.MaybeValue
import geo3.CoordinateHelpers
import geo3.GeoPoint2dDegrees
import kotlinx.coroutines.flow.FlowCollector

internal class SelectedPointMapCollector<T>(
    private val downstream: FlowCollector<MaybeValue<GeoPoint2dDegrees>>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val state = value as LineEditState
        // No selected point gives null here, and the conversion is skipped.
        val degrees = state.selectedPlacePoint?.let {
            CoordinateHelpers.toDegrees(it)
        }
        // One value is emitted per state, even when no point is selected.
        downstream.emit(ConsentMapper.toMaybe(degrees))
    }
}
