/*
 * Converts every AssetLocationFix with toDbLocationFix, with no filtering, so each fix in the
 * upstream list appears in the emitted list in the same order.
 */
package com.garmin.lanvimex.database

import app.asset.RealtimeLanviMexEvent
import kotlinx.coroutines.flow.FlowCollector
import app.talberen.AssetLocationFix
import app.talberen.toDbLocationFix

public class RealtimeEventsForAssetFlowCollector<T>(
    private val downstream: FlowCollector<List<RealtimeLanviMexEvent>>,
) : FlowCollector<T> {
    public override suspend fun emit(value: T) {
        val model: List<RealtimeLanviMexEvent> = (value as List<AssetLocationFix>).map { it: AssetLocationFix ->
            it.toDbLocationFix()
        }
        // One list goes downstream per upstream emission, even when that list is empty.
        downstream.emit(model)
    }
}
