/*
 * Acts as a two-argument predicate that checks whether an asset line key's row is among the row
 * ids of a filter update.
 */
package com.garmin.mapengine

import app.map.AssetLineKey
import app.asset.AssetStreamRowId

internal class LineOperationsKeyFilter(
    private val change: LanviMexOverlayViewModel.AssetUpdate,
) : (AssetLineKey, Int) -> Boolean {
    fun isKeyInChange(
        key: AssetLineKey,
        index: Int,
    ): Boolean {
        // The key's rowId is wrapped with AssetStreamRowId.of so it can match the stored ids; a
        // change that is not a FilterAssetUpdate makes the cast throw.
        return (change as LanviMexOverlayViewModel.AssetUpdate.FilterAssetUpdate).rowIds.contains(AssetStreamRowId.of(key.rowId))
    }

    override fun invoke(key: AssetLineKey, index: Int): Boolean = isKeyInChange(key, index)
}
