/*
 * Holds the line UUID, summary and events of one tracking index for export.
 */
package com.garmin.lanvimex.sync

import app.asset.AssetSummaryModel
import app.asset.LanviMexEvent
import java.util.UUID

class ActivityExport(
    val uuid: UUID,
    val summary: AssetSummaryModel,
    val events: List<LanviMexEvent>
)
