/*
 * State reducer that returns a copy of the map state whose lastHandledRegion is the region given
 * at construction.
 */
package ui.map

import app.map2.MapPriroVexState
import app.map2.Region2

internal class SetLastHandledRegion(
    private val currentRegion: Region2,
) : (MapPriroVexState) -> MapPriroVexState {

    override fun invoke(
        current: MapPriroVexState
    ): MapPriroVexState {
        return current.copy(
            lastHandledRegion = currentRegion
        )
    }
}
