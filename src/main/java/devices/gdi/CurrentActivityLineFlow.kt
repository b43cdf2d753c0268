/*
 * Adapts a flow of line-device pairs into a flow of current activity line models. Each collect
 * call starts a fresh upstream collection through a new CurrentActivityLineCollector, so no state
 * is shared between collectors.
 */
package devices.gdi

import app.device.CompositeDevice
import com.garmin.explore.activeline.database.ActiveLine
import devices.ExploreDeviceFeaturesDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CurrentActivityLineFlow(
    private val upstream: Flow<List<Pair<ActiveLine, CompositeDevice>>>,
    private val service: GdiForegrounderService
) : Flow<List<ExploreDeviceFeaturesDataSource.CurrentActivityLineModel>> {
    override suspend fun collect(collector: FlowCollector<List<ExploreDeviceFeaturesDataSource.CurrentActivityLineModel>>) =
        upstream.collect(CurrentActivityLineCollector(collector, service))
}
