/*
 * Collector that maps each incoming state to its routing mode and forwards it, null included.
 */
package ui.lineedit

import com.garmin.sync.RoutingMode
import kotlinx.coroutines.flow.FlowCollector

internal class RoutingModeStreamCollector<T>(
    private val downstream: FlowCollector<RoutingMode?>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // T is unchecked, and any non-LineEditState value throws ClassCastException.
        val state = value as LineEditState
        downstream.emit(state.routingMode)
    }
}
