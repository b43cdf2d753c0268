/*
 * Converts each map state into a pair of an allowed flag and the visible region, then passes it
 * downstream. Both values are read from the listener's map projection when the state arrives.
 */
package ui.map

import app.map2.MapPriroVexState
import app.map2.Region2
import geo3.GeoUtils
import kotlinx.coroutines.flow.FlowCollector

internal class StateMapCollector(
    private val collector: FlowCollector<Pair<Boolean, Region2>>,
    private val listener: MapPriroVexGestureListener,
) : FlowCollector<MapPriroVexState> {

    override suspend fun emit(
        value: MapPriroVexState,
    ) {
        val mapView = listener.mapViewModel.projection

        val isMapRenderPending = value.isRenderPending

        // Allowed only while a render is pending, zoom is at least 7 and the map center is valid.
        // For example, zoom 6 gives false even when a render is pending.
        val isAllowed = isMapRenderPending && mapView.zoomLevel >= 7 && GeoUtils.isValid(mapView.mapCenter)

        // The region is built and emitted even when the flag is false.
        val visibleRegion = Region2(mapView.getVisibleRect(), mapView.zoomLevel)

        val pair = isAllowed to visibleRegion

        collector.emit(pair)
    }
}
