/*
 * Maps a flow of location info to a flow of points, and each collect call collects upstream again
 * through a new LocationPointCollector.
 */
package ui.compose.saved.waypoint

import geo3.GeoPoint2dDegrees
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import rx.LocationInfo

class LocationPointFlow(private val upstream: Flow<LocationInfo?>) : Flow<GeoPoint2dDegrees?> {
    override suspend fun collect(collector: FlowCollector<GeoPoint2dDegrees?>) {
        upstream.collect(LocationPointCollector<LocationInfo?>(collector))
    }
}
