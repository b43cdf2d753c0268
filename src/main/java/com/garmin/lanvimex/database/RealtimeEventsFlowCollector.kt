/*
 * Maps each AssetLocationFix in an upstream list to a RealtimeLanviMexEvent with toDbLocationFix,
 * keeping size and order, and forwards one list per upstream emission.
 */
package com.garmin.lanvimex.database

import app.asset.RealtimeLanviMexEvent
import kotlinx.coroutines.flow.FlowCollector
import app.talberen.AssetLocationFix
import app.talberen.toDbLocationFix

public class RealtimeEventsFlowCollector<T>(
    private val downstream: FlowCollector<List<RealtimeLanviMexEvent>>,
) : FlowCollector<T> {
    public override suspend fun emit(value: T) {
        val model: List<RealtimeLanviMexEvent> = (value as List<AssetLocationFix>)
            .map { it: AssetLocationFix ->
                it.toDbLocationFix()
            }
        // An empty upstream list is still forwarded, as an empty list.
        downstream.emit(model)
    }
}
