/*
 * Turns tracked-asset data into map drawing commands. Persisted stream rows and realtime position
 * events come in from a TrackingRepository; polyline edits, segment visibility ranges, speed-band
 * line attributes, point annotations and name/distance labels go out. assetUpdatesScanner folds
 * stream-state lists into AssetUpdate appends and removals, shared as changesFlow, and
 * applyLanviMexUpdate folds realtime events plus those updates into per-line AssetState values,
 * shared as realtimeEvents. The map pipelines merge these streams, often with a settings flow, run
 * scan over an immutable state and flatten each step's edits in order. The annotation pipelines
 * also keep their latest state in currentState, and the two IdTables give each line key an integer
 * line id.
 */
package com.garmin.mapengine

import app.map.AnnotationAction
import app.map.MapAnnotationKey
import app.map.AssetLineKey
import app.map.BooleanStateProvider
import app.map.DistanceFormatter
import app.map.IdTable
import app.map.LineDisplayPrefs
import app.map2.LineStyleFactory
import app.map.MapLineInfo
import app.map.RealtimeLineKey
import app.map.assetAnnotation
import app.map.assetHeadAnnotation
import app.map.realtimeAssetAnnotation
import app.map.realtimeAssetHeadAnnotation
import app.map.LineDisplaySettings

import com.garmin.explore.assets.LineColor


import kotlinx.coroutines.CoroutineScope

import geomath.SegmentedLine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.shareIn

import java.util.concurrent.TimeUnit

import app.asset.TrackingRepository

import geo.GeoPoint
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import geo3.GeoPoint2dDegrees
import geo.distanceMeters
import app.map.LabelChange
import app.map.MapAssetLabelData
import app.map.MapLineEdit
import app.map.MapAnnotation2
import app.map.MapLineStyleManager
import app.asset.AssetStreamRowId
import kotlinx.coroutines.flow.flattenConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import optional.maybeValueOf
import app.asset.AssetStream
import app.asset.LanviMexEvent
import app.asset.AssetStreamQuery
import app.asset.AssetStreamState
import com.garmin.mapengine.LanviMexOverlayLifecycleObserver.Filter
import device.unit.UnitId
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.transform
import app.asset.AssetSummaryModel
import app.asset.RealtimeLanviMexEvent
import units.MetersPerSecond
import optional.toMaybeValue
import units.DoubleMath
import optional.MaybeValue
import tracking.TrackingKey
import units.Duration as TimeUtils

/**
 * Decorates the [TrackingRepository] flows into UI annotations
 */
class LanviMexOverlayViewModel(
    private val db: TrackingRepository,
    private val mapLineStyleManager: LineStyleFactory,
    private val lineDisplaySettingsRepository: LineDisplayPrefs,
    private val assetLabelDistanceFormatter: DistanceFormatter,
    private val ids: IdTable<AssetLineKey>,
    private val realTimeIds: IdTable<RealtimeLineKey>,
    private val filter: LanviMexOverlayLifecycleObserver.Filter,
    coroutineScope: CoroutineScope,
    private val currentActivityMapVisibility: BooleanStateProvider,
) {
    /**
     * Latest annotation states, written by the onEach steps of assetStates and lineHeadAnnotations
     * and read back as their scan seeds when a new collection starts. A re-collected pipeline
     * therefore diffs against what it last produced instead of an empty state; allAnnotationKeys
     * also reads it.
     */
    private var currentState = LanviMexState()

    /**
     * Single upstream of AssetUpdate values for every pipeline, so the database is scanned and
     * queried once however many pipelines collect changesFlow. It starts only while something
     * collects it, and with no replay configured a late collector misses updates emitted before it
     * subscribed.
     */
    private val annotationStates: SharedFlow<AssetUpdate> =
        getAssetUpdatesSource().shareIn(
            scope = coroutineScope,
            started = SharingStarted.WhileSubscribed(),
        )

    /**
     * Must stay below annotationStates because realtimeEventsSource reads changesFlow while this
     * initializer runs; with the order reversed, annotationStates would still be null at that
     * point. Also shared without replay, so each AssetState change reaches only the collectors
     * present when it is emitted.
     */
    private val eventFlow: SharedFlow<AssetState> =
        realtimeEventsSource.shareIn(
            scope = coroutineScope,
            started = SharingStarted.WhileSubscribed(),
        )

    /**
     * Label visibility settings
     */
    data class AssetLabelSettings(
        val showName: Boolean,
        val showDistance: Boolean,
    ) {
        // True only when both name and distance are switched off; the label reducer then removes
        // every label instead of inserting empty ones.
        val isHidden: Boolean
            get() = !showName && !showDistance
    }

    /**
     * Builds the annotations of a line head state and the actions that turn the previous annotations into them
     */
    fun applyEvents(stateWithNewEvents: LineHeadAnnotationState): LineHeadAnnotationScannerOutput {
        // Annotations from the previous step keyed by annotation id; their keys are the baseline
        // the new set is diffed against, and their types supply the keys of removed annotations.
        val eventIds = stateWithNewEvents.lineHeadAnnotations.toMutableMap()

        // A realtime event yields a head annotation only when a summary is stored under the same
        // key, so events of an asset with no summary yet are dropped until one arrives.
        val realtimeEvents =
            stateWithNewEvents.realtimeEvents.map { (key, event) ->
                stateWithNewEvents.summaries[key]?.let {
                    MapAnnotation2.realtimeAssetHeadAnnotation(event, it)
                }
            }.filterNotNull()

        // Past events only show while the asset has no realtime event
        val pastEvents =
            stateWithNewEvents.events.map { (key, event) ->
                val summary = stateWithNewEvents.summaries[RealtimeLineKey(key.unitId, key.trackingIndex)]
                // Past events are keyed by AssetLineKey, which includes the row id, but summaries
                // and realtime events are looked up by unit and tracking index only, so events
                // from different rows of the same unit and index all use one summary.
                if (summary != null && stateWithNewEvents.realtimeEvents[RealtimeLineKey(key.unitId, key.trackingIndex)] == null) {
                    MapAnnotation2.assetHeadAnnotation(event, summary)
                } else {
                    null
                }
            }.filterNotNull()

        // Realtime annotations come first; if two annotations share an id, associateBy below keeps
        // the later one in this list.
        val allEvents = realtimeEvents + pastEvents
        // List minus set keeps list order. Example: previous ids {1, 2} and new ids [2, 3] give
        // added [3], retained [2] and removed {1}.
        val addedIds = allEvents.map { it.annotationId } - eventIds.keys
        val retainedIds = allEvents.map { it.annotationId } - addedIds
        // Equals the previous keys not produced in this step; their stored annotations give the
        // types needed to build the removal keys.
        val removedIds = eventIds.keys - addedIds - retainedIds

        val toAdd = allEvents.filter { addedIds.contains(it.annotationId) }
        val toRemove = eventIds.filter { removedIds.contains(it.key) }
        // Annotations whose id already existed are sent as updates rather than inserts, even when
        // their content did not change.
        val toUpdate = allEvents.filter { retainedIds.contains(it.annotationId) }

        // Insert and Update are dropped when empty, while Remove is always added to the list,
        // possibly with no keys.
        val insertAction = AnnotationAction.Insert(toAdd).takeUnless { it.annotations.isEmpty() }
        val updateAction = AnnotationAction.Update(toUpdate).takeUnless { it.annotations.isEmpty() }
        val removeAction =
            AnnotationAction.Remove(toRemove.map { (key, value) -> MapAnnotationKey(value.annotationType, key) })

        // The new annotations fully replace the stored map, so the next call diffs against exactly
        // what this call produced; summaries, events and realtime events pass through unchanged.
        return LineHeadAnnotationScannerOutput(
            stateWithNewEvents.copy(lineHeadAnnotations = allEvents.associateBy { it.annotationId }),
            listOfNotNull(insertAction, updateAction, removeAction),
        )
    }

    /**
     * Modifies the current state, returns annotation actions that represent the diff from the previous state
     */
    fun lineHeadAnnotations(): Flow<AnnotationAction> =
        merge(
            changesFlow.map { LineHeadAnnotationAction.AssetUpdatesAction(it) },
            realtimeEvents.map { LineHeadAnnotationAction.RealtimeAction(it) },
        ).scan(
            LineHeadAnnotationScannerOutput(currentState.lineHeadAnnotationState ?: LineHeadAnnotationState(), emptyList()),
        ) { output, operation ->
            applyAnnotationOperation(output.state, operation)
        }.onEach { nextState ->
            currentState = currentState.copy(lineHeadAnnotationState = nextState.state)
        }.flatMapConcat { nextState ->
            nextState.changes.asFlow()
        }

    /**
     * Fold a line operation into the line state to push to the downstream display stack
     */
    fun applyOperation(
        acc: RealtimeLineSegmentsState,
        operation: LineAttributesChange,
    ): RealtimeLineSegmentsState {
        // A settings change recomputes every stored realtime line with the new threshold and
        // window, while an asset state change rebuilds only that state's line. Either way the
        // result replaces the accumulated state, so its three edit lists hold only this step's
        // edits.
        val lineSegmentationOperations =
            when (operation) {
                is LineAttributesChange.LineAttributesSettings -> {
                    val inputState = acc.lineAttributesState
                    // Speed-band attributes for every stored realtime line, interning a line id
                    // for any key the table does not hold.
                    val lineToSegment =
                        inputState.inputData.map { (key, value) ->
                            val actualId = realTimeIds.find(key)
                            createLineSegments(
                                actualId ?: realTimeIds.intern(key),
                                value,
                                operation.speedThreshold,
                            )
                        }.flatten()
                    // Visible ranges only for keys that have an id, which the loop above has just
                    // interned where missing. The new tracksOnMap value and each line's own last
                    // timestamp are passed to getRenderedSegments.
                    val lineWidth =
                        inputState.inputData.mapNotNull { (key, value) ->
                            realTimeIds.find(key)?.let { index ->
                                value.segmentedLine.getRenderedSegments(
                                    index,
                                    operation.tracksOnMap.orNull(),
                                    value.segmentedLine.timestamps.lastOrNull(),
                                )
                            }
                        }.flatten().map { segment ->
                            MapLineEdit.SetLineSegmentVisibleRange(
                                segment.lineId,
                                segment.segmentIndex,
                                segment.start,
                                segment.end,
                            )
                        }
                    // No style edits on a settings change: lines already drawn stay in place and
                    // only their ranges and band attributes are resent.
                    RealtimeLineSegmentsState(
                        lineAttributesState =
                            inputState.copy(
                                speedThreshold = operation.speedThreshold,
                                tracksOnMap = operation.tracksOnMap,
                            ),
                        styleOperation = emptyList(),
                        lineToSegment = lineToSegment,
                        lineWidth = lineWidth,
                    )
                }
                is LineAttributesChange.LineAttributesUpdate -> {
                    val assetState = operation.lineAttributes
                    val inputState = acc.lineAttributesState
                    // A state without a summary of its own falls back to the summary stored with
                    // the line's earlier input, if any.
                    val summary = assetState.latestSummary ?: inputState.inputData[assetState.key]?.summary
                    // The id is interned even for a state that is dropped just below.
                    val lineId =
                        realTimeIds.find(operation.lineAttributes.key)
                            ?: realTimeIds.intern(operation.lineAttributes.key)
                    val positions = assetState.events.map { GeoPoint(it.latitude, it.longitude) }
                    val positionTimes =
                        assetState.events.map {
                            // Milliseconds are truncated to whole seconds, e.g. 1700000000999 ms
                            // becomes 1700000000.
                            TimeUnit.MILLISECONDS.toSeconds(it.timestamp.time).toInt().toUInt()
                        }

                    // Without a summary or positions the line is dropped
                    if (summary == null || positions.isEmpty()) {
                        // A Remove edit is produced only if the key has an id; the key's entry
                        // also leaves inputData, so later settings changes skip it.
                        val removedLine =
                            realTimeIds.find(assetState.key)?.let { MapLineEdit.Remove(listOf(it)) }
                        // This return leaves applyOperation itself, not just the when branch.
                        return RealtimeLineSegmentsState(
                            lineAttributesState =
                                inputState.copy(
                                    inputData = inputState.inputData.filterKeys { it != assetState.key },
                                ),
                            styleOperation = listOfNotNull(removedLine),
                            lineToSegment = emptyList(),
                            lineWidth = emptyList(),
                        )
                    }

                    // The past events come before the realtime positions on the line
                    val linePoints =
                        listOfNotNull(assetState.secondLatestPersistentEvent, assetState.latestPersistentEvent).map {
                            // The older persisted event comes first, then the newer one, then the
                            // realtime positions; either persisted event may be missing and is
                            // simply skipped.
                            GeoPoint(it.latitude, it.longitude)
                        } + positions
                    val lineTimes =
                        listOfNotNull(assetState.secondLatestPersistentEvent, assetState.latestPersistentEvent).map {
                            // Times are built in the same order as linePoints, so each point keeps
                            // its own timestamp.
                            TimeUnit.MILLISECONDS.toSeconds(it.timestamp.time).toInt().toUInt()
                        } + positionTimes
                    val traveledSegments = SegmentedLine.create(linePoints, timestamps = lineTimes)
                    val lineStyle = mapLineStyleManager.getLineStyle(LineColor.getByRawIndexOrDefault(summary.color.toInt()))
                    // The line is removed and reinserted under the same id with all its points, so
                    // each realtime update redraws the whole line instead of appending to it.
                    val styleOperation =
                        listOf(
                            MapLineEdit.Remove(listOf(lineId)),
                            MapLineEdit.Insert(MapLineInfo(lineId, lineStyle), linePoints),
                        )
                    val lineInput = AssetSegment(summary, traveledSegments)
                    // Visible ranges use the stored tracksOnMap window and the newest timestamp of
                    // the rebuilt line, which is the last realtime position.
                    val lineWidth =
                        traveledSegments.getRenderedSegments(
                            lineId,
                            inputState.tracksOnMap.orNull(),
                            lineInput.segmentedLine.timestamps.lastOrNull(),
                        ).map { segment ->
                            MapLineEdit.SetLineSegmentVisibleRange(
                                segment.lineId,
                                segment.segmentIndex,
                                segment.start,
                                segment.end,
                            )
                        }
                    // Band attributes use the threshold stored by the last settings change, not a
                    // value carried by the asset state.
                    val lineToSegment = createLineSegments(lineId, lineInput, inputState.speedThreshold)
                    // Adding the map entry replaces any earlier input for this key.
                    RealtimeLineSegmentsState(
                        lineAttributesState =
                            inputState.copy(
                                inputData = inputState.inputData + mapOf(assetState.key to lineInput),
                            ),
                        styleOperation = styleOperation,
                        lineToSegment = lineToSegment,
                        lineWidth = lineWidth,
                    )
                }
            }
        return lineSegmentationOperations
    }

    companion object

    /**
     * Drawing edits for persisted lines: at most one edit per tracking index that has a summary or
     * events in the stream, keyed by row id, tracking index and unit.
     */
    fun lineOperations(change: AssetUpdate): List<MapLineEdit> {
        return when (change) {
            is AssetUpdate.RowUpdateAppend -> {
                val stream = change.assetStream
                // associateBy keeps the last summary for a tracking index; groupBy keeps every
                // event in stream order.
                val summaryMap = stream.summaries.associateBy { it.trackingIndex }
                val eventsMap = stream.trackingEvents.groupBy { it.trackingIndex }
                (summaryMap.keys union eventsMap.keys).mapNotNull { trackingIndex ->
                    val events = eventsMap[trackingIndex] ?: emptyList()
                    // A summary with no events gives an empty point list, which still inserts or
                    // restyles the line.
                    val points = events.map { GeoPoint2dDegrees(it.latitude, it.longitude) }
                    val key = AssetLineKey(stream.assetStreamRowId, trackingIndex, stream.unitId)
                    val id = ids.find(key)
                    val summary = summaryMap[trackingIndex]
                    // Only a summary carries the color, so a style is available only when this
                    // update includes one.
                    val paint = if (summary != null) {
                        mapLineStyleManager.getLineStyle(LineColor.getByRawIndexOrDefault(summary.color.toInt()))
                    } else {
                        null
                    }
                    // Three cases: no id but a style inserts the line and interns its id; a known
                    // id appends the points, restyling only when a summary came with them; no id
                    // and no summary produces nothing, so those points are not drawn by this
                    // method.
                    if (id == null && paint != null) {
                        // First points of a line that has no id yet
                        MapLineEdit.Insert(MapLineInfo(ids.intern(key), paint), points)
                    } else if (id != null) {
                        val style = if (paint != null) MapLineInfo(id, paint) else null
                        MapLineEdit.Append(id, style, points)
                    } else {
                        null
                    }
                }
            }

            is AssetUpdate.FilterAssetUpdate -> listOf(
                MapLineEdit.Remove(ids.removeWhere { it.rowId in change.rowIds })
            )
        }
    }

    /**
     * Builds one label from the line's stored events or its realtime track; returns null when no
     * location is known.
     */
    fun createLabel(
        lineKey: AssetLineKey,
        line: ComputedLine.LabelLine,
        realtimePoints: List<GeoPoint2dDegrees>,
        settings: AssetLabelSettings,
        handheldLocation: GeoPoint2dDegrees?
    ): MapAssetLabelData? {
        // Realtime points take precedence over the latest events stored for the line
        val (location, previousLocation) = when (realtimePoints.size) {
            // No realtime points: both positions come from persisted events, e.g. latest E2 as
            // location and previous E1.
            0 -> Pair(
                line.latestEvent?.let { GeoPoint2dDegrees(it.latitude, it.longitude) },
                line.previousEvent?.let { GeoPoint2dDegrees(it.latitude, it.longitude) }
            )

            // One realtime point: it is the location and the newest persisted event becomes the
            // previous location, linking the two sources.
            1 -> Pair(
                realtimePoints[0],
                line.latestEvent?.let { GeoPoint2dDegrees(it.latitude, it.longitude) }
            )

            else -> Pair(realtimePoints[realtimePoints.size - 1], realtimePoints[realtimePoints.size - 2])
        }
        // Location is null only when there are no realtime points and no latest event; such lines
        // get no label.
        if (location == null) {
            return null
        }
        // Disabled parts are sent as empty strings, so a label can show only the name or only the
        // distance.
        val name = if (settings.showName) line.name else ""
        // A distance needs both the setting and a handheld position for the line's unit; otherwise
        // it is empty.
        val distance = if (!settings.showDistance || handheldLocation == null) {
            ""
        } else {
            // Straight-line metres between the label position and the handheld position, formatted
            // by the injected formatter.
            assetLabelDistanceFormatter.formatDistance(distanceMeters(location, handheldLocation).meters)
        }
        // The label id comes from the persisted key, so asset and realtime changes update the same
        // label.
        return MapAssetLabelData(lineKey.labelId, location, previousLocation, name, distance)
    }

    /**
     * Labels from settings, asset updates and realtime states folded by
     * reduceNameAndDistanceLabels. The scan starts from an empty ComputedLine on every collection
     * rather than from currentState, and each step's label changes are emitted in order.
     */
    fun nameAndDistanceLabels(): Flow<LabelChange> =
        merge(
            lineDisplaySettingsRepository.settingsFlow.map {
                // Built from the repository's current values, not from the emitted settings
                // object.
                LanviMexChange.SettingsChange(
                    AssetLabelSettings(lineDisplaySettingsRepository.showNames, lineDisplaySettingsRepository.showDistances)
                )
            },
            changesFlow.map { LanviMexChange.AssetUpdateChange(it) },
            realtimeEvents.map { LanviMexChange.RealtimeChange(it) }
        ).onEach { }
            .scan(
                NameAndDistanceLabelsScannerOutput(
                    ComputedLine(
                        settings = AssetLabelSettings(lineDisplaySettingsRepository.showNames, lineDisplaySettingsRepository.showDistances)
                    ),
                    emptyList()
                )
            ) { output, operation ->
                reduceNameAndDistanceLabels(output.state, operation)
            }
            .flatMapConcat { it.changes.asFlow() }

    /**
     * Label reducer: asset updates refresh stored names and events, realtime states replace a
     * line's realtime track and may move the handheld position, and settings changes resend or
     * remove every label. Apart from settings changes, only labels that may have changed are sent.
     */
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
                // Computed first because lines on the handheld's tracking index are skipped below
                // and a moved handheld changes every distance.
                val handheldLocations = updateHandHeldLocations(stream, oldState.handheldLocations)
                val handheldLocationsChanged = handheldLocations != oldState.handheldLocations

                // Holds only lines whose stored label actually changed, so unchanged lines send no
                // label.
                val lineUpdates = trackingIndices.mapNotNull { trackingIndex ->
                    // Handheld positions are labelled separately, not as lines
                    if (handheldLocations[stream.unitId]?.trackingIndex == trackingIndex) {
                        null
                    } else {
                        val key = AssetLineKey(stream.assetStreamRowId, trackingIndex, stream.unitId)
                        val summary = summaryMap[trackingIndex]
                        val events = eventsMap[trackingIndex]
                        // A line seen for the first time starts from a blank label of its unit.
                        val oldLabel = oldState.lines[key] ?: ComputedLine.LabelLine(stream.unitId)
                        val summaryName = summary?.name
                        // A blank name, or the summary of the main handheld, keeps the previously
                        // stored name.
                        val name = summaryName.takeIf {
                            !it.isNullOrBlank() &&
                                summary?.assetType != ExploreLibrarySyncService.AssetType.ASSET_TYPE_MAIN_HANDHELD
                        }
                        // Example: stored latest E1 with batch [E2] gives previous E1 and latest
                        // E2; batch [E2, E3] gives previous E2 and latest E3; no events for this
                        // index keeps both.
                        val previousEvent = if (events == null) {
                            oldLabel.previousEvent
                        } else {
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

                // With the handheld moved, every stored line plus the changes is relabelled, since
                // any distance may change; otherwise only the changed lines are.
                val labels = buildLabelUpdates(
                    if (handheldLocationsChanged) oldState.lines + lineUpdates else lineUpdates,
                    oldState.realtimePoints,
                    oldState.settings,
                    handheldLocations
                )
                // Realtime points and settings carry over unchanged.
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
                // Units that had a line in a removed row lose their handheld position, even if
                // other rows of that unit remain.
                val removedUnits = oldState.lines.keys
                    .filter { it.rowId in rowIds }
                    .map { it.unitId }
                val newState = oldState.copy(
                    lines = oldState.lines.filterKeys { it.rowId !in rowIds },
                    handheldLocations = oldState.handheldLocations.filterKeys { it !in removedUnits }
                )
                // Label ids come from the old lines, so every removed line's label is deleted;
                // RemoveLabels is sent even when the list is empty.
                val removedLabels = oldState.lines.keys.mapNotNull { key ->
                    if (key.rowId in rowIds) key.labelId else null
                }
                NameAndDistanceLabelsScannerOutput(newState, listOf(LabelChange.RemoveLabels(removedLabels)))
            }
        }

        is LanviMexChange.RealtimeChange -> {
            val state = operation.state
            // The state's event list replaces the stored track for this key rather than being
            // appended to it.
            val points = state.events.map { GeoPoint2dDegrees(it.latitude, it.longitude) }
            val summary = state.latestSummary
            // Only a state whose summary marks the main handheld moves the handheld position, to
            // its newest event by timestamp; an empty event list leaves it unchanged.
            val handheldLocation = if (
                summary != null &&
                summary.assetType == ExploreLibrarySyncService.AssetType.ASSET_TYPE_MAIN_HANDHELD
            ) {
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
                oldState.handheldLocations + (state.key.unitId to handheldLocation)
            } else {
                oldState.handheldLocations
            }
            val realtimePoints = oldState.realtimePoints + (state.key to points)
            // A handheld update can move every distance label, otherwise only the line of this event changes
            val lines = if (handheldLocation != null) {
                oldState.lines
            } else {
                // Persisted lines match by unit and tracking index only, so the lines of every row
                // for that asset get the new realtime position.
                oldState.lines.filter { (key, line) ->
                    line.unitId == state.key.unitId && key.trackingIndex == state.key.trackingIndex
                }
            }
            // Labels use the updated realtime points and handheld positions; InsertLabels is
            // emitted even if no line matched.
            val labels = buildLabelUpdates(lines, realtimePoints, oldState.settings, handheldLocations)
            NameAndDistanceLabelsScannerOutput(
                oldState.copy(realtimePoints = realtimePoints, handheldLocations = handheldLocations),
                listOf(LabelChange.InsertLabels(labels))
            )
        }

        is LanviMexChange.SettingsChange -> {
            val newState = oldState.copy(settings = operation.settings)
            // Hiding both parts removes all labels; any other combination resends every stored
            // label with the new settings.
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
                            buildLabelUpdates(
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

    /**
     * Appends the update's events to each persisted line's visibility input and recomputes the
     * visible ranges of just those lines.
     */
    fun applyAssetUpdate(
        assetUpdate: AssetUpdate.RowUpdateAppend,
        oldState: LineState
    ): LineState {
        val stream = assetUpdate.assetStream
        val eventsMap = stream.trackingEvents.groupBy { it.trackingIndex }
        // Each tracking index with events becomes a pair of line key and a line rebuilt from the
        // stored points plus the new ones; indices with only summaries are left out.
        val segmentedLines = eventsMap.entries
            .map { it.buildLineSegment(stream, assetUpdate, oldState) }
            .toMap()
        // A rebuilt line keeps the realtime timestamp stored for its key, which stays its
        // visibility cutoff when present.
        val newLines = segmentedLines
            .mapValues { (key, line) ->
                LinesVisibilityInputData(line, oldState.state.latestInputData[key]?.latestRealtimeTimestamp)
            }
            .mapValues { (_, entry) -> entry }
        // Looks up the line's id, interning one if none exists yet.
        val edits = newLines.map { (key, entry) ->
            val id = ids.find(key) ?: ids.intern(key)
            // Cutoff is the stored realtime timestamp in whole seconds, e.g. 1800.7 becomes 1800u,
            // or else the line's last timestamp.
            val cutoff = entry.latestRealtimeTimestamp
            entry.segmentedLine.getRenderedSegments(
                id,
                oldState.state.tracksOnMap.orNull(),
                if (cutoff != null) (cutoff.seconds * 1.0).toUInt() else entry.segmentedLine.timestamps.lastOrNull()
            )
        }.flatten().map { segment ->
            MapLineEdit.SetLineSegmentVisibleRange(segment.lineId, segment.segmentIndex, segment.start, segment.end)
        }
        // Positional copies: the new lines are merged over latestInputData, tracksOnMap is kept,
        // and this step's edits replace the previous ones.
        return oldState.copy(oldState.state.copy(oldState.state.latestInputData + newLines), edits)
    }

    /**
     * A realtime event moves the visibility cutoff of every persisted line with its unit and
     * tracking index to the event's newest timestamp, and stores that timestamp for later
     * recomputations.
     */
    fun applyLineVisibility(oldState: LineState, operation: AssetOperationUpdate.RealTimeEventUpdate): LineState {
        // Matching ignores the row id, so every row's line for that asset is updated.
        val updatedStates = oldState.state.latestInputData.filterKeys {
            it.unitId == operation.key.unitId && it.trackingIndex == operation.key.trackingIndex
        }
        // Lines without an id yet are skipped here but still get the timestamp stored below.
        val updates = updatedStates.mapNotNull { (key, inputs) ->
            val lineId = ids.find(key) ?: return@mapNotNull null
            val newVisibility = inputs.takeIf {
                key.trackingIndex == operation.key.trackingIndex && key.unitId == operation.key.unitId
            }?.let {
                it.segmentedLine.getRenderedSegments(
                    lineId = lineId,
                    time = oldState.state.tracksOnMap.orNull(),
                    lastVisibleTimestampInSeconds = (operation.latestTimestamp.seconds * 1.0).toUInt()
                )
            }

            newVisibility
        }.flatten().map { (lineId, index, start, end) ->
            MapLineEdit.SetLineSegmentVisibleRange(lineId, index, start, end)
        }
        // Stored even for lines skipped above, so later asset updates and settings changes use
        // this cutoff.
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
     * Applies a new tracksOnMap window: every stored line with an id gets its visible ranges
     * recomputed, using its realtime timestamp if one was stored.
     */
    fun applyLabelsUpdate(oldState: LineState, operation: AssetOperationUpdate.SettingsUpdate): LineState {
        val newState = oldState.state.copy(
            tracksOnMap = operation.tracksOnMap,
        )
        val updates = oldState.state.latestInputData.mapNotNull { (key, inputs) ->
            ids.find(key)?.let { lineId ->
                // Without a realtime timestamp the line's last known timestamp is used
                val nowInSeconds = inputs.latestRealtimeTimestamp?.let {
                    (it.seconds * 1.0).toUInt()
                } ?: inputs.segmentedLine.timestamps.last()
                val newVisibility = inputs.segmentedLine.getRenderedSegments(
                    lineId = lineId,
                    time = newState.tracksOnMap.orNull(),
                    lastVisibleTimestampInSeconds = nowInSeconds
                )
                newVisibility
            }
        }.flatten().map { (lineId, segmentIndex, start, end) ->
            MapLineEdit.SetLineSegmentVisibleRange(lineId, segmentIndex, start, end)
        }

        return oldState.copy(state = newState, visibilityUpdates = updates)
    }

    /**
     * Visible ranges of persisted lines, driven by asset updates, tracksOnMap changes and realtime
     * timestamps; reduce picks the handler for each operation and each state's visibilityUpdates
     * are emitted in order.
     */
    fun persistentLinesVisibilityOperations(): Flow<MapLineEdit> {
        val assetEventFlow: Flow<AssetOperationUpdate.AssetsUpdate> =
            changesFlow.map {
                AssetOperationUpdate.AssetsUpdate(it)
            }

        // The window is read from the repository when the flow is built: -1 means no window,
        // otherwise minutes times 60, e.g. 30 gives TimeUtils(1800.0).
        val initialState = LineState(
            state = LinesVisibilityState(
                latestInputData = emptyMap(),
                tracksOnMap = lineDisplaySettingsRepository.tracksOnMapThresholdInMinutes.takeIf { it != -1 }?.let { TimeUtils(it * 60.0) }.toMaybeValue(),
            ),
            visibilityUpdates = emptyList()
        )

        return merge(
            assetEventFlow,
            lineDisplaySettingsRepository.settingsFlow.map {
                // Uses the emitted settings object, unlike lineAttributesOperations, which
                // re-reads the repository.
                AssetOperationUpdate.SettingsUpdate(
                    tracksOnMap = it.tracksOnMapThresholdInMinutes.takeIf { it != -1 }?.let { TimeUtils(it * 60.0) }.toMaybeValue()
                )
            },
            realtimeEvents.mapNotNull { realtimeState ->
                realtimeState.events.maxByOrNull { it.timestamp }?.let {
                    // The newest event of the state by timestamp gives the cutoff in whole seconds
                    // as a Double; states without events emit nothing.
                    AssetOperationUpdate.RealTimeEventUpdate(realtimeState.key, TimeUtils(TimeUnit.MILLISECONDS.toSeconds(it.timestamp.time).toDouble()))
                }
            }
        ).scan(initialState) { oldState, operation ->
            reduce(oldState, operation)
        }.flatMapConcat { oldState ->
            flowOf(oldState.visibilityUpdates.asFlow()).flattenConcat()
        }
    }

    /**
     * Point annotations of assets: the realtime position where one is known, else the newest
     * persisted event, each needing a summary under the unit and tracking index. Returns the new
     * state with the actions that turn the old annotations into the new ones.
     */
    fun applyAnnotation(oldAnnotationState: AnnotationState, newOperation: AnnotationOperation): PersistentAssetStatesOperations {
        val annotationState = when (newOperation) {
            is AnnotationOperation.AssetUpdates ->
                when (val update = newOperation.update) {
                    is AssetUpdate.RowUpdateAppend -> {
                        val stream = update.assetStream
                        // associateBy keeps the last summary per tracking index; keyed by unit and
                        // tracking index, a later row replaces an earlier row's summary for the
                        // same asset.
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
                            AssetLineKey(stream.assetStreamRowId, it.key, stream.unitId)
                        }
                        // Newest event of each line by timestamp.
                        val lastEventsByKey = eventsLineKey.mapValues {
                            it.value.maxByOrNull { e -> e.timestamp }
                        }.filterValues { it != null }
                        // Map addition replaces the entries for keys in this update and keeps the
                        // rest.
                        oldAnnotationState.copy(
                            summaries = oldAnnotationState.summaries + activeSummariesByLineKey,
                            events = oldAnnotationState.events + lastEventsByKey.mapValues { it.value!! }
                        )
                    }

                    is AssetUpdate.FilterAssetUpdate -> {
                        oldAnnotationState.copy(
                            events = oldAnnotationState.events.filterKeys {
                                !update.rowIds.contains(
                                    it.rowId
                                )
                            },
                            summaries = oldAnnotationState.summaries.filterValues {
                                // Summaries are removed by their own row id, events by the row id
                                // in their key.
                                !update.rowIds.contains(it.assetStreamRowId)
                            }
                        )
                    }
                }

            is AnnotationOperation.Realtime -> {
                // Each event is keyed by its own unit and tracking index; within one list, a later
                // event overwrites an earlier one with the same key.
                oldAnnotationState.copy(
                    positions = oldAnnotationState.positions + newOperation.state.events
                        .map {
                            RealtimeLineKey(it.unitId, it.trackingIndex) to it
                        }.toMap()
                )
            }

            is AnnotationOperation.SettingsUpdate -> {
                // Only the flag changes; stored annotations are not recomputed for a settings
                // change.
                oldAnnotationState.copy(isVisible = newOperation.displayStateSetting)
            }
        }

        // Showing resends every stored annotation as one Insert, hiding removes them all, and an
        // empty store sends nothing.
        if (newOperation is AnnotationOperation.SettingsUpdate) {
            val update = if (annotationState.isVisible) {
                annotationState.annotations.values.let {
                    if (it.isNotEmpty()) {
                        AnnotationAction.Insert(it.toList())
                    } else null
                }
            } else {

                annotationState.annotations.values.map { MapAnnotationKey(it.annotationType, it.annotationId) }.let {
                    if (it.isNotEmpty()) {
                        AnnotationAction.Remove(it)
                    } else null
                }
            }

            return PersistentAssetStatesOperations(annotationState, listOfNotNull(update))
        } else {


            val oldAnnotations = oldAnnotationState.annotations
            // Realtime annotations only for positions whose asset has a summary.
            val newAnnotations = annotationState.positions
                .mapNotNull { (key, position) ->
                    val summary = annotationState.summaries[key]
                    if (summary != null) {
                        MapAnnotation2.realtimeAssetAnnotation(position, summary)
                    } else {
                        null
                    }
                }
            // A persisted event is annotated only when its asset has no realtime position and has
            // a summary.
            val newEvents = annotationState.events
                .mapNotNull { (key, event) ->
                    val rtKey =
                        RealtimeLineKey(key.unitId, key.trackingIndex)
                    // Assets with a known position are annotated by their position instead of their last event
                    if (annotationState.positions[rtKey] == null) {
                        annotationState.summaries[rtKey]?.let { summary ->
                            MapAnnotation2.assetAnnotation(event, summary)
                        }
                    } else {
                        null
                    }
                }
            // oldDeletedLineIds holds the new ids not shown before, updatedLines the new ids
            // already shown, and oldStillVisible the shown ids no longer produced. Example: shown
            // {1, 2} and new [2, 3] insert 3, update 2 and remove 1.
            val newLineIds = (newAnnotations + newEvents).map { it.annotationId }
            val oldDeletedLineIds = newLineIds - oldAnnotations.keys
            val updatedLines = newLineIds - oldDeletedLineIds
            val oldStillVisible = oldAnnotations.keys - oldDeletedLineIds - updatedLines

            val adds = (newAnnotations + newEvents).filter {
                oldDeletedLineIds.contains(
                    it.annotationId
                )
            }.let {
                if (it.isNotEmpty()) AnnotationAction.Insert(it) else null
            }
            val updates = (newAnnotations + newEvents).filter { it.annotationId in updatedLines }.let {
                if (it.isNotEmpty()) AnnotationAction.Update(it) else null
            }
            val deletes = oldAnnotations.values.filter { it.annotationId in oldStillVisible }
                .map {
                    MapAnnotationKey(
                        type = it.annotationType,
                        annotationId = it.annotationId,
                    )
                }.let {
                    if (it.isNotEmpty()) AnnotationAction.Remove(it) else null
                }

            // The annotation map is stored even while hidden, so showing again inserts the current
            // annotations; while hidden no actions are emitted.
            return PersistentAssetStatesOperations(
                annotationState.copy(annotations = (newAnnotations + newEvents).associateBy { it.annotationId }),
                if (annotationState.isVisible) listOfNotNull(
                    adds,
                    updates,
                    deletes
                ) else emptyList()
            )
        }
    }

    /**
     * Dispatches each visibility operation to its handler; a row filter only drops the stored
     * inputs of those rows.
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
                    // Drops the inputs whose row id is listed in the update.
                    val newState = oldState.state.copy(
                        latestInputData = oldState.state.latestInputData.filterKeys { key ->
                            !update.rowIds.contains(key.rowId)
                        }
                    )
                    oldState.copy(
                        state = newState
                    )
                }
            }
        }
    }

    /**
     * Applies an asset tracking update to the known asset states and reports the states that changed.
     */
    fun applyLanviMexUpdate(states: List<AssetState>, value: LanviMexUpdate2): RealtimeEventScannerOutput {
        // Keeps one AssetState per unit and tracking index: realtime events are appended to their
        // state, and asset updates refresh its summary and two newest persisted events. Returns
        // the full list along with the states this step changed.
        val allStates = when (value) {
            is LanviMexUpdate2.PositionChange -> {
                // Realtime events grouped by unit and tracking index.
                val updates = value.events
                    .groupBy { it.getEventKey() }
                    .filter { it.value.any() }

                // Only lines that are not known yet become new asset states
                val stateUpdates = updates - states.map { it.key }

                // A new state has no summary or persisted events until an asset update supplies
                // them.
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
                    val additionalEvents = updates[it.key]
                    if (additionalEvents != null) {
                        // distinctBy keeps the first event per timestamp, so an already stored
                        // event wins over a new one with the same timestamp.
                        it.copy(events = (it.events + additionalEvents).distinctBy { event -> event.timestamp })
                    } else it
                }

                mergedEvents + newAssetStates
            }
            is LanviMexUpdate2.AssetChange -> {
                when (val operation = value.operation) {
                    is AssetUpdate.RowUpdateAppend -> {
                        val stream = operation.assetStream
                        // first() keeps the earliest summary in stream order for each tracking
                        // index.
                        val newSummariesByTrackingIndex = stream.summaries
                            .groupBy { it.trackingIndex }
                            .mapValues { it.value.first() }
                        // Pair of the second-to-last and last events in stream order; a single
                        // event gives (null, event).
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
                                RealtimeLineKey(stream.unitId, it)
                            }

                        val currentKnownAssets = states.map { it.key }

                        // Keys in this update that have no state yet; they are appended below.
                        val newAssetKeys = toAdd - currentKnownAssets

                        // Existing states touched by this update. Example: a batch [A, B] sets
                        // latestPersistentEvent B and secondLatestPersistentEvent A; no events for
                        // the index keeps both old values; a missing summary keeps the old one.
                        states.map {
                            if (toAdd.contains(it.key)) {
                                val id = it.key.trackingIndex
                                val summary = newSummariesByTrackingIndex[id] ?: it.latestSummary
                                val latestPersistentEvents = newPersistentEventsByTrackingIndex[id]
                                val secondaryEvent =
                                    latestPersistentEvents?.second ?: it.latestPersistentEvent

                                val latestPersistentEvent = latestPersistentEvents?.first
                                    ?: latestPersistentEvents?.second
                                    ?: it.secondLatestPersistentEvent
                                // Realtime events not newer than the newest persisted event are
                                // dropped, e.g. with a persisted timestamp 105, events at 100 and
                                // 110 leave only 110.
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
                            // New states take the two persisted events in the same order as above
                            // and start with no realtime events.
                            val latestPersistentEvents = newPersistentEventsByTrackingIndex[
                                it.trackingIndex
                            ] ?: Pair(null, null)
                            AssetState(
                                it,
                                latestSummary = newSummariesByTrackingIndex[
                                    it.trackingIndex
                                ],
                                latestPersistentEvent = latestPersistentEvents.second,
                                secondLatestPersistentEvent = latestPersistentEvents.first,
                                emptyList()
                            )
                        }
                    }

                    is AssetUpdate.FilterAssetUpdate -> {
                        // Fields from filtered rows become null and fields without a row id are
                        // kept; states and realtime events are never dropped here.
                        states.map { assetState ->
                            assetState.copy(
                                latestSummary = assetState.latestSummary?.let {
                                    val assetStreamRowId = it.assetStreamRowId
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
        // A state counts as changed when it differs from the previous state with its key; a new
        // state has no previous one and always counts.
        val changedStates = allStates.filter { state -> states.firstOrNull { it.key == state.key } != state }
        return RealtimeEventScannerOutput(allStates, changedStates)
    }

    /**
     * Creates a flow of updates for the realtime polylines map from asset state changes and from changes of the
     * line display settings.
     */
    fun realtimeLineSegments(): Flow<MapLineEdit> {
        // Settings are converted here: -1 gives no value, mph times 0.4470408941 gives m/s, e.g.
        // 10 becomes 4.470408941, and minutes times 60, e.g. 30 becomes 1800.0.
        val inputDataFlow = merge(
            realtimeEvents.map { LineAttributesChange.LineAttributesUpdate(it) },
            lineDisplaySettingsRepository.settingsFlow.map { settings ->
                LineAttributesChange.LineAttributesSettings(
                    settings.speedIndicatorThresholdInMph.takeIf { it != -1 }?.let { DoubleMath(it.toDouble() * 0.4470408941) }.toMaybeValue(),
                    settings.tracksOnMapThresholdInMinutes.takeIf { it != -1 }?.let { TimeUtils(it.toDouble() * 60.0) }.toMaybeValue()
                )
            }
        )

        // Initial thresholds come from the repository with the same conversions, and there are no
        // realtime lines yet.
        val state = RealtimeLineAttributesState(
            emptyList(),
            maybeValueOf(
                lineDisplaySettingsRepository.speedIndicatorThresholdInMph
                    .takeIf { it != -1 }
                    ?.let { DoubleMath(it.toDouble() * 0.4470408941) }
            ),
            maybeValueOf(
                lineDisplaySettingsRepository.tracksOnMapThresholdInMinutes
                    .takeIf { it != -1 }
                    ?.let { TimeUtils(it.toDouble() * 60.0) }
            ),
            mapOf()
        )
        // Within a step, style edits (remove and reinsert) come before visible ranges and band
        // attributes; catch ends the flow without rethrowing if any upstream step throws.
        return inputDataFlow
            .scan(RealtimeLineSegmentsState(state, emptyList(), emptyList(), emptyList())) { attributes, input ->
                applyOperation(attributes, input)
            }
            .flatMapConcat { (it.styleOperation + it.lineWidth + it.lineToSegment).asFlow() }
            .catch { }
    }

    /**
     * Reads the previous state with the new operation to create a new state.
     */
    fun reduceState(oldState: LineStateUpdate, operation: Operation): LineStateUpdate =
        when (operation) {
            is Operation.OperationSpeedThresholdUpdate -> {
                // A new threshold recomputes the band attributes of every stored persisted line.
                val newState = oldState.state.copy(speedThresholdValue = operation.speedThreshold)
                val operations = oldState.state.latestInputData.entries.map {
                    val key = ids.find(it.key) ?: ids.intern(it.key)
                    createLineSegments(key, it.value, newState.speedThresholdValue)
                }
                // The new attributes replace the previous step's operations.
                oldState.copy(newState, operations.flatten())
            }
            is Operation.AssetUpdateOperation -> {
                when (val assetUpdateOperation = operation.update) {
                    is AssetUpdate.RowUpdateAppend -> {
                        val stream = assetUpdateOperation.assetStream
                        // Each tracking index's events are appended to the stored line for the
                        // same row, index and unit, and rebuilt as one SegmentedLine.
                        val newData = stream.trackingEvents.groupBy { it.trackingIndex }
                            .map { (trackingIndex, appendEvents) ->
                                val key = AssetLineKey(
                                    stream.assetStreamRowId,
                                    trackingIndex,
                                    assetUpdateOperation.assetStream.unitId
                                )

                                val positions = appendEvents.map {
                                    GeoPoint2dDegrees(
                                        latitudeDegrees = it.latitude,
                                        longitudeDegrees = it.longitude
                                    )
                                }
                                val times = appendEvents.map {
                                    TimeUnit.MILLISECONDS.toSeconds(it.timestamp.time).toInt().toUInt()
                                }
                                val potentialExistingSegmentedLine = oldState.state.latestInputData[key]?.segmentedLine
                                // Same append as buildLineSegment, but against LineAttributesState
                                // instead of the visibility state.
                                val combinedData = potentialExistingSegmentedLine?.let {
                                    var newLinePositions = it.positions
                                    newLinePositions += positions

                                    var newLineTimes = it.timestamps
                                    newLineTimes += times

                                    SegmentedLine.create(
                                        positions = newLinePositions,
                                        timestamps = newLineTimes,
                                    )
                                } ?: SegmentedLine.create(
                                    positions = positions,
                                    timestamps = times,
                                )
                                key to combinedData
                            }
                            .toMap()
                            .mapValues {
                                // A line is kept only if this same stream has a summary for its
                                // index; otherwise its appended points are discarded and the
                                // stored line stays as it was.
                                val summary = stream.summaries.find { summary -> summary.trackingIndex == it.key.trackingIndex }
                                if (summary != null) AssetSegment(summary, it.value) else null
                            }
                            .filterValues { it != null }
                            .mapValues { it.value!! }

                        // Only lines touched by this update get new attributes.
                        val operations = newData.map {
                            val key = ids.find(it.key) ?: ids.intern(it.key)
                            createLineSegments(key, it.value, oldState.state.speedThresholdValue)
                        }.flatten()
                        oldState.copy(
                            oldState.state.copy(latestInputData = oldState.state.latestInputData + newData),
                            operations
                        )
                    }
                    is AssetUpdate.FilterAssetUpdate -> {
                        // Lines of removed rows are dropped from the stored inputs; no edits are
                        // built here.
                        oldState.copy(
                            state = oldState.state.copy(
                                latestInputData = oldState.state.latestInputData.filter {
                                    // Entries whose row id is in rowIds are dropped.
                                    !assetUpdateOperation.rowIds.contains(it.key.rowId)
                                }
                            )
                        )
                    }
                }
            }
        }

    /**
     * Appends one tracking index's events to the line stored for the same row, index and unit, or
     * starts a new line, and returns the key with the rebuilt line.
     */
    fun Map.Entry<UByte, List<LanviMexEvent>>.buildLineSegment(
        stream: AssetStream,
        assetUpdate: AssetUpdate.RowUpdateAppend,
        oldState: LineState
    ): Pair<AssetLineKey, SegmentedLine> {
        val trackingIndex = key
        val appendEvents = value
        val lineKey = AssetLineKey(
            stream.assetStreamRowId,
            trackingIndex,
            assetUpdate.assetStream.unitId
        )

        val positions = appendEvents.map {
            GeoPoint2dDegrees(
                latitudeDegrees = it.latitude,
                longitudeDegrees = it.longitude
            )
        }
        // Whole seconds from millisecond timestamps, in the same order as the positions.
        val times = appendEvents.map {
            TimeUnit.MILLISECONDS.toSeconds(it.timestamp.time).toInt().toUInt()
        }
        val potentialExistingSegmentedLine = oldState.state.latestInputData[lineKey]?.segmentedLine
        // Stored positions and times are concatenated with the new ones so the new points follow
        // the old, and the line is rebuilt from the full lists.
        val combinedData = potentialExistingSegmentedLine?.let {
            var newLinePositions = it.positions
            newLinePositions += positions

            var newLineTimes = it.timestamps
            newLineTimes += times

            SegmentedLine.create(
                positions = newLinePositions,
                timestamps = newLineTimes,
            )
        } ?: SegmentedLine.create(
            positions = positions,
            timestamps = times,
        )
        return lineKey to combinedData
    }

    /**
     * Records the newest handheld position of the stream, keyed by the stream's unit. The handheld
     * tracking index is the one already known for this unit or else that of the last main handheld summary.
     */
    fun updateHandHeldLocations(
        stream: AssetStream,
        oldHandHeldLocations: Map<UnitId, ComputedLine.LabelHandheldPosition>
    ): Map<UnitId, ComputedLine.LabelHandheldPosition> {
        // A tracking index already recorded for this unit wins over the summaries. Otherwise the last main
        // handheld summary supplies it.
        val trackingIndex: UByte? = oldHandHeldLocations[stream.unitId]?.trackingIndex
            ?: stream.summaries.lastOrNull {
                it.assetType == ExploreLibrarySyncService.AssetType.ASSET_TYPE_MAIN_HANDHELD
            }?.trackingIndex
        // With no known tracking index no event matches, and the map is returned unchanged.
        val latestEvent = stream.trackingEvents
            .filter { it.trackingIndex == trackingIndex }
            .maxByOrNull { it.timestamp }
        val location = latestEvent?.let {
            ComputedLine.LabelHandheldPosition(GeoPoint2dDegrees(it.latitude, it.longitude), it.trackingIndex)
        }
        return if (location != null) {
            oldHandHeldLocations + (stream.unitId to location)
        } else {
            oldHandHeldLocations
        }
    }

    /**
     * Shows or hides all lines whenever the current-activity visibility provider emits.
     */
    fun visibilityLineOperations(): Flow<MapLineEdit> =
        this.currentActivityMapVisibility.observeEnabled().map { MapLineEdit.SetLineVisibility(it) }

    /**
     * Asset annotations and line-head annotations merged into one action stream; each keeps its
     * own scan state.
     */
    fun mapOperations(): Flow<AnnotationAction> =
        merge(assetStates(), lineHeadAnnotations())

    /**
     * Asset updates, realtime states and showStatus changes fold through applyAnnotation; the scan
     * is seeded from currentState or, when none is stored, from an empty state whose visibility is
     * the repository's showStatus.
     */
    fun assetStates(): Flow<AnnotationAction> =
        merge(
            changesFlow.map { AnnotationOperation.AssetUpdates(it) },
            realtimeEvents.map { AnnotationOperation.Realtime(it) },
            this.lineDisplaySettingsRepository.settingsFlow.map { AnnotationOperation.SettingsUpdate(it.showStatus) }
        ).scan(
            PersistentAssetStatesOperations(
                currentState.annotationState
                    ?: AnnotationState(isVisible = this.lineDisplaySettingsRepository.showStatus),
                emptyList()
            )
        ) { state, operation ->
            applyAnnotation(state.state, operation)
        }.onEach {
            // Stored after each step, the seed included, so a later collection resumes from it and
            // allAnnotationKeys sees the current annotations.
            currentState = currentState.copy(annotationState = it.state)
        }.transform { update ->
            update.operations.forEach { emit(it) }
        }

    /**
     * Keeps the streams that have data and pass the filter, and queries only the track points and
     * events that are new since [acc]. Streams that were in [acc] but are no longer kept are reported
     * as removed.
     */
    suspend fun assetUpdatesScanner(
        value: List<AssetStreamState>,
        filter: Filter,
        acc: List<AssetStreamState>
    ): AssetUpdateNewStateOperations {
        // A stream is kept when it has summaries or events and either no filter applies or the
        // filter's asset id matches; counts of (0, 0) are always dropped.
        val filteredAssetStates = value.filter {
            !(it.summaryCount == 0u && it.trackingEventCount == 0u) &&
                (filter is Filter.Unfiltered || (filter is Filter.ShowAsset && filter.assetId == it.id.longValue))
        }
        // Streams present before but now empty or filtered out are reported for removal.
        val removedIds = acc.map { it.id }.minus(filteredAssetStates.map { it.id })
        val queries = filteredAssetStates.map { state ->
            val previousState = acc.firstOrNull { it.id == state.id }
            // Ranges cover only new rows: 5 known events and 8 now give 5u..7u; an unchanged or
            // smaller count gives null, so nothing is queried for that part.
            val previousTrackPoints = previousState?.trackingEventCount ?: 0u
            val previousEvents = previousState?.summaryCount ?: 0u
            AssetStreamQuery(
                state.id,
                if (previousTrackPoints >= state.trackingEventCount) null
                else previousTrackPoints..(state.trackingEventCount - 1u),
                if (previousEvents >= state.summaryCount) null
                else previousEvents..(state.summaryCount - 1u)
            ) to state
        }
        val removals: List<AssetUpdate> = if (removedIds.isNotEmpty()) {
            listOf(AssetUpdate.FilterAssetUpdate(removedIds.toSet()))
        } else {
            emptyList()
        }
        // One repository call for all streams; a ShowAsset filter then narrows each result to its
        // tracking index.
        val streams = db.querySummaries(queries.map { it.first })
        // zip stops at the shorter list, the query in each pair is not used, and every resulting
        // stream becomes an append.
        val changes = streams.applyFilter(filter).zip(queries) { stream, _ -> AssetUpdate.RowUpdateAppend(stream) }
        // Removals are emitted before the appends; the filtered states become the baseline for the
        // next step.
        return AssetUpdateNewStateOperations(filteredAssetStates, removals + changes)
    }

    /**
     * Empties both id tables, the one for persisted line keys and the one for realtime line keys.
     */
    fun clear() {
        realTimeIds.clear()
        ids.clear()
    }

    /** Splits the track into speed bands and styles each band's points with the asset's line color. */
    fun createLineSegments(
        lineId: Int,
        inputData: AssetSegment,
        speedThreshold: MaybeValue<DoubleMath>
    ): List<MapLineEdit.LineAttributes> {
        // Lines of two or fewer positions get no band attributes.
        if (inputData.segmentedLine.positions.size <= 2) {
            return emptyList()
        }
        // The threshold may be absent, in which case null is passed to groupBySpeedThreshold.
        val bands = inputData.segmentedLine.groupBySpeedThreshold(speedThreshold.orNull())
        val style = mapLineStyleManager.getLineStyle(LineColor.getByRawIndexOrDefault(inputData.summary.color.toInt()))
        // A band with no ranges still sends an attribute edit, with an empty segment set.
        return bands.map { (band, ranges) ->
            if (ranges.isEmpty()) {
                MapLineEdit.LineAttributes(lineId, band, emptySet())
            } else {
                MapLineEdit.LineAttributes(lineId, band, mapLineStyleManager.buildSegments(ranges, style).toSet())
            }
        }
    }

    /**
     * Unfiltered passes streams through; ShowAsset keeps only the events and summaries of its
     * tracking index in every stream.
     */
    fun List<AssetStream>.applyFilter(filter: Filter): List<AssetStream> =
        when (filter) {
            is Filter.Unfiltered -> this
            is Filter.ShowAsset -> map { stream ->
                stream.copy(
                    trackingEvents = stream.trackingEvents.filter { it.trackingIndex == filter.trackingIndex },
                    summaries = stream.summaries.filter { it.trackingIndex == filter.trackingIndex },
                )
            }
        }

    /**
     * Identical consecutive state lists are skipped; each scan step queries only the new rows and
     * carries the filtered states forward, then its operations are emitted one by one. The seed's
     * empty operations emit nothing.
     */
    fun getAssetUpdatesSource(): Flow<AssetUpdate> =
        db.observeAllStreamStates()
            .distinctUntilChanged()
            .onEach { }
            .scan(AssetUpdateNewStateOperations(emptyList(), emptyList())) { previous, states ->
                assetUpdatesScanner(states, filter, previous.newStates)
            }
            .onEach { }
            .transform { updates ->
                updates.operations.forEach { emit(it) }
            }

    /**
     * Keys of every stored annotation, typed ASSET for asset annotations and ASSET_HEAD for line
     * heads; a pipeline that has not stored a state contributes nothing.
     */
    fun allAnnotationKeys(): List<MapAnnotationKey> {
        val waypointKeys = (currentState.annotationState?.annotations?.keys ?: emptySet())
            .map { MapAnnotationKey(MapAnnotationType.ASSET, it) }
        val assetHeadKeys = (currentState.lineHeadAnnotationState?.lineHeadAnnotations?.keys ?: emptySet())
            .map { MapAnnotationKey(MapAnnotationType.ASSET_HEAD, it) }
        val keys = waypointKeys + assetHeadKeys
        currentState.realtimeAnnotationState
        val realtimeKeys = emptySet<Long>()
            .map { MapAnnotationKey(MapAnnotationType.REALTIME_ASSET_HEAD, it) }
        return keys + realtimeKeys
    }

    /**
     * Per-asset realtime state keyed by unit and tracking index: the latest summary, the two
     * newest persisted events, and the realtime events gathered since, from which asset updates
     * remove those not newer than the newest persisted event.
     */
    data class AssetState(
        val key: RealtimeLineKey,
        val latestSummary: AssetSummaryModel?,
        val latestPersistentEvent: LanviMexEvent?,
        val secondLatestPersistentEvent: LanviMexEvent?,
        val events: List<RealtimeLanviMexEvent>
    )

    /**
     * Both getters return the same shared flow instance each time, so every pipeline collects one
     * shared upstream.
     */
    val changesFlow: Flow<AssetUpdate>
        get() = annotationStates

    val realtimeEvents: Flow<AssetState>
        get() = eventFlow

    /**
     * One label per given line, using the realtime track and handheld position for its unit; lines
     * with no known location are left out.
     */
    private fun buildLabelUpdates(
        lines: Map<AssetLineKey, ComputedLine.LabelLine>,
        realtimePoints: Map<RealtimeLineKey, List<GeoPoint2dDegrees>>,
        settings: AssetLabelSettings,
        handheldLocations: Map<UnitId, ComputedLine.LabelHandheldPosition>
    ): List<MapAssetLabelData> = lines.entries.mapNotNull { (lineKey, line) ->
            val realtimePoints = realtimePoints[RealtimeLineKey(line.unitId, lineKey.trackingIndex)] ?: emptyList()
            // Distance is measured only to the handheld of the line's own unit.
            val handheldPosition = handheldLocations[line.unitId]?.position

            createLabel(lineKey, line, realtimePoints, settings, handheldPosition)
        }

    /**
     * Realtime keys carry no row id, only unit and tracking index.
     */
    fun RealtimeLanviMexEvent.getEventKey(): RealtimeLineKey = RealtimeLineKey(unitId, trackingIndex)

    /**
     * Realtime events from the repository and asset updates fold into the same list of states;
     * only the states changed by each step are emitted.
     */
    private val realtimeEventsSource: Flow<AssetState>
        get() {
            return merge(
                db.observeAllEvents()
                    .map { LanviMexUpdate2.PositionChange(it) },
                changesFlow.map { LanviMexUpdate2.AssetChange(it) },
            )
                .onEach { }
                .scan(RealtimeEventScannerOutput(emptyList(), emptyList())) { output, update ->
                    applyLanviMexUpdate(output.newStates, update)
                }
                .onEach { }
                .flatMapConcat { it.stateChanges.asFlow() }
        }

    /**
     * Every read builds a new merged flow of the five line edit sources, each with its own scan
     * state.
     */
    val allOperations: Flow<MapLineEdit>
        get() = merge(
            persistentLineSegments(),
            lineAttributesOperations(),
            realtimeLineSegments(),
            persistentLinesVisibilityOperations(),
            visibilityLineOperations()
        )

    /**
     * Each asset update becomes its line inserts, appends or removals, emitted in order.
     */
    private fun persistentLineSegments(): Flow<MapLineEdit> {
        return changesFlow.flatMapConcat { lineOperations(it).asFlow() }
    }

    /**
     * Updates the line-head inputs and then lets applyEvents build the annotations and their diff.
     */
    private fun applyAnnotationOperation(
        oldLineHeadAnnotationState: LineHeadAnnotationState,
        operation: LineHeadAnnotationAction
    ): LineHeadAnnotationScannerOutput {
        // Realtime events are keyed by unit and tracking index; the last event in the list wins
        // for a key.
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
                    // The last summary per tracking index in the stream replaces any stored
                    // summary of the same asset.
                    oldLineHeadAnnotationState.copy(
                        summaries = oldLineHeadAnnotationState.summaries + stream.summaries.associateBy { it.trackingIndex }
                            .mapKeys { (trackingIndex, _) ->
                                RealtimeLineKey(stream.unitId, trackingIndex)
                            },
                        events = oldLineHeadAnnotationState.events + stream.trackingEvents
                            .groupBy {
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

    /**
     * Band attributes of persisted lines, recomputed for changed lines on asset updates and for
     * all lines on threshold changes; e.g. 25 mph becomes about 11.18 m/s.
     */
    private fun lineAttributesOperations(): Flow<MapLineEdit> {
        // The speed threshold is stored in mph and converted to m/s
        val initialState = LineStateUpdate(
            LineAttributesState(
                emptyMap(),
                lineDisplaySettingsRepository.speedIndicatorThresholdInMph.takeIf { it != -1 }?.let { MetersPerSecond(it * 0.4470408941) }.toMaybeValue()
            ),
            emptyList()
        )
        // Settings emissions re-read the threshold from lineDisplaySettingsRepository rather than using the
        // emitted value. Changes and threshold updates share one scan, so each segment change sees
        // the latest threshold.
        return merge(
            changesFlow.map { Operation.AssetUpdateOperation(it) },
                lineDisplaySettingsRepository.settingsFlow.map { Operation.OperationSpeedThresholdUpdate(
                    lineDisplaySettingsRepository.speedIndicatorThresholdInMph.takeIf { it != -1 }?.let { MetersPerSecond(it * 0.4470408941) }.toMaybeValue()) })
            .scan(
                initialState
            ) { oldState, operation -> reduceState(oldState, operation) }
            .flatMapConcat { it.operations.asFlow() }
    }

    private lateinit var currentEvent: LanviMexState

    /** Labels of the asset lines, realtime tracks and handheld positions. */
    data class ComputedLine(
        val lines: Map<AssetLineKey, LabelLine> = emptyMap(),
        val realtimePoints: Map<RealtimeLineKey, List<GeoPoint2dDegrees>> = emptyMap(),
        val settings: AssetLabelSettings,
        val handheldLocations: Map<UnitId, LabelHandheldPosition> = emptyMap(),
    ) {
        /**
         * Handheld position of a unit with its tracking index; lines on that index get no label of
         * their own.
         */
        data class LabelHandheldPosition(
            val position: GeoPoint2dDegrees,
            val trackingIndex: TrackingKey,
        )

        /**
         * Label data of a persisted line: the name stays blank until a usable summary name
         * arrives, and the latest and previous events supply the location and previous location.
         */
        data class LabelLine(
            val unitId: UnitId,
            val name: String = "",
            val latestEvent: LanviMexEvent? = null,
            val previousEvent: LanviMexEvent? = null,
        )
    }

    /** An update to the currently-tracked assets */
    sealed class AssetUpdate {

        /** Remove all data with the specified row identifiers */
        data class FilterAssetUpdate(val rowIds: Set<AssetStreamRowId>) : AssetUpdate()

        /** Add new data from the given asset stream */
        data class RowUpdateAppend(val assetStream: AssetStream) : AssetUpdate()
    }

    /**
     * Every field has a default, so AnnotationState() is a valid empty state. Annotations show
     * unless isVisible is set to false.
     */
    data class AnnotationState(
        val summaries: Map<RealtimeLineKey, AssetSummaryModel> = emptyMap(),
        val events: Map<AssetLineKey, LanviMexEvent> = emptyMap(),
        val positions: Map<RealtimeLineKey, RealtimeLanviMexEvent> = emptyMap(),
        val annotations: Map<Long, MapAnnotation2> = emptyMap(),
        val isVisible: Boolean = true,
    )

    /**
     * Persisted line inputs and the speed threshold carried between lineAttributesOperations
     * steps.
     */
    data class LineAttributesState(
        val latestInputData: Map<AssetLineKey, AssetSegment>,
        val speedThresholdValue: MaybeValue<DoubleMath>,
    )

    /**
     * operations holds only the edits of the step that produced this value.
     */
    data class LineStateUpdate(
        val state: LineAttributesState,
        val operations: List<MapLineEdit>,
    )

    /** An update to the currently-tracked assets and their annotations */
    sealed class AnnotationOperation {

        data class AssetUpdates(
            val update: AssetUpdate,
        ) : AnnotationOperation()

        data class Realtime(
            val state: AssetState,
        ) : AnnotationOperation()

        data class SettingsUpdate(
            val displayStateSetting: Boolean,
        ) : AnnotationOperation()
    }

    /** An update to the line attributes: asset data or the speed threshold setting */
    sealed class Operation {

        data class AssetUpdateOperation(
            val update: AssetUpdate,
        ) : Operation()

        data class OperationSpeedThresholdUpdate(
            val speedThreshold: MaybeValue<DoubleMath>,
        ) : Operation()
    }

    class Marker

    /**
     * Every part defaults to null, so LanviMexState() is a valid empty starting state and
     * each part can be filled in separately.
     */
    data class LanviMexState(
        val annotationState: AnnotationState? = null,
        val realtimeAnnotationState: Placeholder? = null,
        val lineHeadAnnotationState: LineHeadAnnotationState? = null
    )

    class Placeholder

    /**
     * Realtime here holds a whole list of raw events, unlike LanviMexChange.Realtime, which
     * holds one AssetState.
     */
    sealed class LanviMexUpdate2 {
        /**
         * New realtime tracking events.
         */
        data class PositionChange(
            val events: List<RealtimeLanviMexEvent>
        ) : LanviMexUpdate2()

        /**
         * An asset update operation.
         */
        data class AssetChange(val operation: AssetUpdate) : LanviMexUpdate2()
    }

    /**
     * Inputs of the label reducer.
     */
    sealed class LanviMexChange {
        data class RealtimeChange(val state: AssetState) : LanviMexChange()
        data class AssetUpdateChange(val update: AssetUpdate) : LanviMexChange()
        data class SettingsChange(val settings: AssetLabelSettings) : LanviMexChange()
    }

    /**
     * Inputs of the realtime line reducer: a changed asset state or new threshold settings.
     */
    sealed class LineAttributesChange {
        data class LineAttributesUpdate(val lineAttributes: AssetState) : LineAttributesChange()
        data class LineAttributesSettings(
            val speedThreshold: MaybeValue<DoubleMath>,
            val tracksOnMap: MaybeValue<TimeUtils>
        ) : LineAttributesChange()
    }

    /**
     * Computed realtime state.
     */
    data class RealtimeLineSegmentsState(
        val lineAttributesState: RealtimeLineAttributesState,
        val styleOperation: List<MapLineEdit>,
        val lineToSegment: List<MapLineEdit>,
        val lineWidth: List<MapLineEdit>
    )

    /**
     * Summary and line points of an asset line.
     */
    data class AssetSegment(
        val summary: AssetSummaryModel,
        val segmentedLine: SegmentedLine)

    /**
     * Input states for drawing realtime input.
     */
    data class RealtimeLineAttributesState(
        val latestEvents: List<AssetState>,
        val speedThreshold: MaybeValue<DoubleMath>,
        val tracksOnMap: MaybeValue<TimeUtils>,
        val inputData: Map<RealtimeLineKey, AssetSegment>
    )

    data class NameAndDistanceLabelsScannerOutput(
        val state: ComputedLine,
        val changes: List<LabelChange>
    )

    /**
     * newStates is the full list carried to the next step; stateChanges holds only the states
     * changed in that step.
     */
    data class RealtimeEventScannerOutput(
        val newStates: List<AssetState>,
        val stateChanges: List<AssetState>
    )

    /**
     * newStates are the filtered stream states used as the baseline for the next query.
     */
    data class AssetUpdateNewStateOperations(
        val newStates: List<AssetStreamState>,
        val operations: List<AssetUpdate>
    )

    data class PersistentAssetStatesOperations(
        val state: AnnotationState,
        val operations: List<AnnotationAction>
    )

    /**
     * Line-head inputs plus the annotations last produced from them, keyed by annotation id.
     */
    data class LineHeadAnnotationState(
        val summaries: Map<RealtimeLineKey, AssetSummaryModel> = emptyMap(),
        val events: Map<AssetLineKey, LanviMexEvent> = emptyMap(),
        val realtimeEvents: Map<RealtimeLineKey, RealtimeLanviMexEvent> = emptyMap(),
        val lineHeadAnnotations: Map<Long, MapAnnotation2> = emptyMap(),
    )

    sealed class LineHeadAnnotationAction {
        data class RealtimeAction(
            val state: AssetState,
        ) : LineHeadAnnotationAction()

        data class AssetUpdatesAction(
            val operation: AssetUpdate,
        ) : LineHeadAnnotationAction()
    }

    data class LineHeadAnnotationScannerOutput(
        val state: LineHeadAnnotationState,
        val changes: List<AnnotationAction>,
    ) {
        val currentState: LineHeadAnnotationState
            get() = state
    }

    /**
     * visibilityUpdates are the edits of the step that produced this state.
     */
    data class LineState(
        val state: LinesVisibilityState,
        val visibilityUpdates: List<MapLineEdit>,
    )

    data class LinesVisibilityState(
        val latestInputData: Map<AssetLineKey, LinesVisibilityInputData>,
        val tracksOnMap: MaybeValue<TimeUtils>,
    )

    /**
     * latestRealtimeTimestamp, when set, replaces the line's own last timestamp as its visibility
     * cutoff.
     */
    data class LinesVisibilityInputData(
        val segmentedLine: SegmentedLine,
        val latestRealtimeTimestamp: TimeUtils?,
    )

    /**
     * Inputs of the persisted visibility reducer.
     */
    sealed class AssetOperationUpdate {
        data class AssetsUpdate(
            val update: AssetUpdate,
        ) : AssetOperationUpdate()

        data class SettingsUpdate(
            val tracksOnMap: MaybeValue<TimeUtils>,
        ) : AssetOperationUpdate()

        data class RealTimeEventUpdate(
            val key: RealtimeLineKey,
            val latestTimestamp: TimeUtils,
        ) : AssetOperationUpdate()
    }
}
