package com.garmin.mapengine

import device.unit.UnitId
import geo3.GeoPoint2dDegrees
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan
import app.map.AssetLineKey
import app.map.BooleanStateProvider
import app.map.DistanceFormatter
import app.map.IdTable
import app.map.LineDisplayPrefs
import app.map.MapAssetLabelData
import maplayer.MapLayerOperation
import app.map.MapLineEdit
import app.map.MapLineStyleManager
import app.map.RealtimeLineKey
import app.asset.AssetSummaryModel
import app.asset.LanviMexEvent
import app.asset.RealtimeLanviMexEvent
import app.asset.TrackingRepository
import units.MetersPerSecond
import app.sync.model.toOptional

internal class LanviMexOverlayViewModel {

    private val assetRepository: TrackingRepository
    private val lineStyleSource: MapLineStyleManager
    private val lineDisplayPrefs: LineDisplayPrefs
    private val assetLabelDistanceFormatter: DistanceFormatter

    private val assetEvents: IdTable<AssetLineKey>
    private val assetIdFlow: IdTable<RealtimeLineKey>
    private val filter: LanviMexOverlayLifecycleObserver.Filter
    private val currentActivityMapVisibility: BooleanStateProvider

    private var currentState: AssetEvent? = null

    private val annotationStates: gx.k_2<AssetUpdate>
    private val eventFlow: gx.k_2<RealtimeEventsState>

    companion object

    data class RealtimeEventsState(
        val key: RealtimeLineKey,
        val latestSummary: AssetSummaryModel?,
        val latestPersistentEvent: LanviMexEvent?,
        val secondLatestPersistentEvent: LanviMexEvent?,
        val events: List<RealtimeLanviMexEvent>
    )

    data class AssetLabelSettings(val showName: Boolean, val showDistance: Boolean) {
        /**
         * True only when both name and distance are off.
         */
        val isHidden: Boolean
            get() = !showName && !showDistance
    }

    val changesFlow: Flow<AssetUpdate>
        get() = annotationStates

    val realtimeEvents: Flow<RealtimeEventsState>
        get() = eventFlow

    private fun buildLabelUpdates(
        lines: Map<AssetLineKey, ComputedLine.LabelLine>,
        realtimePoints: Map<RealtimeLineKey, List<GeoPoint2dDegrees>>,
        settings: AssetLabelSettings,
        handheldLocations: Map<UnitId, ComputedLine.LabelHandheldPosition>
    ): List<MapAssetLabelData> = lines.entries.mapNotNull { (lineKey, line) ->
            val realtimePoints = realtimePoints[RealtimeLineKey(line.unitId, lineKey.trackingIndex)] ?: emptyList()
            // Null when the unit has no handheld entry.
            val handheldPosition = handheldLocations[line.unitId]?.position

            // A null from createLabel drops that line's label, so the result can be shorter than
            // lines.
            createLabel(lineKey, line, realtimePoints, settings, handheldPosition)
        }

    fun RealtimeLanviMexEvent.getEventKey(): RealtimeLineKey = RealtimeLineKey(unitId, trackingIndex)

    private val realtimeEventsSource: Flow<RealtimeEventsState>
        get() {
            // The first emission of scan is the empty seed, so nothing flows until the first
            // update. Each update emits only the states listed in its new batch.
            return merge(
                assetRepository.observeAllEvents()
                    .map { events -> events.groupBy { it.getEventKey() } }
                    .map { RealtimeEventsUpdate.NewEvents(it) },
                changesFlow.map { RealtimeEventsUpdate.Change(it) },
            )
                .onEach { }
                .scan(RealtimeEventScannerOutput(emptyList(), emptyList())) { output, update ->
                    applyUpdate(output.newAssets, update)
                }
                .onEach { }
                .flatMapConcat { it.new.asFlow() }
        }

    /**
     * Operations from the five sources interleave in arrival order. There is no ordering between
     * sources.
     */
    val allOperations: Flow<MapLayerOperation>
        get() = merge(
            persistentLineSegments(),
            lineAttributesOperations(),
            realtimeLineSegments(),
            persistentLinesVisibilityOperations(),
            visibilityLineOperations
        )

    private fun persistentLineSegments(): Flow<MapLayerOperation> {
        // flatMapConcat emits all operations of one change before starting the next, keeping
        // per-change order.
        return changesFlow.flatMapConcat { lineOperations(it).asFlow() }
    }

    private fun applyAnnotationOperation(
        oldLineHeadAnnotationState: LineHeadAnnotationState,
        operation: LineHeadAnnotationAction
    ): LineHeadAnnotationScannerOutput {
        // Adding the pairs overwrites existing entries with the same key, so the last event per
        // unit and tracking index wins.
        val newState = when (operation) {
            is LineHeadAnnotationAction.RealtimeAction -> oldLineHeadAnnotationState.copy(
                realtimeEvents = oldLineHeadAnnotationState.realtimeEvents +
                        operation.state.events.map { event ->
                            RealtimeLineKey(event.unitId, event.trackingIndex) to event
                        }
            )
            is LineHeadAnnotationAction.AssetUpdatesAction -> when (val assetOperation = operation.operation) {
                is AssetUpdate.RowUpdateAppend -> {
                    val stream = assetOperation.assetStream
                    val assetStreamRowId = stream.assetStreamRowId
                    // Map addition replaces entries for keys already present, so a re-sent stream
                    // overwrites its earlier summaries and head events instead of duplicating
                    // them.
                    oldLineHeadAnnotationState.copy(
                        summaries = oldLineHeadAnnotationState.summaries + stream.summaries.associateBy { it.trackingIndex }
                            .mapKeys { (trackingIndex, _) ->
                                RealtimeLineKey(stream.unitId, trackingIndex)
                            },
                        events = oldLineHeadAnnotationState.events + stream.trackingEvents
                            .groupBy {
                                // Events are grouped per tracking index, then keyed with this row
                                // id, so lines from different rows of the same unit stay apart.
                                it.trackingIndex
                            }
                            .mapKeys { (trackingIndex, _) ->
                                AssetLineKey(
                                    rowId = assetStreamRowId,
                                    trackingIndex = trackingIndex,
                                    unitId = stream.unitId
                                )
                            }
                            // Keep only the most recent event of each line
                            .mapValues { (_, trackingEvents) ->
                                trackingEvents.maxByOrNull { trackingEvent -> trackingEvent.timestamp }
                            }
                            .filterValues { it != null }
                            .mapValues { it.value!! },
                    )
                }
                is AssetUpdate.FilterAssetUpdate -> oldLineHeadAnnotationState.copy(
                    summaries = oldLineHeadAnnotationState.summaries.filterNot { (_, summary) -> summary.assetStreamRowId in assetOperation.rowIds },
                    events = oldLineHeadAnnotationState.events.filterNot { (key, _) ->
                        key.rowId in assetOperation.rowIds
                    }
                )
            }
        }
        return applyEvents(newState)
    }

    private fun lineAttributesOperations(): Flow<MapLineEdit> {
        // The speed threshold is stored in mph and converted to m/s
        val initialState = LineAttributesScannerOutput(
            LineAttributesState(
                emptyMap(),
                MetersPerSecond(lineDisplayPrefs.speedIndicatorThresholdInMph * 0.4470408941).toOptional()
            ),
            emptyList()
        )
        // Settings emissions re-read the threshold from lineDisplayPrefs rather than using the
        // emitted value. Changes and threshold updates share one scan, so each segment change sees
        // the latest threshold.
        return merge(
            changesFlow.map { LineAttributesInteraction.Update(it) },
                lineDisplayPrefs.settingsFlow.map { LineAttributesInteraction.UpdateSpeedDisplayThreshold(
                    MetersPerSecond(lineDisplayPrefs.speedIndicatorThresholdInMph * 0.4470408941)) })
            .scan(
                initialState
            ) { oldState, operation -> applyInteraction(oldState, operation) }
            .flatMapConcat { it.segmentChanges.asFlow() }
    }

}
