/*
 * Turns each line-device pair into current activity statistics through the service's feature data
 * source, then emits that list downstream.
 */
package devices.gdi

import app.device.CompositeDevice
import com.garmin.explore.activeline.database.ActiveLine
import devices.ExploreDeviceFeaturesDataSource
import kotlinx.coroutines.flow.FlowCollector

internal class CurrentActivityLineCollector(
    private val collector: FlowCollector<List<ExploreDeviceFeaturesDataSource.CurrentActivityLineModel>>,
    private val service: GdiForegrounderService
) : FlowCollector<List<Pair<ActiveLine, CompositeDevice>>> {
    override suspend fun emit(value: List<Pair<ActiveLine, CompositeDevice>>) {
        // There is one model per pair, in the same order and with no filtering, so the output has
        // the same length as the input.
        val mappedList = value.map {
            service.deviceFeaturesDataSource.getCurrentActivityStatistics(
                it.first,
                it.second
            )
        }
        collector.emit(mappedList)
    }
}
