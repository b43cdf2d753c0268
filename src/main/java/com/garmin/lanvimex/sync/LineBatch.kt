/*
 * Carries one synced line's stream key, its decoded events and summaries, and the point offset
 * used as its count.
 */
package com.garmin.lanvimex.sync

import app.asset.AssetStreamKey
import app.asset.AssetSummaryModel
import app.asset.LanviMexEvent

class LineBatch(
    val stream: AssetStreamKey,
    val events: List<LanviMexEvent>,
    val summaries: List<AssetSummaryModel>,
    val count: UInt,
)
