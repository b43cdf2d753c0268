package ui.lineedit

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that emits [LineEditState.isAboveCorrectZoomLevel] of each received
 * [LineEditState] to [downstream].
 */
class ShowInvalidZoomLevelMapCollector<T>(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // One Boolean is emitted per state, repeats included. A non-LineEditState value throws
        // ClassCastException.
        val aboveCorrectZoomLevel = (value as LineEditState).isAboveCorrectZoomLevel
        downstream.emit(aboveCorrectZoomLevel)
    }
}
