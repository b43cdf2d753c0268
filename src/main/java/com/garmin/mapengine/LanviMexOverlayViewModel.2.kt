package com.garmin.mapengine

import app.asset.TrackingRepository
import com.garmin.explore.assets.LineColor
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import geo3.GeoPoint2dDegrees
import geo.distanceMeters
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan
import app.map.AssetLineKey
import app.map.DistanceFormatter
import app.map.IdTable
import app.map.LabelChange
import app.map.LineDisplayPrefs
import overlay.LineStyle
import app.map2.LineStyleFactory
import app.map.MapAssetLabelData
import app.map.MapLineEdit
import overlay.MapOverlayOperation
import app.map.RealtimeLineKey
import tracks.gapDuration

class LanviMexOverlayViewModel(
    private val trackingRepository: TrackingRepository,
    private val lineStyleFactory: LineStyleFactory,
    private val lineDisplayPrefs: LineDisplayPrefs,
    private val distanceFormatter: DistanceFormatter,
    private val lineId: IdTable<AssetLineKey>,
    private val realtimeLineKeys: IdTable<RealtimeLineKey>,
    private val lifecycleFilter: LanviMexOverlayLifecycleObserver.Filter,
    private val realtimeStateFlow: gx.k_2<AssetState>
) {

    data class AssetLabelSettings(
        val showName: Boolean,
        val showDistance: Boolean
    ) {

        /**
         * Hidden only when both name and distance are off.
         */
        val isHidden: Boolean
            get() = !showName && !showDistance
    }

    fun lineOperations(change: AssetUpdate): List<MapLineEdit> {
        return when (change) {
            is AssetUpdate.RowUpdateAppend -> {
                val stream = change.assetStream
                val summaryMap = stream.summaries.associateBy { it.trackingIndex }
                val eventsMap = stream.trackingEvents.groupBy { it.trackingIndex }
                (summaryMap.keys union eventsMap.keys).mapNotNull { trackingIndex ->
                    val events = eventsMap[trackingIndex] ?: emptyList()
                    val points = events.map { GeoPoint2dDegrees(it.latitude, it.longitude) }
                    val key = AssetLineKey(stream.rowId, trackingIndex, stream.unitId)
                    val id = lineId.idOf(key)
                    val summary = summaryMap[trackingIndex]
                    val paint = if (summary != null) {
                        lineStyleFactory.paintFor(LineColor.fromCode(summary.color))
                    } else {
                        null
                    }
                    // A line without an id can only be created once its summary supplies a colour;
                    // events arriving before any summary yield no edit.
                    if (id == null && paint != null) {
                        // First points of a line that has no id yet
                        MapLineEdit.Create(LineStyle(lineId.getOrCreateId(key), paint), points)
                    } else if (id != null) {
                        // A null style keeps the line's existing paint when this batch carries no
                        // summary for it.
                        val style = if (paint != null) LineStyle(id, paint) else null
                        MapLineEdit.Append(id, style, points)
                    } else {
                        null
                    }
                }
            }

            is AssetUpdate.FilterAssetUpdate -> listOf(
                MapLineEdit.Remove(lineId.removeWhere { it.assetStreamRowId in change.rowIds })
            )
        }
    }

    fun createLabel(
        lineKey: AssetLineKey,
        line: ComputedLine.LabelLine,
        realtimePoints: List<GeoPoint2dDegrees>,
        settings: AssetLabelSettings,
        handheldLocation: GeoPoint2dDegrees?
    ): MapAssetLabelData? {
        // Realtime points take precedence over the latest events stored for the line
        val (location, previousLocation) = when (realtimePoints.size) {
            0 -> Pair(
                line.latestEvent?.let { GeoPoint2dDegrees(it.latitude, it.longitude) },
                line.previousEvent?.let { GeoPoint2dDegrees(it.latitude, it.longitude) }
            )

            1 -> Pair(
                realtimePoints[0],
                line.latestEvent?.let { GeoPoint2dDegrees(it.latitude, it.longitude) }
            )

            else -> Pair(realtimePoints[realtimePoints.size - 1], realtimePoints[realtimePoints.size - 2])
        }
        if (location == null) {
            // No label is made for a line that has neither realtime points nor a stored latest
            // event.
            return null
        }
        val name = if (settings.showName) line.name else ""
        // Distance stays empty when it is switched off or there is no handheld location to measure
        // from.
        val distance = if (!settings.showDistance || handheldLocation == null) {
            ""
        } else {
            distanceFormatter.formatDistance(distanceMeters(location, handheldLocation))
        }
        return MapAssetLabelData(lineKey.labelId, location, previousLocation, name, distance)
    }

    fun nameAndDistanceLabels(): Flow<MapOverlayOperation> =
        merge(
            lineDisplayPrefs.settingsFlow.map {
                // The current preference values are read rather than the emitted value.
                LanviMexChange.SettingsChange(
                    AssetLabelSettings(lineDisplayPrefs.showNames, lineDisplayPrefs.showDistance)
                )
            },
            assetUpdates().map { LanviMexChange.AssetUpdateChange(it) },
            realtimeStates().map { LanviMexChange.RealtimeChange(it) }
        ).onEach { }
            .scan(
                NameAndDistanceLabelsScannerOutput(
                    ComputedLine(
                        settings = AssetLabelSettings(lineDisplayPrefs.showNames, lineDisplayPrefs.showDistance)
                    ),
                    emptyList()
                )
            ) { output, operation ->
                reduceNameAndDistanceLabels(output.state, operation)
            }
            .flatMapConcat { it.changes.asFlow() }

    private fun reduceNameAndDistanceLabels(
        oldState: ComputedLine,
        operation: LanviMexChange
    ): NameAndDistanceLabelsScannerOutput = when (operation) {
        is LanviMexChange.AssetUpdateChange -> when (val update = operation.update) {
            is AssetUpdate.RowUpdateAppend -> {
                val stream = update.assetStream
                val summaryMap = stream.summaries.associateBy { it.trackingIndex }
                val eventsMap = stream.trackingEvents.groupBy { it.trackingIndex }
                val trackingIndices = summaryMap.keys union eventsMap.keys
                val handheldLocations = updateHandheldLocations(stream, oldState.handheldLocations)
                val handheldLocationsChanged = handheldLocations != oldState.handheldLocations

                val lineUpdates = trackingIndices.mapNotNull { trackingIndex ->
                    // Handheld positions are labelled separately, not as lines
                    if (trackingIndex in handheldLocations.values.map { it.trackingIndex }) {
                        null
                    } else {
                        val key = AssetLineKey(stream.rowId, trackingIndex, stream.unitId)
                        val summary = summaryMap[trackingIndex]
                        val events = eventsMap[trackingIndex]
                        val oldLabel = oldState.lines[key] ?: ComputedLine.LabelLine(stream.unitId)
                        val summaryName = summary?.name
                        // A blank name or a main-handheld summary leaves the previously known name
                        // in place.
                        val name = summaryName.takeIf {
                            !it.isNullOrBlank() &&
                                summary?.assetType != ExploreLibrarySyncService.AssetType.ASSET_TYPE_MAIN_HANDHELD
                        }
                        val previousEvent = if (events == null) {
                            oldLabel.previousEvent
                        } else {
                            // With two or more new events the second-to-last becomes the previous
                            // one; with a single new event the stored latest event moves back to
                            // previous, so the label keeps a direction across batches.
                            events.dropLast(1).lastOrNull() ?: oldLabel.latestEvent
                        }
                        val newLabel = oldLabel.copy(
                            name = name ?: oldLabel.name,
                            latestEvent = if (events == null) oldLabel.latestEvent else events.lastOrNull(),
                            previousEvent = previousEvent
                        ).takeIf { it != oldLabel }
                        newLabel?.let { key to it }
                    }
                }.toMap()

                val labels = createLabels(
                    if (handheldLocationsChanged) oldState.lines + lineUpdates else lineUpdates,
                    oldState.realtimePoints,
                    oldState.settings,
                    handheldLocations
                )
                val newState = oldState.copy(
                    lines = oldState.lines + lineUpdates,
                    handheldLocations = handheldLocations
                )
                val insertLabels = LabelChange.InsertLabels(labels)
                NameAndDistanceLabelsScannerOutput(
                    newState,
                    listOfNotNull(insertLabels.takeIf { it.assetLabels.isNotEmpty() })
                )
            }

            is AssetUpdate.FilterAssetUpdate -> {
                val rowIds = update.rowIds
                // Handheld positions are keyed by unit, so units of removed lines also lose their
                // handheld entry.
                val removedUnits = oldState.lines.keys
                    .filter { it.assetStreamRowId in rowIds }
                    .map { it.unitId }
                val newState = oldState.copy(
                    lines = oldState.lines.filterKeys { it.assetStreamRowId !in rowIds },
                    handheldLocations = oldState.handheldLocations.filterKeys { it !in removedUnits }
                )
                val removedLabels = oldState.lines.keys.mapNotNull { key ->
                    if (key.assetStreamRowId in rowIds) key.labelId else null
                }
                // RemoveLabels is emitted even when no line matched the removed rows.
                NameAndDistanceLabelsScannerOutput(newState, listOf(LabelChange.RemoveLabels(removedLabels)))
            }
        }

        is LanviMexChange.RealtimeChange -> {
            val state = operation.state
            val points = state.events.map { GeoPoint2dDegrees(it.latitude, it.longitude) }
            val summary = state.summary
            val handheldLocation = if (
                summary != null &&
                summary.assetType == ExploreLibrarySyncService.AssetType.ASSET_TYPE_MAIN_HANDHELD
            ) {
                // Only the event with the greatest timestamp gives the handheld position; an empty
                // event list leaves the stored one unchanged.
                state.events.maxByOrNull { it.timestamp }?.let { latest ->
                    ComputedLine.LabelHandheldPosition(
                        GeoPoint2dDegrees(latest.latitude, latest.longitude),
                        summary.trackingIndex
                    )
                }
            } else {
                null
            }
            val handheldLocations = if (handheldLocation != null) {
                oldState.handheldLocations + (state.lineKey.unitId to handheldLocation)
            } else {
                oldState.handheldLocations
            }
            // This replaces, not extends, the realtime points stored for the line key.
            val realtimePoints = oldState.realtimePoints + (state.lineKey to points)
            // A handheld update can move every distance label, otherwise only the line of this event changes
            val lines = if (handheldLocation != null) {
                oldState.lines
            } else {
                // Lines of any row with the same unit and tracking index are refreshed.
                oldState.lines.filter { (key, line) ->
                    line.unitId == state.lineKey.unitId && key.trackingIndex == state.lineKey.trackingIndex
                }
            }
            val labels = createLabels(lines, realtimePoints, oldState.settings, handheldLocations)
            NameAndDistanceLabelsScannerOutput(
                oldState.copy(realtimePoints = realtimePoints, handheldLocations = handheldLocations),
                listOf(LabelChange.InsertLabels(labels))
            )
        }

        is LanviMexChange.SettingsChange -> {
            val newState = oldState.copy(settings = operation.settings)
            // Hiding both name and distance removes every label but keeps the lines, so a later
            // settings change can rebuild them.
            if (newState.settings.isHidden) {
                NameAndDistanceLabelsScannerOutput(
                    newState,
                    listOf(LabelChange.RemoveLabels(newState.lines.keys.map { it.labelId }))
                )
            } else {
                NameAndDistanceLabelsScannerOutput(
                    newState,
                    listOf(
                        LabelChange.InsertLabels(
                            createLabels(
                                newState.lines,
                                newState.realtimePoints,
                                newState.settings,
                                newState.handheldLocations
                            )
                        )
                    )
                )
            }
        }
    }

    fun applyAssetUpdate(
        assetUpdate: AssetUpdate.RowUpdateAppend,
        oldState: SegmentedLinesState
    ): SegmentedLinesState {
        val stream = assetUpdate.assetStream
        val eventsMap = stream.trackingEvents.groupBy { it.trackingIndex }
        val segmentedLines = eventsMap.entries
            .map { toSegmentedLine(it, stream, assetUpdate, oldState) }
            .toMap()
        val newLines = segmentedLines
            .mapValues { (key, line) ->
                SegmentedLineEntry(line, oldState.current.lines[key]?.cutoff)
            }
            .mapValues { (_, entry) -> entry }
        val edits = newLines.map { (key, entry) ->
            val id = lineId.idOf(key) ?: lineId.getOrCreateId(key)
            val cutoff = entry.cutoff
            entry.line.toSegments(
                id,
                gapDuration(oldState.current.gapSetting),
                if (cutoff != null) (cutoff.inWholeSeconds * 1.0).toUInt() else entry.line.timestamps.lastOrNull()
            )
        }.flatten().map { segment ->
            MapLineEdit.SetSegments(segment.style, segment.points, segment.bounds, segment.key)
        }
        // Lines absent from this update keep their previous entries, but edits are produced only
        // for lines in this update.
        return oldState.copy(oldState.current.copy(oldState.current.lines + newLines), edits)
    }
}
