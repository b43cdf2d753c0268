/*
 * State reducer that returns a copy of the map state with lastHandledRegion reset to null.
 */
package ui.map

import app.map2.MapPriroVexState

internal object ClearLastHandledRegion : (MapPriroVexState) -> MapPriroVexState {

    override fun invoke(
        current: MapPriroVexState
    ): MapPriroVexState {
        return current.copy(
            lastHandledRegion = null
        )
    }
}
