/*
 * Turns each list of rendered map types from the map engine into a render result state and emits
 * it downstream. It reads the selected map type from the listener's state at the moment each list
 * arrives.
 */
package ui.map

import com.garmin.mapengine.MapRenderedType
import kotlinx.coroutines.flow.FlowCollector
import app.map.support.toLegacyMapType
import app.map.support.toMapSources
import map.MapType

internal class RenderResultMapCollector(
    private val collector: FlowCollector<MapRenderedResultState>,
    private val listener: MapPriroVexGestureListener,
) : FlowCollector<List<MapRenderedType>> {

    override suspend fun emit(value: List<MapRenderedType>) {
        // Loading only when the list holds exactly one entry and that entry is INCOMPLETE. An
        // empty list, or INCOMPLETE alongside other entries, falls through to the checks below.
        val onlyIncompleteRenderedType = value.size == 1 && value.last() == MapRenderedType.INCOMPLETE
        val partiallyRenderedType = value.contains(MapRenderedType.PARTIAL)

        val emitState = if (onlyIncompleteRenderedType) {
            MapRenderedResultState.Loading
        } else if (partiallyRenderedType) {
            MapRenderedResultState.NotRenderedSelectedMapType
        } else {
            // Null sources are dropped before conversion. An empty input list therefore leaves
            // this empty, and every branch below then ends in NotRenderedSelectedMapType.
            val selectedAppMapType = value.toMapSources().mapNotNull {
                (it ?: return@mapNotNull null).toLegacyMapType()
            }
            // If any converted type is a MapType value, the result is SelectedMapTypeRendered
            // whatever the selection is.
            val appSourceMapType =
                selectedAppMapType.any { it in MapType.values() }

            val selectedMapType = listener.state.value.selectedMapType
            if (appSourceMapType) {
                MapRenderedResultState.SelectedMapTypeRendered
            } else if (selectedMapType != null) {
                // With a selection, the result is rendered only if that type is among the
                // converted ones. With no selection, the result is not rendered.
                when (selectedMapType in selectedAppMapType) {
                    true -> MapRenderedResultState.SelectedMapTypeRendered
                    false -> MapRenderedResultState.NotRenderedSelectedMapType
                }
            } else {
                MapRenderedResultState.NotRenderedSelectedMapType
            }
        }

        collector.emit(emitState)
    }
}
