/*
 * Turns a flow of AssetStreamEntityWithCounts lists into AssetStreamState lists; every collect
 * starts a new collection of the source through a CurrentStreamsStateFlowCollector.
 */
package com.garmin.lanvimex.database

import app.asset.AssetStreamState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.talberen.AssetStreamEntityWithCounts

public class CurrentStreamsStateFlow(
    private val source: Flow<List<AssetStreamEntityWithCounts>>,
) : Flow<List<AssetStreamState>> {
    public override suspend fun collect(collector: FlowCollector<List<AssetStreamState>>) {
        source.collect(CurrentStreamsStateFlowCollector(collector))
    }
}
