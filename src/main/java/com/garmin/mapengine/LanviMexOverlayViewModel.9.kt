package com.garmin.mapengine

import app.asset.AssetSummaryModel
import app.asset.LanviMexEvent
import app.asset.RealtimeLanviMexEvent
import app.asset.TrackingRepository
import app.map.AnnotationAction
import app.map.AssetLineKey
import app.map.DistanceFormatter
import app.map.IdTable
import app.map.LineDisplayPrefs
import app.map2.LineStyleFactory
import app.map.MapAnnotation2
import app.map.MapLineEdit
import app.map.RealtimeLineKey
import option.MaybeValue
import geomath.SegmentedLine
import time.TimeUtils

class LanviMexOverlayViewModel(
    private val assetRepository: TrackingRepository,
    private val assetLabelDistanceFormatter: DistanceFormatter,
    private val lineStyleFactory: LineStyleFactory,
    private val lineDisplayPrefs: LineDisplayPrefs,
    private val assetLineIds: IdTable<AssetLineKey>,
    private val realtimeLineIds: IdTable<RealtimeLineKey>,
) {
    /**
     * Every map defaults to empty, so LineHeadAnnotationState() is a valid starting state with no
     * annotations.
     */
    data class LineHeadAnnotationState(
        val summaries: Map<RealtimeLineKey, AssetSummaryModel> = emptyMap(),
        val events: Map<AssetLineKey, LanviMexEvent> = emptyMap(),
        val realtimeEvents: Map<RealtimeLineKey, RealtimeLanviMexEvent> = emptyMap(),
        val lineHeadAnnotations: Map<Long, MapAnnotation2> = emptyMap(),
    )

    sealed class LineHeadAnnotationAction {
        data class Realtime(
            val state: AssetState,
        ) : LineHeadAnnotationAction()

        data class AssetUpdates(
            val operation: AssetUpdate,
        ) : LineHeadAnnotationAction()
    }

    data class LineHeadAnnotationScannerOutput(
        val state: LineHeadAnnotationState,
        val changes: List<AnnotationAction>,
    ) {
        /**
         * Returns the same object as state, so the two never differ.
         */
        val currentState: LineHeadAnnotationState
            get() = state
    }

    data class LinesVisibilityInput(
        val state: LinesVisibilityState,
        val operations: List<MapLineEdit>,
    )

    data class LinesVisibilityState(
        val latestInputData: Map<AssetLineKey, LinesVisibilityInputData>,
        val tracksOnMap: MaybeValue<TimeUtils>,
    )

    /**
     * latestRealtimeTimestamp may be null, so readers must handle a line with no realtime
     * timestamp.
     */
    data class LinesVisibilityInputData(
        val segmentedLine: SegmentedLine,
        val latestRealtimeTimestamp: TimeUtils?,
    )

    /**
     * Sealed, so a when over these three update kinds is exhaustive without an else branch.
     */
    sealed class LanviMexUpdate {
        data class AssetUpdates(
            val update: AssetUpdate,
        ) : LanviMexUpdate()

        data class SettingsUpdate(
            val tracksOnMap: MaybeValue<TimeUtils>,
        ) : LanviMexUpdate()

        data class RealTimeEventUpdate(
            val key: RealtimeLineKey,
            val latestTimestamp: TimeUtils,
        ) : LanviMexUpdate()
    }

    data class AssetLabelSettings(
        val showName: Boolean,
        val showDistance: Boolean,
    ) {
        /**
         * Hidden only when both flags are false; showName=false with showDistance=true still shows
         * a label.
         */
        val isHidden: Boolean
            get() = !showName && !showDistance
    }
}
