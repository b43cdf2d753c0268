/*
 * Wraps an upstream flow of active lines so that each collect subscribes to it anew and receives
 * the device-paired lists built by ActiveLineDeviceCollector.
 */
package devices.gdi

import app.device.CompositeDevice
import com.garmin.explore.activeline.database.ActiveLine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ActiveLineDeviceFlow(
    private val upstream: Flow<List<ActiveLine>>,
    private val service: GdiForegrounderService
) : Flow<List<Pair<ActiveLine, CompositeDevice>>> {
    override suspend fun collect(collector: FlowCollector<List<Pair<ActiveLine, CompositeDevice>>>) {
        upstream.collect(ActiveLineDeviceCollector(collector, service))
    }
}
