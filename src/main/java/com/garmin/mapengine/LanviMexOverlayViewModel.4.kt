package com.garmin.mapengine

import app.map.AssetLineKey
import app.map.BooleanStateProvider
import app.map.Clock
import app.map.DistanceFormatter
import app.map.IdTable
import app.map2.LineStyleFactory
import app.map.MapLineEdit
import app.map.RealtimeLineKey
import geo3.GeoPoint2dDegrees
import geomath.SegmentedLine
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.scan
import maybe.wrapNullable
import app.asset.AssetStream
import app.asset.LanviMexEvent
import app.asset.TrackingRepository
import app.weather.Seconds
import app.activitysummary.Speed

class LanviMexOverlayViewModel constructor(
    val assetRepository: TrackingRepository,
    val lineStyleSource: LineStyleFactory,
    val clock: Clock,
    val assetLabelDistanceFormatter: DistanceFormatter,
    val currentActivityMapVisibility: BooleanStateProvider,
) {
    val assetEvents: IdTable<AssetLineKey> = IdTable()
    val assetIdFlow: IdTable<RealtimeLineKey> = IdTable()

    /**
     * With no replay and no buffer, values emitted while nothing collects are dropped, and emit
     * suspends until every current collector has taken the value.
     */
    val eventFlow: MutableSharedFlow<AssetState> = MutableSharedFlow()

    data class AssetLabelSettings(val showName: Boolean, val showDistance: Boolean) {
        // A label counts as hidden only when both the name and the distance are turned off.
        val isHidden: Boolean
            get() = !showName && !showDistance
    }

    /**
     * Applies an asset tracking update to the known asset states and reports the states that changed.
     */
    fun applyLanviMexUpdate(states: List<AssetState>, value: LanviMexUpdate2): RealtimeEventScannerOutput {
        val allStates = when (value) {
            is LanviMexUpdate2.PositionChange -> {
                val updates = value.events
                    .groupBy { it.getEventKey() }
                    .filter { it.value.any() }

                // Only lines that are not known yet become new asset states
                val stateUpdates = updates - states.map { it.id }

                // New lines start with no summary and no persistent events; only their realtime
                // events are known.
                val newAssetStates = stateUpdates
                    .map { (lineId, events) ->
                        AssetState(
                            lineId,
                            latestSummary = null,
                            latestPersistentEvent = null,
                            secondLatestPersistentEvent = null,
                            events
                        )
                    }

                val mergedEvents = states.map {
                    val additionalEvents = updates[it.id]
                    if (additionalEvents != null) {
                        // distinctBy keeps the first event for each timestamp, so an event already
                        // held wins over an incoming one with the same timestamp.
                        it.copy(events = (it.events + additionalEvents).distinctBy { event -> event.timestamp })
                    } else it
                }

                mergedEvents + newAssetStates
            }
            is LanviMexUpdate2.AssetChange -> {
                when (val operation = value.operation) {
                    is AssetUpdate.RowUpdateAppend -> {
                        val stream = operation.assetStream
                        val newSummariesByTrackingIndex = stream.summaries
                            .groupBy { it.trackingIndex }
                            .mapValues { it.value.first() }
                        val newPersistentEventsByTrackingIndex =
                            stream.trackingEvents
                                .groupBy { it.trackingIndex }
                                .mapValues { entry ->
                                    val secondLatestEvent =
                                        entry.value.getOrNull(entry.value.size - 2)
                                    val newestEvent = entry.value.getOrNull(entry.value.size - 1)
                                    Pair(
                                        secondLatestEvent,
                                        newestEvent
                                    )
                                }

                        // We're adding an asset to our set
                        val toAdd =
                            (newSummariesByTrackingIndex.keys union newPersistentEventsByTrackingIndex.keys).map {
                                RealtimeLineKey.keyFor(stream.assetId, it)
                            }

                        val currentKnownAssets = states.map { it.id }

                        val newAssetKeys = toAdd - currentKnownAssets

                        states.map {
                            // Only lines that appear in this stream are touched; other states are
                            // passed through unchanged.
                            if (toAdd.contains(it.id)) {
                                val id = RealtimeLineKey.trackingIndexOf(it.id)
                                val summary = newSummariesByTrackingIndex[id] ?: it.latestSummary
                                val latestPersistentEvents = newPersistentEventsByTrackingIndex[id]
                                val secondaryEvent =
                                    latestPersistentEvents?.second ?: it.latestPersistentEvent

                                val latestPersistentEvent = latestPersistentEvents?.first
                                    ?: latestPersistentEvents?.second
                                    ?: it.secondLatestPersistentEvent
                                // Realtime events at or before the newest persistent event are
                                // dropped. If this index has no new persistent event, all realtime
                                // events are kept.
                                val filteredPastEvents = latestPersistentEvents?.second?.let { latestPersistentEvent ->
                                    it.events.filter { it.timestamp > latestPersistentEvent.timestamp }
                                } ?: it.events

                                it.copy(
                                    latestSummary = summary,
                                    latestPersistentEvent = secondaryEvent,
                                    secondLatestPersistentEvent = latestPersistentEvent,
                                    events = filteredPastEvents
                                )
                            } else it
                        } + newAssetKeys.map {
                            val latestPersistentEvents = newPersistentEventsByTrackingIndex[
                                RealtimeLineKey.trackingIndexOf(it)
                            ] ?: Pair(null, null)
                            AssetState(
                                it,
                                latestSummary = newSummariesByTrackingIndex[
                                    RealtimeLineKey.trackingIndexOf(it)
                                ],
                                latestPersistentEvent = latestPersistentEvents.second,
                                secondLatestPersistentEvent = latestPersistentEvents.first,
                                emptyList()
                            )
                        }
                    }

                    is AssetUpdate.FilterAssetUpdate -> {
                        states.map { assetState ->
                            assetState.copy(
                                latestSummary = assetState.latestSummary?.let {
                                    val assetStreamRowId = it.assetStreamRowId
                                    // Entries with no row id are never removed by a filter update.
                                    if (assetStreamRowId != null && operation.rowIds.contains(assetStreamRowId)) null else it
                                },
                                latestPersistentEvent = assetState.latestPersistentEvent?.let {
                                    val assetStreamRowId = it.assetStreamRowId
                                    if (assetStreamRowId != null && operation.rowIds.contains(assetStreamRowId)) null else it
                                },
                                secondLatestPersistentEvent = assetState.secondLatestPersistentEvent?.let {
                                    val assetStreamRowId = it.assetStreamRowId
                                    if (assetStreamRowId != null && operation.rowIds.contains(assetStreamRowId)) null else it
                                }
                            )
                        }
                    }
                }
            }
        }
        // A state counts as changed when no old state has its id, which covers every new line, or
        // when it differs from the old one by data-class equality.
        val changedStates = allStates.filter { state -> states.firstOrNull { it.id == state.id } != state }
        return RealtimeEventScannerOutput(allStates, changedStates)
    }

    /**
     * Creates a flow of updates for the realtime polylines map from asset state changes and from changes of the
     * line display settings.
     */
    fun realtimeLineSegments(): Flow<MapLineEdit> {
        // Asset changes and settings changes feed one reducer, so both are applied in the order
        // they arrive.
        val inputDataFlow = merge(
            assetStateChanges().map { LineInput.AssetStateChange(it) },
            clock.lineDisplaySettings.map { LineInput.SettingsChange(it) }
        )

        val state = LineState(
            emptyList(),
            wrapNullable(
                clock.speedIndicatorThresholdInMph
                    .takeIf { it != -1 }
                    ?.let { Speed(it.toDouble() * 0.4470408941) }
            ),
            wrapNullable(
                clock.tracksOnMapThresholdInMinutes
                    .takeIf { it != -1 }
                    ?.let { Seconds(it.toDouble() * 60.0) }
            ),
            mapOf()
        )
        return inputDataFlow
            .scan(RealtimeLineAttributesState(state, emptyList(), emptyList(), emptyList())) { attributes, input ->
                reduceLineAttributes(attributes, input)
            }
            .catch { }
    }

    /**
     * Reads the previous state with the new operation to create a new state.
     */
    fun reduceState(oldState: LineStateUpdate, operation: Operation): LineStateUpdate =
        when (operation) {
            is Operation.OperationSpeedThresholdUpdate -> {
                val newState = oldState.state.copy(speedThresholdValue = operation.speedThreshold)
                // A threshold change rebuilds the segments of every stored line, not only the
                // lines that changed.
                val operations = oldState.state.latestInputData.entries.map {
                    // Find-or-intern gives every line key the same id on each rebuild.
                    val key = assetEvents.find(it.key) ?: assetEvents.intern(it.key)
                    buildLineSegments(key, it.value, newState.speedThresholdValue)
                }
                oldState.copy(newState, operations.flatten())
            }
            is Operation.AssetUpdateOperation -> {
                when (val assetUpdateOperation = operation.update) {
                    is AssetUpdate.RowUpdateAppend -> {
                        val stream = assetUpdateOperation.assetStream
                        val newData = stream.trackingEvents.groupBy { it.trackingIndex }
                            .map { (trackingIndex, appendEvents) ->
                                val key = AssetLineKey(
                                    stream.assetStreamRowId,
                                    trackingIndex,
                                    assetUpdateOperation.assetStream.assetId
                                )

                                val positions = appendEvents.map {
                                    GeoPoint2dDegrees(
                                        lat = it.latitude,
                                        long = it.longitude
                                    )
                                }
                                val times = appendEvents.map {
                                    // Milliseconds are truncated to whole seconds, so 1500 ms
                                    // becomes 1.
                                    TimeUnit.MILLISECONDS.toSeconds(it.timestamp.time).toInt().toUInt()
                                }
                                val potentialExistingSegmentedLine = oldState.state.latestInputData[key]?.segmentedLine
                                val combinedData = potentialExistingSegmentedLine?.let {
                                    // New points go after the existing ones. Positions and
                                    // timestamps are extended in the same order so they stay
                                    // paired by index.
                                    var newLinePositions = it.positions
                                    newLinePositions += positions

                                    var newLineTimes = it.timestamps
                                    newLineTimes += times

                                    SegmentedLine.create(
                                        positions = newLinePositions,
                                        segmentTimes = newLineTimes,
                                    )
                                } ?: SegmentedLine.create(
                                    positions = positions,
                                    segmentTimes = times,
                                )
                                key to combinedData
                            }
                            .toMap()
                            .mapValues {
                                val summary = stream.summaries.find { summary -> summary.trackingIndex == it.key.trackingIndex }
                                // A line whose tracking index has no summary in this stream is
                                // dropped here. Its appended points are then neither drawn nor
                                // stored in latestInputData.
                                if (summary != null) AssetSegment(summary, it.value) else null
                            }
                            .filterValues { it != null }
                            .mapValues { it.value!! }

                        val operations = newData.map {
                            val key = assetEvents.find(it.key) ?: assetEvents.intern(it.key)
                            buildLineSegments(key, it.value, oldState.state.speedThresholdValue)
                        }.flatten()
                        oldState.copy(
                            oldState.state.copy(latestInputData = oldState.state.latestInputData + newData),
                            operations
                        )
                    }
                    is AssetUpdate.FilterAssetUpdate -> {
                        oldState.copy(
                            state = oldState.state.copy(
                                latestInputData = oldState.state.latestInputData.filter {
                                    // Only entries whose row id is in rowIds are kept.
                                    assetUpdateOperation.rowIds.contains(it.key.assetStreamRowId)
                                }
                            )
                        )
                    }
                }
            }
        }

    /**
     * Builds the key and the extended line for one tracking-index group, the same way the append
     * branch of reduceState does.
     */
    fun Map.Entry<UByte, List<LanviMexEvent>>.buildLineSegment(
        stream: AssetStream,
        assetUpdate: AssetUpdate.RowUpdateAppend,
        oldState: LineSegmentState
    ): Pair<AssetLineKey, SegmentedLine> {
        val trackingIndex = key
        val appendEvents = value
        val lineKey = AssetLineKey(
            stream.assetStreamRowId,
            trackingIndex,
            assetUpdate.assetStream.assetId
        )

        val positions = appendEvents.map {
            GeoPoint2dDegrees(
                lat = it.latitude,
                long = it.longitude
            )
        }
        val times = appendEvents.map {
            TimeUnit.MILLISECONDS.toSeconds(it.timestamp.time).toInt().toUInt()
        }
        val potentialExistingSegmentedLine = oldState.state.latestInputData[lineKey]?.segmentedLine
        val combinedData = potentialExistingSegmentedLine?.let {
            var newLinePositions = it.positions
            newLinePositions += positions

            var newLineTimes = it.timestamps
            newLineTimes += times

            SegmentedLine.create(
                positions = newLinePositions,
                segmentTimes = newLineTimes,
            )
        } ?: SegmentedLine.create(
            positions = positions,
            segmentTimes = times,
        )
        return lineKey to combinedData
    }
}
