/*
 * Pairs each incoming active line with its cached composite device and sends the list downstream.
 * Lines whose device is not explore-compatible, or that have no cached device, are dropped.
 */
package devices.gdi

import app.device.CompositeDevice
import com.garmin.explore.activeline.database.ActiveLine
import kotlinx.coroutines.flow.FlowCollector

internal class ActiveLineDeviceCollector(
    private val collector: FlowCollector<List<Pair<ActiveLine, CompositeDevice>>>,
    private val service: GdiForegrounderService
) : FlowCollector<List<ActiveLine>> {
    override suspend fun emit(value: List<ActiveLine>) {
        // Lookups suspend one at a time in list order, and an empty input still emits an empty
        // list.
        val mappedList = value.mapNotNull { line ->
            val deviceInfo = line.device as? ActiveLine.Device.ExploreCompatible
            val device = deviceInfo?.let {
                service.gcmCacheDevicesDao.deviceSuspend(it.unitId)
            }
            device?.let { line to device }
        }
        collector.emit(mappedList)
    }
}
