package ui.lineedit

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that passes on to [downstream] only those [LineEditState]s
 * for which [LineEditState.showHelp] is false.
 */
class ShowInvalidZoomLevelFilterNotCollector<T>(
    private val downstream: FlowCollector<T>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // States with showHelp true are dropped, not held back. A non-LineEditState value throws
        // ClassCastException.
        if (!(value as LineEditState).showHelp) {
            downstream.emit(value)
        }
    }
}
