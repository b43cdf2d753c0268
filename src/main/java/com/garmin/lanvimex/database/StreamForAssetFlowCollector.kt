/*
 * Builds one AssetDetailsModel from each upstream list of AssetStreamBundle. It keeps only the
 * tracking events and summaries whose trackingIndex equals the index passed to the constructor.
 * Events from all bundles are converted and joined in bundle order, while only the first converted
 * summary is kept.
 */
package com.garmin.lanvimex.database

import app.asset.AssetDetailsModel
import app.asset.AssetSummaryModel
import kotlinx.coroutines.flow.FlowCollector
import app.talberen.AssetStreamBundle
import app.talberen.AssetSummary
import app.talberen.TrackingEvent
import app.talberen.toDbSummary
import app.talberen.toDbTrackingEvent

public class StreamForAssetFlowCollector<T>(
    private val downstream: FlowCollector<AssetDetailsModel>,
    private val trackingIndex: Int,
) : FlowCollector<T> {
    public override suspend fun emit(value: T) {
        val items: List<AssetStreamBundle> = value as List<AssetStreamBundle>
        // Filtering keeps one inner list per bundle. A bundle with no matching events therefore
        // adds an empty list and is not dropped.
        val filteredEvents: List<List<TrackingEvent>> = items.map { item: AssetStreamBundle ->
            item.trackingEvents.filter { it: TrackingEvent ->
                (it.trackingIndex == trackingIndex)
            }
        }
        // Example: bundles with 2 and 1 matching events give [[a,b],[c]], which flattens to
        // [a,b,c].
        val events = filteredEvents.map { it: List<TrackingEvent> ->
            it.map { event: TrackingEvent ->
                event.toDbTrackingEvent()
            }
        }.flatten()
        val filteredSummaries: List<List<AssetSummary>> = items.map { item: AssetStreamBundle ->
            item.summaries.filter { it: AssetSummary ->
                (it.trackingIndex == trackingIndex)
            }
        }
        val summaries: List<List<AssetSummaryModel>> = filteredSummaries.map { it: List<AssetSummary> ->
            it.map { summary: AssetSummary ->
                summary.toDbSummary()
            }
        }
        // Only the first matching summary (if any) is attached to the details model.
        val model: AssetDetailsModel = AssetDetailsModel(events, summaries.flatten().firstOrNull())
        // If no bundle has a matching summary, the model is built with null and is still emitted.
        downstream.emit(model)
    }
}
