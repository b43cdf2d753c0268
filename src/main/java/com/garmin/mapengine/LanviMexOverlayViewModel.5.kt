package com.garmin.mapengine

import app.asset.AssetStream
import app.asset.AssetStreamQuery
import app.asset.AssetStreamState
import app.asset.TrackingRepository
import app.map.AnnotationKey
import com.garmin.mapengine.AnnotationOperation
import app.map.AssetLineKey
import app.map.BooleanStateProvider
import app.map.DistanceFormatter
import app.map.IdTable
import app.map.LineDisplayPrefs
import app.map.LineVisibilityOperation
import app.map.MapLineInfo
import app.map.MapLineStyleManager
import ui.map.MapOperation
import app.map.RealTimeId
import com.garmin.explore.assets.LineColor
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.mapengine.LanviMexOverlayLifecycleObserver.Filter
import device.unit.UnitId
import geo3.GeoPoint2dDegrees
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.transform
import app.activitysummary.Speed
import util.Option
import util.orNull

class LanviMexOverlayViewModel(
    private val trackingRepository: TrackingRepository,
    private val mapLineStyleManager: MapLineStyleManager,
    private val lineDisplayPrefs: LineDisplayPrefs,
    private val displayFormatter: DistanceFormatter,
    private val lineIdTable: IdTable<AssetLineKey>,
    private val annotationIdTable: IdTable<RealTimeId>,
    private val filter: Filter,
    private val module: BooleanStateProvider
) {

    private var currentState: AssetEvent = AssetEvent()

    data class AssetLabelSettings(
        val showName: Boolean,
        val showDistance: Boolean
    ) {
        val isHidden: Boolean
            get() = !this.showName && !this.showDistance
    }

    /**
     * Records the newest handheld position of the stream, keyed by the stream's device. The handheld
     * unit is the one already known for this device or else the last main handheld summary.
     */
    fun updateHandHeldLocations(
        stream: AssetStream,
        oldHandHeldLocations: Map<UnitId, AssetHeadState.HandHeldLocation>
    ): Map<UnitId, AssetHeadState.HandHeldLocation> {
        // A unit already recorded for this device wins over the summaries. Otherwise the last main
        // handheld summary supplies it.
        val unitId: UInt? = oldHandHeldLocations[stream.deviceId]?.unitId
            ?: stream.summaries.lastOrNull {
                it.assetType == ExploreLibrarySyncService.AssetType.ASSET_TYPE_MAIN_HANDHELD
            }?.unitId
        val latestEvent = stream.trackingEvents
            .filter { it.unitId == unitId }
            .maxByOrNull { it.timestamp }
        val location = latestEvent?.let {
            AssetHeadState.HandHeldLocation(GeoPoint2dDegrees(it.latitude, it.longitude), it.unitId)
        }
        // With no matching event the map is returned unchanged, so the last known position is
        // kept.
        return if (location != null) {
            oldHandHeldLocations + (stream.deviceId to location)
        } else {
            oldHandHeldLocations
        }
    }

    fun visibilityLineOperations(): Flow<MapOperation> =
        this.module.observeEnabled().map { LineVisibilityOperation(it) }

    fun mapOperations(): Flow<MapOperation> =
        merge(assetStates(), trackLineOperations())

    fun assetStates(): Flow<AnnotationOperation> =
        merge(
            getAssetUpdates().map { AssetOperation.AssetUpdated(it) },
            realtimeAssetStates().map { AssetOperation.RealtimeStateChanged(it) },
            this.lineDisplayPrefs.observeSettings().map { AssetOperation.LabelSettingsChanged(it) }
        ).scan(
            AnnotationStateUpdate(
                currentState.annotationState
                    ?: AnnotationState(labelSettings = this.lineDisplayPrefs.currentSettings),
                emptyList()
            )
        ) { state, operation ->
            applyAnnotationOperation(state.annotationState, operation)
        }.onEach {
            // Stored so that allAnnotationKeys and a later collection see the newest annotation
            // state.
            currentState = currentState.copy(annotationState = it.annotationState)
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
    ): AssetUpdates {
        val filteredAssetStates = value.filter {
            // Streams with neither events nor track points are dropped, so they never produce a
            // query and count as removed if they were kept before.
            !(it.eventCount == 0u && it.trackPointCount == 0u) &&
                (filter is Filter.Unfiltered || (filter is Filter.ShowAsset && filter.streamId == it.id))
        }
        // Ids kept in the previous pass but not in this one; all of them go out together in one
        // Removed update.
        val removedIds = acc.map { it.id }.minus(filteredAssetStates.map { it.id })
        val queries = filteredAssetStates.map { state ->
            val previousState = acc.firstOrNull { it.id == state.id }
            // A stream not seen before starts from zero, so its first query covers every point and
            // event it has.
            val previousTrackPoints = previousState?.trackPointCount ?: 0u
            val previousEvents = previousState?.eventCount ?: 0u
            // Each range asks only for indexes added since the last pass. With 5 points before and
            // 8 now, the range is 5..7. When the count has not grown, the range is null; this
            // check also stops the unsigned `count - 1u` from wrapping when the count is zero.
            AssetStreamQuery(
                state.id,
                if (previousTrackPoints >= state.trackPointCount) null
                else previousTrackPoints..(state.trackPointCount - 1u),
                if (previousEvents >= state.eventCount) null
                else previousEvents..(state.eventCount - 1u)
            ) to state.revision
        }
        val removals: List<AssetUpdate> = if (removedIds.isNotEmpty()) {
            listOf(AssetUpdate.Removed(removedIds.toSet()))
        } else {
            emptyList()
        }
        val streams = trackingRepository.queryAssets(queries.map { it.first })
        // Streams and queries are paired by position, and zip stops at the shorter list.
        val changes = streams.applyFilter(filter).zip(queries) { stream, _ -> AssetUpdate.Changed(stream) }
        return AssetUpdates(filteredAssetStates, removals + changes)
    }

    fun clear() {
        annotationIdTable.clear()
        lineIdTable.clear()
    }

    /** Splits the track into speed bands and styles each band's points with the asset's line color. */
    fun createLineSegments(
        lineId: Int,
        inputData: LineInputData,
        speedThreshold: Option<Speed>
    ): List<MapLineInfo.Segment> {
        // Tracks of two points or fewer produce no segments.
        if (inputData.track.points.size <= 2) {
            return emptyList()
        }
        val bands = inputData.track.segmentsBySpeed(speedThreshold.orNull())
        val style = mapLineStyleManager.styleFor(LineColor.fromValue(inputData.asset.color))
        return bands.map { (band, ranges) ->
            if (ranges.isEmpty()) {
                MapLineInfo.Segment(lineId, band, emptySet())
            } else {
                MapLineInfo.Segment(lineId, band, mapLineStyleManager.stylePoints(ranges, style).toSet())
            }
        }
    }

    fun List<AssetStream>.applyFilter(filter: Filter): List<AssetStream> =
        when (filter) {
            is Filter.Unfiltered -> this
            is Filter.ShowAsset -> map { stream ->
                stream.copy(
                    id = stream.id,
                    trackingEvents = stream.trackingEvents.filter { it.unitId == filter.unitId },
                    summaries = stream.summaries.filter { it.unitId == filter.unitId },
                    info = stream.info,
                    options = stream.options
                )
            }
        }

    fun getAssetUpdatesSource(): Flow<AssetUpdate> =
        trackingRepository.observeAssetStates()
            .distinctUntilChanged()
            .onEach { }
            .scan(AssetUpdates(emptyList(), emptyList())) { previous, states ->
                assetUpdatesScanner(states, filter, previous.states)
            }
            .onEach { }
            .transform { updates ->
                updates.updates.forEach { emit(it) }
            }

    fun allAnnotationKeys(): List<AnnotationKey> {
        val waypointKeys = (currentState.annotationState?.waypointAnnotations?.keys ?: emptySet())
            .map { AnnotationKey(MapAnnotationType.WAYPOINT, it) }
        val assetHeadKeys = (currentState.lineHeadAnnotationState?.assetHeadAnnotations?.keys ?: emptySet())
            .map { AnnotationKey(MapAnnotationType.ASSET_HEAD, it) }
        val keys = waypointKeys + assetHeadKeys
        currentState.realtimeState
        val realtimeKeys = emptySet<Long>()
            .map { AnnotationKey(MapAnnotationType.REALTIME_ASSET_HEAD, it) }
        return keys + realtimeKeys
    }
}
