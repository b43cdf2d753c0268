/*
 * Casts each upstream value to LocationInfo and emits its point to the downstream collector.
 */
package ui.compose.saved.waypoint

import geo3.GeoPoint2dDegrees
import kotlinx.coroutines.flow.FlowCollector
import rx.LocationInfo

class LocationPointCollector<T>(private val downstream: FlowCollector<GeoPoint2dDegrees?>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val info = value as LocationInfo
        downstream.emit(info.point)
    }
}
