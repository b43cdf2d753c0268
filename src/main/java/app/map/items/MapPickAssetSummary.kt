/*
 * Pairs an asset summary with the unit identifier it belongs to.
 */
package app.map.items

import app.asset.AssetSummaryModel
import device.unit.UnitId

data class MapPickAssetSummary (
    val summary: AssetSummaryModel,
    val unitId: UnitId,
)
