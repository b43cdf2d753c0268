/*
 * Reducer whose result is the given map state copied with nextRegionToHandle set to null.
 */
package ui.map

import app.map2.MapPriroVexState

internal object ClearNextRegionToHandleAgain : (MapPriroVexState) -> MapPriroVexState {

    override fun invoke(
        current: MapPriroVexState
    ): MapPriroVexState {
        return current.copy(
            nextRegionToHandle = null
        )
    }
}
