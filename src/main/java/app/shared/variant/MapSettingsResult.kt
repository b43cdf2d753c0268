/*
 * Lists the outcomes that map settings handling can produce, again as a sealed hierarchy. Each
 * result carries only what a view state change needs: loaded visibilities and settings, the line
 * models for the filter view, a new visibility list, one toggle value or a threshold. ClearResult,
 * ResetResult and CloseResult carry nothing.
 */
package app.shared.variant

import app.map.LineDisplaySettings
import com.garmin.explore.assets.Activity
import ui.collection.collectionitems.CollectionItemModel

sealed class MapSettingsResult {

    /**
     * Bundles the playback flag, visibilities, settings and activity so the state can be rebuilt
     * from one result.
     */
    data class LoadSettingsResult(
        val forPlayback: Boolean,
        val lineVisibilityList: List<LineVisibility>,
        val lineDisplaySettings: LineDisplaySettings,
        val activityType: Activity
    ) : MapSettingsResult()

    data class SetMapsFilteredResult(val mapTypeName: String) : MapSettingsResult()

    object ClearResult : MapSettingsResult()

    data class OpenLineFilterSettingsResult(val lineModels: List<CollectionItemModel>) :
        MapSettingsResult()

    object ResetResult : MapSettingsResult()

    /**
     * Carries the whole updated list, not just the changed entry.
     */
    data class ChangeLineVisibilityResult(val updatedLineVisibilityList: List<LineVisibility>) :
        MapSettingsResult()

    data class ChangeLineNamesVisibilityResult(val showNames: Boolean) :
        MapSettingsResult()

    data class ChangeLineDistanceVisibilityResult(val showDistances: Boolean) :
        MapSettingsResult()

    data class ChangeLineStatusVisibilityResult(val showStatus: Boolean) :
        MapSettingsResult()

    data class ChangeSpeedIndicatorThresholdResult(val newThreshold: Int) :
        MapSettingsResult()

    object CloseResult : MapSettingsResult()
}
