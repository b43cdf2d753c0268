package com.garmin.mapengine

import app.asset.AssetStream
import app.asset.AssetStreamRowId
import app.asset.AssetSummaryModel
import app.asset.LanviMexEvent
import app.asset.RealtimeLanviMexEvent
import app.asset.TrackingRepository
import device.unit.UnitId
import flow.AssetEventFlow
import geo3.GeoPoint2dDegrees
import app.map.AssetLineKey
import app.map.DistanceFormatter
import app.map.IdTable
import app.map.LineDisplayPrefs
import app.map2.LineStyleFactory
import app.map.MapAnnotation2
import app.map.MapLineEdit
import app.map.RealtimeLineKey
import com.google.common.math.DoubleMath
import optional.MaybeValue
import tracking.TrackingKey

class LanviMexOverlayViewModel(
    private val assetRepository: TrackingRepository,
    private val lineStyleSource: LineStyleFactory,
    private val clock: LineDisplayPrefs,
    private val assetLabelDistanceFormatter: DistanceFormatter,
    private val lifecycleCallback: LanviMexOverlayLifecycleObserver.Callback,
    private val eventFlow: AssetEventFlow<AssetState>,
) {
    /**
     * Stored lines and realtime lines use separate tables, so each key type gets its own table.
     */
    private val assetEvents = IdTable<AssetLineKey>()
    private val assetIdFlow = IdTable<RealtimeLineKey>()

    /**
     * Reading this before it is first assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var currentEvent: AssetEvent

    companion object

    data class AssetLabelSettings(
        val showName: Boolean,
        val showDistance: Boolean,
    ) {
        /** True when neither the name nor the distance is shown. */
        val isHidden get() = !showName && !showDistance
    }

    /** Labels of the asset lines, realtime tracks and handheld positions. */
    data class AssetLabelState(
        val lines: Map<AssetLineKey, Line> = emptyMap(),
        val realtimePoints: Map<RealtimeLineKey, List<GeoPoint2dDegrees>> = emptyMap(),
        val settings: AssetLabelSettings,
        val handheldLocations: Map<UnitId, HandheldPosition> = emptyMap(),
    ) {
        /**
         * Pairs the last known position with the tracking key it was reported under.
         */
        data class HandheldPosition(
            val position: GeoPoint2dDegrees,
            val trackingIndex: TrackingKey,
        )

        /**
         * Both events default to null, so a line can exist before any event is attached to it.
         */
        data class Line(
            val unitId: UnitId,
            val name: String = "",
            val latestEvent: LanviMexEvent? = null,
            val previousEvent: LanviMexEvent? = null,
        )
    }

    /** An update to the currently-tracked assets */
    sealed class AssetUpdate {

        /** Remove all data with the specified row identifiers */
        data class Remove(val rowIds: Set<AssetStreamRowId>) : AssetUpdate()

        /** Add new data from the given asset stream */
        data class Append(val assetStream: AssetStream) : AssetUpdate()
    }

    /**
     * Every field has a default, so AnnotationState() is a valid empty state. Annotations show
     * unless displayAnnotations is set to false.
     */
    data class AnnotationState(
        val summaries: Map<RealtimeLineKey, AssetSummaryModel> = emptyMap(),
        val events: Map<AssetLineKey, LanviMexEvent> = emptyMap(),
        val realtimeEvents: Map<RealtimeLineKey, RealtimeLanviMexEvent> = emptyMap(),
        val annotations: Map<Long, MapAnnotation2> = emptyMap(),
        val displayAnnotations: Boolean = true,
    )

    /**
     * Neither field has a default, so the asset data and the speed threshold must both be
     * supplied.
     */
    data class LineAttributesState(
        val latestInputData: Map<AssetLineKey, AssetSegment>,
        val speedThresholdValue: MaybeValue<DoubleMath>,
    )

    /**
     * Holds the new line state together with the map line edits that go with it.
     */
    data class PersistentSpeedThreshold(
        val state: LineAttributesState,
        val operations: List<MapLineEdit>,
    )

    /** An update to the currently-tracked assets and their annotations */
    sealed class AnnotationOperation {

        /**
         * Carries the same AssetUpdate type that LineAttributesOperation.AssetUpdates carries.
         */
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
    sealed class LineAttributesOperation {

        data class AssetUpdates(
            val update: AssetUpdate,
        ) : LineAttributesOperation()

        data class SettingsUpdate(
            val speedThreshold: MaybeValue<DoubleMath>,
        ) : LineAttributesOperation()
    }

    class Marker
}
