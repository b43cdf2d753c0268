/*
 * Exposes a flow of RealtimeLanviMexEvent lists built from a source of AssetLocationFix lists;
 * every collect wraps the collector in a RealtimeEventsForAssetFlowCollector and collects the
 * source again.
 */
package com.garmin.lanvimex.database

import app.asset.RealtimeLanviMexEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.talberen.AssetLocationFix

public class RealtimeEventsForAssetFlow(
    private val source: Flow<List<AssetLocationFix>>,
) : Flow<List<RealtimeLanviMexEvent>> {
    public override suspend fun collect(collector: FlowCollector<List<RealtimeLanviMexEvent>>) {
        source.collect(RealtimeEventsForAssetFlowCollector(collector))
    }
}
