package com.garmin.mapengine

import app.map.AnnotationAction
import app.map.AnnotationKey
import app.map.AssetLineKey
import app.map.DistanceFormatter
import app.map.IdTable
import app.map.LineDisplayPrefs
import app.map.MapAnnotation2
import app.map.MapLineEdit
import app.map.MapLineStyleManager
import app.map.RealtimeLineKey
import app.map.BooleanStateProvider
import app.map.fromEvent
import app.map.fromPosition
import dr.TimeLimit
import app.asset.AssetStreamRowId
import app.asset.TrackingRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flattenConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.scan
import qs.TimeSpan

/**
 * Folds asset updates, display settings and realtime timestamps into line-visibility edits, and
 * folds annotation operations into annotation actions for the map.
 */
internal class LanviMexOverlayViewModel(
    private val assetRepository: TrackingRepository,
    private val lineStyleSource: MapLineStyleManager,
    private val clock: LineDisplayPrefs,
    private val assetLabelDistanceFormatter: DistanceFormatter,
    private val assetEvents: IdTable<AssetLineKey>,
    private val assetIdFlow: IdTable<RealtimeLineKey>,
    val filter: BooleanStateProvider,
    initialState: AssetEvent,
    eventFlow: AssetEventFlow<AssetState>,
) {


    private var currentState: AssetEvent = initialState

    /**
     * Only inputs matching the operation's unitId and trackingIndex get their ranges recomputed
     * and their realtime timestamp recorded.
     */
    fun applyLineVisibility(oldState: LineState, operation: AssetOperationUpdate.RealTimeEventUpdate): LineState {
        val updatedStates = oldState.state.latestInputData.filterKeys {
            it.unitId == operation.key.unitId && it.trackingIndex == operation.key.trackingIndex
        }
        val updates = updatedStates.mapNotNull { (key, inputs) ->
            val lineId = assetEvents.find(key) ?: return@mapNotNull null
            val newVisibility = inputs.takeIf {
                key.trackingIndex == operation.key.trackingIndex && key.unitId == operation.key.unitId
            }?.let {
                it.segmentedLine.visibleRanges(
                    lineId = lineId,
                    timeRange = oldState.state.tracksOnMap,
                    nowInSeconds = (operation.latestTimestamp.totalSeconds * 1.0).toULong()
                )
            }

            newVisibility
        }.flatten().map { (lineId, index, start, end) ->
            MapLineEdit.SetLineSegmentVisibleRange(lineId, index, start, end)
        }
        // visibilityUpdates is replaced, not appended, so each edit is emitted by exactly one
        // step.
        return oldState.copy(
            state = oldState.state.let { state ->
                val updatedInputs = state.latestInputData.mapValues { (key, oldInputs) ->
                    if (key.trackingIndex == operation.key.trackingIndex && key.unitId == operation.key.unitId) {
                        oldInputs.copy(latestRealtimeTimestamp = operation.latestTimestamp)
                    } else {
                        oldInputs
                    }
                }
                state.copy(latestInputData = updatedInputs)
            },
            visibilityUpdates = updates
        )
    }

    /**
     * Recomputes every known line against the new tracksOnMap limit.
     */
    fun applyLabelsUpdate(oldState: LineState, operation: AssetOperationUpdate.SettingsUpdate): LineState {
        val newState = oldState.state.copy(
            tracksOnMap = operation.tracksOnMap,
        )
        val updates = oldState.state.latestInputData.mapNotNull { (key, inputs) ->
            assetEvents.find(key)?.let { lineId ->
                // Without a realtime timestamp the line's last known timestamp is used
                val nowInSeconds = inputs.latestRealtimeTimestamp?.let {
                    (it.totalSeconds * 1.0).toULong()
                } ?: inputs.segmentedLine.timestamps.last()
                val newVisibility = inputs.segmentedLine.visibleRanges(
                    lineId = lineId,
                    timeRange = newState.tracksOnMap,
                    nowInSeconds = nowInSeconds
                )
                newVisibility
            }
        }.flatten().map { (lineId, segmentIndex, start, end) ->
            MapLineEdit.SetLineSegmentVisibleRange(lineId, segmentIndex, start, end)
        }

        return oldState.copy(state = newState, visibilityUpdates = updates)
    }

    /**
     * Each scan step carries only the edits it produced, and flatMapConcat emits them in order.
     * The initial state has no edits, so it emits nothing.
     */
    fun persistentLinesVisibilityOperations(): Flow<MapLineEdit> {
        val assetEventFlow: Flow<AssetOperationUpdate.AssetsUpdate> =
            assetUpdates().map {
                AssetOperationUpdate.AssetsUpdate(it)
            }

        val initialState = LineState(
            state = LinesVisibilityState(
                latestInputData = emptyMap(),
                tracksOnMap = TimeLimit(TimeSpan(clock.tracksOnMapThresholdInMinutes * 60.0)),
            ),
            visibilityUpdates = emptyList()
        )

        return merge(
            assetEventFlow,
            clock.settingsFlow.map {
                AssetOperationUpdate.SettingsUpdate(
                    tracksOnMap = it.tracksOnMap
                )
            },
            realtimeStates().mapNotNull { realtimeState ->
                realtimeState.latestTimestamp?.let {
                    AssetOperationUpdate.RealTimeEventUpdate(realtimeState.key, it)
                }
            }
        ).scan(initialState) { oldState, operation ->
            reduce(oldState, operation)
        }.flatMapConcat { oldState ->
            flowOf(oldState.visibilityUpdates.asFlow()).flattenConcat()
        }
    }

    /**
     * Equality and hashing depend only on the two flags. The hash is 0, 1, 31 or 32.
     */
    class AssetLabelSettings(
        val showName: Boolean,
        val showDistance: Boolean
    ) {
        val isHidden: Boolean
            get() = !showName && !showDistance

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AssetLabelSettings) return false

            if (showName != other.showName) return false
            if (showDistance != other.showDistance) return false

            return true
        }

        override fun hashCode(): Int {
            var result = if (showName) 1 else 0
            result = 31 * result + if (showDistance) 1 else 0
            return result
        }

        override fun toString(): String {
            return "AssetLabelSettings(showName=$showName, showDistance=$showDistance)"
        }
    }

    fun applyAnnotation(oldAnnotationState: AnnotationState, newOperation: AnnotationOperation): LineHeadAnnotationState {
        val annotationState = when (newOperation) {
            is AnnotationOperation.Insert ->
                when (val update = newOperation.annotations) {
                    is AssetUpdate.RowUpdateAppend -> {
                        val stream = update.assetStream
                        // If two summaries share a trackingIndex, the later one wins.
                        val summariesByKey = stream.summaries.associateBy {
                            it.trackingIndex
                        }
                        val activeSummariesByLineKey =
                            summariesByKey.mapKeys {
                                RealtimeLineKey(stream.unitId, it.key)
                            }
                        val allEventsByKey =
                            stream.trackingEvents.groupBy { it.trackingIndex }
                        val eventsLineKey = allEventsByKey.mapKeys {
                            AssetLineKey(stream.sessionId, it.key, stream.unitId)
                        }
                        // Keeps only the newest event per line key. Among equal timestamps, the
                        // first one is kept.
                        val lastEventsByKey = eventsLineKey.mapValues {
                            it.value.maxByOrNull { e -> e.timestamp }
                        }.filterValues { it != null }
                        // Map addition lets the incoming entries overwrite existing ones with the
                        // same key.
                        oldAnnotationState.copy(
                            summaries = oldAnnotationState.summaries + activeSummariesByLineKey,
                            events = oldAnnotationState.events + lastEventsByKey.mapValues { it.value!! }
                        )
                    }

                    is AssetUpdate.FilterAssetUpdate -> {
                        // Drops events and summaries whose row id is listed in the update.
                        oldAnnotationState.copy(
                            events = oldAnnotationState.events.filterKeys {
                                !update.rowIds.contains(
                                    AssetStreamRowId(it.streamIndex)
                                )
                            },
                            summaries = oldAnnotationState.summaries.filterValues {
                                !update.rowIds.contains(it.rowId)
                            }
                        )
                    }
                }

            is AnnotationOperation.Remove -> {
                // Positions are keyed by unitId and trackingIndex, so a later position for the
                // same asset replaces the earlier one.
                oldAnnotationState.copy(
                    positions = oldAnnotationState.positions + newOperation.annotationKeys.positions
                        .map {
                            RealtimeLineKey(it.unitId, it.trackingIndex) to it
                        }.toMap()
                )
            }

            is AnnotationOperation.Update -> {
                oldAnnotationState.copy(isVisible = newOperation.annotations)
            }
        }

        // A visibility toggle inserts or removes every stored annotation at once, without diffing.
        // An empty set yields no action.
        if (newOperation is AnnotationOperation.Update) {
            val update = if (annotationState.isVisible) {
                annotationState.annotations.values.let {
                    if (it.isNotEmpty()) {
                        AnnotationAction.Insert(it.toList())
                    } else null
                }
            } else {

                annotationState.annotations.values.map { AnnotationKey(it.kind, it.id) }.let {
                    if (it.isNotEmpty()) {
                        AnnotationAction.Remove(it)
                    } else null
                }
            }

            return LineHeadAnnotationState(annotationState, listOfNotNull(update))
        } else {


            // Diff against the annotations stored by the previous step. For old ids {1,2} and new
            // ids {2,3}, oldDeletedLineIds is {3} (inserted), updatedLines is {2} (updated) and
            // oldStillVisible is {1} (removed).
            val oldAnnotations = oldAnnotationState.annotations
            val newAnnotations = annotationState.positions
                .mapNotNull { (key, position) ->
                    val summary = oldAnnotationState.summaries[key]
                    if (summary != null) {
                        MapAnnotation2.fromPosition(position, summary)
                    } else {
                        null
                    }
                }
            val newEvents = annotationState.events
                .mapNotNull { (key, event) ->
                    val rtKey =
                        RealtimeLineKey(key.unitId, key.trackingIndex)
                    // Assets with a known position are annotated by their position instead of their last event
                    if (oldAnnotationState.positions[rtKey] == null) {
                        oldAnnotationState.summaries[rtKey]?.let { summary ->
                            MapAnnotation2.fromEvent(event, summary)
                        }
                    } else {
                        null
                    }
                }
            val newLineIds = (newAnnotations + newEvents).map { it.id }
            val oldDeletedLineIds = newLineIds - oldAnnotations.keys
            val updatedLines = newLineIds - oldDeletedLineIds
            val oldStillVisible = oldAnnotations.keys - oldDeletedLineIds - updatedLines

            val adds = (newAnnotations + newEvents).filter {
                oldDeletedLineIds.contains(
                    it.id
                )
            }.let {
                if (it.isNotEmpty()) AnnotationAction.Insert(it) else null
            }
            val updates = (newAnnotations + newEvents).filter { it.id in updatedLines }.let {
                if (it.isNotEmpty()) AnnotationAction.Update(it) else null
            }
            val deletes = oldAnnotations.values.filter { it.id in oldStillVisible }
                .map {
                    AnnotationKey(
                        kind = it.kind,
                        id = it.id,
                    )
                }.let {
                    if (it.isNotEmpty()) AnnotationAction.Remove(it) else null
                }

            // The stored annotations are replaced even while hidden, so the next diff compares
            // against the current set; actions are emitted only when visible.
            return LineHeadAnnotationState(
                annotationState.copy(annotations = (newAnnotations + newEvents).associateBy { it.id }),
                if (annotationState.isVisible) listOfNotNull(
                    adds,
                    updates,
                    deletes
                ) else emptyList()
            )
        }
    }

    /**
     * Pure step function for the scan in persistentLinesVisibilityOperations; every branch returns
     * a new LineState.
     */
    fun reduce(
        oldState: LineState,
        operation: AssetOperationUpdate,
    ): LineState {
        return when (operation) {
            is AssetOperationUpdate.SettingsUpdate -> applyLabelsUpdate(oldState, operation)
            is AssetOperationUpdate.RealTimeEventUpdate -> applyLineVisibility(oldState, operation)
            is AssetOperationUpdate.AssetsUpdate -> when (val update = operation.update) {
                is AssetUpdate.RowUpdateAppend -> applyAssetUpdate(update, oldState)
                is AssetUpdate.FilterAssetUpdate -> {
                    // Keeps only inputs whose row id is listed in the update.
                    val newState = oldState.state.copy(
                        latestInputData = oldState.state.latestInputData.filterKeys { key ->
                            update.rowIds.contains(AssetStreamRowId(key.streamIndex))
                        }
                    )
                    oldState.copy(
                        state = newState
                    )
                }
            }
        }
    }
}
