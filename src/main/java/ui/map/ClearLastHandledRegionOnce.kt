/*
 * Returns a copy of the incoming map state in which lastHandledRegion is null; other fields are
 * kept.
 */
package ui.map

import app.map2.MapPriroVexState

internal object ClearLastHandledRegionOnce : (MapPriroVexState) -> MapPriroVexState {

    override fun invoke(
        current: MapPriroVexState
    ): MapPriroVexState {
        return current.copy(
            lastHandledRegion = null
        )
    }
}
