/*
 * One-off effects for the map settings screen: navigation, error, empty and progress displays, and
 * dialogs. Only the delete-type dialog carries data, the map type to delete.
 */
package app.mapsettings2

import map.MapType

sealed class MapSettingsEffect {
    object NavigateBackEffect : MapSettingsEffect()
    object ShowAddMapTypeEffect : MapSettingsEffect()
    object ShowMapPackageEffect : MapSettingsEffect()
    object ShowErrorEffect : MapSettingsEffect()
    object ShowEmptyStateEffect : MapSettingsEffect()
    object ShowProgressEffect : MapSettingsEffect()
    data class ShowDeleteTypeDialogEffect(
        val mapType: MapType,
    ) : MapSettingsEffect()
}
