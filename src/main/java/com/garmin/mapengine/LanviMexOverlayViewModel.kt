package com.garmin.mapengine

import app.map.AnnotationAction
import app.map.AnnotationKey
import app.map.AssetAnnotation
import app.map.AssetLineKey
import app.map.BooleanStateProvider
import app.map.DistanceFormatter
import app.map.IdTable
import app.map.LineAction
import app.map.LineDisplayPrefs
import app.map2.LineStyleFactory
import app.map.MapLineInfo
import app.map.RealtimeLineKey
import app.map.assetAnnotation
import app.map.realtimeAssetAnnotation

import com.garmin.explore.assets.LineColor

import dr.settingOf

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

import geo3.GeoPoint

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
    private val filter: LanviMexOverlayLifecycleObserver.AssetFilter,
    coroutineScope: CoroutineScope,
    private val currentActivityMapVisibility: BooleanStateProvider,
) {
    /**
     * Seeds the scan in lineHeadAnnotations and is overwritten after each step, so a new
     * collection resumes from the last head state instead of an empty one.
     */
    private var currentState = AssetEvent()

    /**
     * WhileSubscribed runs the upstream only while at least one collector is active and restarts
     * it when the next one arrives.
     */
    private val annotationStates: SharedFlow<AssetUpdate> =
        pastEventUpdates().shareIn(
            scope = coroutineScope,
            started = SharingStarted.WhileSubscribed(),
        )

    private val eventFlow: SharedFlow<AssetState> =
        realtimeStates().shareIn(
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
        // Labels count as hidden only when both the name and the distance are turned off.
        val isHidden: Boolean
            get() = !showName && !showDistance
    }

    /**
     * Builds the annotations of a line head state and the actions that turn the previous annotations into them
     */
    fun applyEvents(stateWithNewEvents: AssetEventState): LineHeadAnnotationScannerOutput {
        val eventIds = stateWithNewEvents.eventIds.toMutableMap()

        // A realtime event without a summary for its key produces no annotation.
        val realtimeEvents =
            stateWithNewEvents.realtimeEvents.map { (key, event) ->
                stateWithNewEvents.summaries[key]?.let {
                    AssetAnnotation.realtimeAssetAnnotation(event, it)
                }
            }.filterNotNull()

        // Past events only show while the asset has no realtime event
        val pastEvents =
            stateWithNewEvents.events.map { (key, event) ->
                val summary = stateWithNewEvents.summaries[RealtimeLineKey(key.unitId, key.trackingIndex)]
                // A past event also needs a summary, looked up under the realtime key built from
                // its unitId and trackingIndex.
                if (summary != null && stateWithNewEvents.realtimeEvents[RealtimeLineKey(key.unitId, key.trackingIndex)] == null) {
                    AssetAnnotation.assetAnnotation(event, summary)
                } else {
                    null
                }
            }.filterNotNull()

        val allEvents = realtimeEvents + pastEvents
        // Diff of the new annotation ids against the previous ones. For example, previous {a, b}
        // and new {b, c} give added {c}, retained {b} and removed {a}.
        val addedIds = allEvents.map { it.annotationId } - eventIds.keys
        val retainedIds = allEvents.map { it.annotationId } - addedIds
        val removedIds = eventIds.keys - addedIds - retainedIds

        val toAdd = allEvents.filter { addedIds.contains(it.annotationId) }
        val toRemove = eventIds.filter { removedIds.contains(it.key) }
        val toUpdate = allEvents.filter { retainedIds.contains(it.annotationId) }

        // Insert and Update are left out of the result when they have no annotations.
        val insertAction = AnnotationAction.Insert(toAdd).takeUnless { it.annotations.isEmpty() }
        val updateAction = AnnotationAction.Update(toUpdate).takeUnless { it.annotations.isEmpty() }
        val removeAction =
            AnnotationAction.Remove(toRemove.map { (key, value) -> AnnotationKey(value.type, key) })

        // The stored eventIds become the full current set, so the next call diffs against exactly
        // what this call produced.
        return LineHeadAnnotationScannerOutput(
            stateWithNewEvents.copy(eventIds = allEvents.associateBy { it.annotationId }),
            listOfNotNull(insertAction, updateAction, removeAction),
        )
    }

    /**
     * Modifies the current state, returns annotation actions that represent the diff from the previous state
     */
    fun lineHeadAnnotations(): Flow<AnnotationAction> =
        merge(
            sharedPastEventUpdates().map { LineHeadOperation.PastEventsUpdate(it) },
            sharedRealtimeStates().map { LineHeadOperation.RealtimeUpdate(it) },
        ).scan(
            LineHeadAnnotationScannerOutput(currentState.lineHeadState ?: AssetEventState(), emptyList()),
        ) { output, operation ->
            applyAnnotationOperation(output.state, operation)
        }.onEach { nextState ->
            currentState = currentState.copy(lineHeadState = nextState.state)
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
        val lineSegmentationOperations =
            when (operation) {
                is LineAttributesChange.LineAttributesSettings -> {
                    // A settings change re-segments every stored line with the new speed threshold
                    // and recomputes visibility from tracksOnMap.
                    val inputState = acc.lineAttributesState
                    val lineToSegment =
                        inputState.inputData.map { (key, value) ->
                            val actualId = realTimeIds.find(key)
                            buildLineSegments(
                                actualId ?: realTimeIds.assign(key),
                                value,
                                operation.speedThreshold,
                            )
                        }.flatten()
                    // Only keys that realTimeIds.find resolves get visibility ranges.
                    val lineWidth =
                        inputState.inputData.mapNotNull { (key, value) ->
                            realTimeIds.find(key)?.let { index ->
                                value.polyline.visibleRanges(
                                    index,
                                    settingOf(operation.tracksOnMap),
                                    value.polyline.segmentLengths.sum(),
                                )
                            }
                        }.flatten().map { segment ->
                            LineAction.SegmentVisibility(
                                segment.lineId,
                                segment.startIndex,
                                segment.endIndex,
                                segment.colorIndex,
                            )
                        }
                    // No style operations are emitted here, because the lines themselves are
                    // unchanged. The new threshold and tracksOnMap are kept for later updates.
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
                    // Falls back to the summary stored for the same sourceId when the update
                    // carries none.
                    val summary = assetState.summary ?: inputState.inputData[assetState.sourceId]?.summary
                    val lineId =
                        realTimeIds.find(operation.lineAttributes.sourceId)
                            ?: realTimeIds.assign(operation.lineAttributes.sourceId)
                    val positions = assetState.positions.map { GeoPoint(it.latitude, it.longitude) }
                    val positionTimes =
                        assetState.positions.map {
                            // Epoch milliseconds become whole seconds, so 1,700,000,000,500 ms
                            // gives 1,700,000,000.
                            TimeUnit.MILLISECONDS.toSeconds(it.time.time).toInt().toUInt()
                        }

                    // Without a summary or positions the line is dropped
                    if (summary == null || positions.isEmpty()) {
                        // A RemoveLine action is emitted only when the source has an id, and the
                        // source's stored input is always dropped.
                        val removedLine =
                            realTimeIds.find(assetState.sourceId)?.let { LineAction.RemoveLine(listOf(it)) }
                        return RealtimeLineSegmentsState(
                            lineAttributesState =
                                inputState.copy(
                                    inputData = inputState.inputData.filterKeys { it != assetState.sourceId },
                                ),
                            styleOperation = listOfNotNull(removedLine),
                            lineToSegment = emptyList(),
                            lineWidth = emptyList(),
                        )
                    }

                    // The past events come before the realtime positions on the line
                    val linePoints =
                        listOfNotNull(assetState.firstPastEvent, assetState.lastPastEvent).map {
                            GeoPoint(it.latitude, it.longitude)
                        } + positions
                    // The times are built in the same order as linePoints (first past event, last
                    // past event, then positions), so each time lines up with its point by index.
                    val lineTimes =
                        listOfNotNull(assetState.firstPastEvent, assetState.lastPastEvent).map {
                            TimeUnit.MILLISECONDS.toSeconds(it.time.time).toInt().toUInt()
                        } + positionTimes
                    val traveledSegments = SegmentedLine.fromPoints(linePoints, segmentTimes = lineTimes)
                    val lineStyle = mapLineStyleManager.styleFor(LineColor.fromInt(summary.color))
                    // The line is removed and then re-added under the same id, so it is fully
                    // replaced with the new points and style.
                    val styleOperation =
                        listOf(
                            LineAction.RemoveLine(listOf(lineId)),
                            LineAction.AddLine(MapLineInfo(lineId, lineStyle), linePoints),
                        )
                    val lineInput = AssetSegment(summary, traveledSegments)
                    val lineWidth =
                        traveledSegments.visibleRanges(
                            lineId,
                            settingOf(inputState.tracksOnMap),
                            lineInput.polyline.segmentLengths.sum(),
                        ).map { segment ->
                            LineAction.SegmentVisibility(
                                segment.lineId,
                                segment.startIndex,
                                segment.endIndex,
                                segment.colorIndex,
                            )
                        }
                    // Uses the threshold from the last settings change, not one from this update.
                    val lineToSegment = buildLineSegments(lineId, lineInput, inputState.speedThreshold)
                    RealtimeLineSegmentsState(
                        lineAttributesState =
                            inputState.copy(
                                inputData = inputState.inputData + mapOf(assetState.sourceId to lineInput),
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
}
