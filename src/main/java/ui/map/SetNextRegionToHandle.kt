/*
 * State reducer that returns a copy of the map state whose nextRegionToHandle is the region given
 * at construction.
 */
package ui.map

import app.map2.MapPriroVexState
import app.map2.Region2

internal class SetNextRegionToHandle(
    private val currentRegion: Region2,
) : (MapPriroVexState) -> MapPriroVexState {

    override fun invoke(
        current: MapPriroVexState
    ): MapPriroVexState {
        return current.copy(
            nextRegionToHandle = currentRegion
        )
    }
}
