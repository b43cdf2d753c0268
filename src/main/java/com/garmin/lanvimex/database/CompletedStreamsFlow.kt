/*
 * Turns a flow of AssetStreamBundle lists into AssetStream lists; each collect subscribes to the
 * source again, wrapped in a CompletedStreamsFlowCollector that does the conversion.
 */
package com.garmin.lanvimex.database

import app.asset.AssetStream
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.talberen.AssetStreamBundle

public class CompletedStreamsFlow(
    private val source: Flow<List<AssetStreamBundle>>,
) : Flow<List<AssetStream>> {
    public override suspend fun collect(collector: FlowCollector<List<AssetStream>>) {
        source.collect(CompletedStreamsFlowCollector(collector))
    }
}
