/*
 * Outcomes of handling map settings actions. These range from plain markers such as success,
 * failure, empty or no-op to lists of adapter items ready to display.
 */
package app.mapsettings2

import map.MapType
import ui.map.mapsettings.MapSettingsAdapterItemModel

sealed class MapSettingsResult {
    object SuccessResult : MapSettingsResult()
    object FailureResult : MapSettingsResult()
    object DeleteCompleteResult : MapSettingsResult()
    object NoOpResult : MapSettingsResult()
    object ToggleResult : MapSettingsResult()
    object EmptyResult : MapSettingsResult()
    object ClearResult : MapSettingsResult()
    object CancelResult : MapSettingsResult()
    /**
     * Carries only the item list, with no map type attached.
     */
    data class LoadMapTypeItemsResult(
        val list: List<MapSettingsAdapterItemModel>
    ) : MapSettingsResult()
    /**
     * Package items also carry the map type they belong to and its display name, so the screen can
     * label the list.
     */
    data class LoadMapPackageItemsResult(
        val list: List<MapSettingsAdapterItemModel>,
        val mapType: MapType,
        val mapTypeName: String,
    ) : MapSettingsResult()
    data class DeleteMapTypeResult(val mapType: MapType) : MapSettingsResult()
}
