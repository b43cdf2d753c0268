/*
 * Reducer whose result is the given map state copied with lastHandledRegion set to null.
 */
package ui.map

import app.map2.MapPriroVexState

internal object ClearLastHandledRegionAgain : (MapPriroVexState) -> MapPriroVexState {

    override fun invoke(
        current: MapPriroVexState
    ): MapPriroVexState {
        return current.copy(
            lastHandledRegion = null
        )
    }
}
