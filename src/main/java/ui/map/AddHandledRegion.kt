/*
 * State reducer that returns a copy of the map state with the region given at construction added
 * to handledRegions.
 */
package ui.map

import app.map2.MapPriroVexState
import app.map2.Region2

internal class AddHandledRegion(
    private val currentRegion: Region2,
) : (MapPriroVexState) -> MapPriroVexState {

    override fun invoke(current: MapPriroVexState): MapPriroVexState {
        return current.copy(
            handledRegions = current.handledRegions + currentRegion
        )
    }
}
