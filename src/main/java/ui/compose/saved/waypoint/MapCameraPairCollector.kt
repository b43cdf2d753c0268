/*
 * Gives the map view from each emitted pair to the fragment's display state as its projection and
 * ignores the float.
 */
package ui.compose.saved.waypoint

import geo3.MapView
import kotlinx.coroutines.flow.FlowCollector

internal class MapCameraPairCollector(
    private val fragment: EditWaypointFragment
) : FlowCollector<Pair<MapView, Float>>
{
    override suspend fun emit(value: Pair<MapView, Float>) {
        val (view, _) = value
        fragment.mapDisplayState.setProjection(view)
    }
}
