/*
 * Casts each upstream value to WaypointState and emits its center point to the downstream
 * collector.
 */
package ui.compose.saved.waypoint

import geo3.GeoPoint2dDegrees
import kotlinx.coroutines.flow.FlowCollector
import app.fragments.WaypointState

class WaypointCenterCollector<T>(private val downstream: FlowCollector<GeoPoint2dDegrees?>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val state = value as WaypointState
        downstream.emit(state.centerPoint)
    }
}
