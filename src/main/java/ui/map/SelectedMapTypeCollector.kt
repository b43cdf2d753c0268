/*
 * Stores each emitted connection type as selectedMapType in the listener's state, converted to its
 * legacy map type. A null value sets it to null.
 */
package ui.map

import app.map.MapConnectionType
import app.map.support.toLegacyMapType
import kotlinx.coroutines.flow.FlowCollector
import util.update

internal class SelectedMapTypeCollector(
    private val listener: MapPriroVexGestureListener,
) : FlowCollector<MapConnectionType?> {
    override suspend fun emit(value: MapConnectionType?) {
        listener.state.update {
            it.copy(selectedMapType = value?.toLegacyMapType())
        }
    }
}
