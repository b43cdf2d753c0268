/*
 * Converts in two stages: each entity goes through toDbStreamWithCounts on its own, then the whole
 * mapped list is passed at once to toAssetStreamStates.
 */
package com.garmin.lanvimex.database

import app.asset.AssetStreamState
import app.asset.toAssetStreamStates
import kotlinx.coroutines.flow.FlowCollector
import app.talberen.AssetStreamEntityWithCounts
import app.talberen.toDbStreamWithCounts

public class CurrentStreamsStateFlowCollector<T>(
    private val downstream: FlowCollector<List<AssetStreamState>>,
) : FlowCollector<T> {
    public override suspend fun emit(value: T) {
        val model: List<AssetStreamState> = (value as List<AssetStreamEntityWithCounts>)
            .map { it: AssetStreamEntityWithCounts ->
                it.toDbStreamWithCounts()
            }.toAssetStreamStates()
        // Exactly one AssetStreamState list goes downstream per upstream list, and only after both
        // stages finish.
        downstream.emit(model)
    }
}
