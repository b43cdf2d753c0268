package devices.gdi

import analytics.ExploreAnalytics
import kotlinx.coroutines.flow.FlowCollector
import device.unit.UnitId

/**
 * Flow collector that logs a device connected event for each unit in the emitted set.
 */
private class DeviceConnectedCollector(private val service: GdiForegrounderService) : FlowCollector<Set<UnitId>> {
    override suspend fun emit(value: Set<UnitId>) {
        logDeviceConnected(value)
    }

    private suspend fun logDeviceConnected(units: Set<UnitId>) {
        // One DeviceConnected event per unit, with no unit detail. An empty set tracks nothing.
        units.forEach { _ ->
            service.analyticsTracker.logSimpleEvent(ExploreAnalytics.Event.DeviceConnected)
        }
    }
}
