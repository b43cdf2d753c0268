/*
 * Forwards each pair of allowed flag and region to the listener's availableMapsAndAutoDownloads,
 * passing the flag as the first argument.
 */
package ui.map

import app.map2.Region2
import kotlinx.coroutines.flow.FlowCollector

internal class StateCollector(
    private val listener: MapPriroVexGestureListener,
) : FlowCollector<Pair<Boolean, Region2>> {

    override suspend fun emit(value: Pair<Boolean, Region2>) {
        val second = value.second

        listener.availableMapsAndAutoDownloads(value.first, second)
    }
}
