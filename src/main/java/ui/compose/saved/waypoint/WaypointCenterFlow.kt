/*
 * Maps a flow of waypoint states to a flow of their center points, and each collect call collects
 * upstream again through a new WaypointCenterCollector.
 */
package ui.compose.saved.waypoint

import geo3.GeoPoint2dDegrees
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.fragments.WaypointState

class WaypointCenterFlow(private val upstream: Flow<WaypointState>) : Flow<GeoPoint2dDegrees?> {
    override suspend fun collect(collector: FlowCollector<GeoPoint2dDegrees?>) {
        upstream.collect(WaypointCenterCollector<WaypointState>(collector))
    }
}
