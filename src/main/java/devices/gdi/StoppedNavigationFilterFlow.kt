/*
 * Wraps an upstream flow of navigation events so that collecting it passes only Stopped events
 * downstream.
 */
package devices.gdi

import device.pairing.ConsumableValue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.sync.action.NavigationManager

/**
 * Filter that only allows Stopped navigation events through.
 */
private class StoppedNavigationFilterFlow(
    val upstream: Flow<ConsumableValue<NavigationManager.NavigationCallbackEvent>>,
) : Flow<ConsumableValue<NavigationManager.NavigationCallbackEvent>> {
    override suspend fun collect(collector: FlowCollector<ConsumableValue<NavigationManager.NavigationCallbackEvent>>) {
        // Each collection starts a new upstream collection, filtered value by value.
        upstream.collect(StoppedNavigationFilterCollector(collector))
    }
}
