package com.garmin.mapengine

import app.asset.AssetStreamState
import app.asset.AssetSummaryModel
import app.asset.RealtimeLanviMexEvent
import app.asset.TrackingRepository
import flows.AssetEventFlow
import geomath.SegmentedLine
import app.map.AnnotationAction
import app.map.AssetLineKey
import app.map.DistanceFormatter
import app.map.IdTable
import app.map.LabelChange
import app.map2.LineStyleFactory
import app.map.MapLineEdit
import app.map.RealtimeLineKey
import mapcore.TimeSource
import maybe.MaybeValue
import units.DoubleMath
import units.TimeUtils

/**
 * The OverlayView model for asset tracking.
 */
class LanviMexOverlayViewModel(
    private val assetRepository: TrackingRepository,
    private val lineStyleSource: LineStyleFactory,
    private val clock: TimeSource,
    private val assetLabelDistanceFormatter: DistanceFormatter,
    private val assetEvents: IdTable<AssetLineKey>,
    private val assetIdFlow: IdTable<RealtimeLineKey>,
    private val eventFlow: AssetEventFlow<AssetState>
) {

    /**
     *  Which parts of an asset's label are shown on the map.
     */
    data class AssetLabelSettings(
        /**
         * Whether to show the name of the asset on the map.
         */
        val showName: Boolean,
        /**
         * Whether to show the distance to the asset on the map.
         */
        val showDistance: Boolean
    ) {
        // True when neither the name nor the distance is shown.
        val isHidden get() = !showName && !showDistance
    }

    /**
     * Every part defaults to null, so LanviMexState() is a valid empty starting state and
     * each part can be filled in separately.
     */
    internal data class LanviMexState(
        val annotationState: AnnotationState? = null,
        val realtimeAnnotationState: Placeholder? = null,
        val lineHeadAnnotationState: LineHeadAnnotationState? = null
    )

    /**
     * Has no members, so as realtimeAnnotationState it carries nothing beyond being null or
     * non-null.
     */
    internal class Placeholder

    /**
     * Realtime here holds a whole list of raw events, unlike LanviMexChange.Realtime, which
     * holds one AssetState.
     */
    internal sealed class LanviMexUpdate2 {
        /**
         * New realtime tracking events.
         */
        data class Realtime(
            val events: List<RealtimeLanviMexEvent>
        ) : LanviMexUpdate2()

        /**
         * An asset update operation.
         */
        data class AssetUpdates(val operation: AssetUpdate) : LanviMexUpdate2()
    }

    /**
     * Sealed, so a when over these subtypes must cover Realtime, AssetUpdates and Settings.
     */
    internal sealed class LanviMexChange {
        data class Realtime(val state: AssetState) : LanviMexChange()
        data class AssetUpdates(val operation: AssetUpdate) : LanviMexChange()
        /**
         * Label settings arrive as one case alongside data changes, so a settings change is
         * handled as a change of its own.
         */
        data class Settings(val settings: AssetLabelSettings) : LanviMexChange()
    }

    internal sealed class LineAttributesChange {
        data class Update(val state: AssetState) : LineAttributesChange()
        /**
         * The speed threshold and the tracks-on-map value always arrive together in one Settings
         * change.
         */
        data class Settings(
            val speedThreshold: MaybeValue<DoubleMath>,
            val tracksOnMap: MaybeValue<TimeUtils>
        ) : LineAttributesChange()
    }

    /**
     * Computed realtime state.
     */
    internal data class RealtimeLineSegmentsState(
        val lineAttributesState: RealtimeLineAttributesState,
        val lineOperations: List<MapLineEdit>,
        val lineAttributesOperations: List<MapLineEdit>,
        val lineVisibilityOperations: List<MapLineEdit>
    )

    /**
     * Summary and line points of an asset line.
     */
    internal data class LineAttributesInput(
        val summary: AssetSummaryModel,
        val segmentedLine: SegmentedLine)

    /**
     * Input states for drawing realtime input.
     */
    internal data class RealtimeLineAttributesState(
        val latestEvents: List<AssetState>,
        val speedThreshold: MaybeValue<DoubleMath>,
        val tracksOnMap: MaybeValue<TimeUtils>,
        val latestInputData: Map<RealtimeLineKey, LineAttributesInput>
    )

    /**
     * Pairs the resulting asset list with the label changes made to reach it.
     */
    internal data class NameAndDistanceLabelsScannerOutput(
        val state: AssetList,
        val changes: List<LabelChange>
    )

    internal data class RealtimeEventScannerOutput(
        val newStates: List<AssetState>,
        val stateChanges: List<AssetState>
    )

    internal data class AssetUpdateNewStateOperations(
        val newStates: List<AssetStreamState>,
        val operations: List<AssetUpdate>
    )

    /**
     * Pairs the resulting annotation state with the actions made to reach it.
     */
    internal data class PersistentAssetStatesOperations(
        val state: AnnotationState,
        val operations: List<AnnotationAction>
    )

}
