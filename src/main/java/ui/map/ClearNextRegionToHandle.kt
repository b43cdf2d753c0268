/*
 * State reducer that returns a copy of the map state with nextRegionToHandle reset to null.
 */
package ui.map

import app.map2.MapPriroVexState

internal object ClearNextRegionToHandle : (MapPriroVexState) -> MapPriroVexState {

    override fun invoke(
        current: MapPriroVexState
    ): MapPriroVexState {
        return current.copy(
            nextRegionToHandle = null
        )
    }
}
