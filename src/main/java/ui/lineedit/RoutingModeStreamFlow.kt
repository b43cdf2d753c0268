/*
 * Flow that exposes only the routing mode of each upstream state, wrapping the downstream
 * collector in RoutingModeStreamCollector.
 */
package ui.lineedit

import com.garmin.sync.RoutingMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RoutingModeStreamFlow(
    private val upstream: Flow<LineEditState>,
) : Flow<RoutingMode?> {
    override suspend fun collect(collector: FlowCollector<RoutingMode?>) {
        // Each collect call subscribes to upstream anew and gets its own collector.
        upstream.collect(RoutingModeStreamCollector(collector))
    }
}
