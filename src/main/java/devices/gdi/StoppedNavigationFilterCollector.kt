package devices.gdi

import device.pairing.ConsumableValue
import kotlinx.coroutines.flow.FlowCollector
import app.sync.action.NavigationManager

/**
 * FlowCollector implementation that filters and forwards only Stopped navigation events.
 * Discriminates between event types and forwards only when the wrapped event is of type Stopped.
 *
 * @param collector The FlowCollector to emit the filtered events to
 */
internal class StoppedNavigationFilterCollector(
    private val collector: FlowCollector<ConsumableValue<NavigationManager.NavigationCallbackEvent>>,
) : FlowCollector<ConsumableValue<NavigationManager.NavigationCallbackEvent>> {
    override suspend fun emit(value: ConsumableValue<NavigationManager.NavigationCallbackEvent>) {
        // Only Stopped events go on, as the same wrapper with take() not called, so the downstream
        // collector can still take it. Other events are dropped.
        when (value.content) {
            is NavigationManager.NavigationCallbackEvent.Stopped -> collector.emit(value)
            else -> {} // Ignore other event types
        }
    }
}
