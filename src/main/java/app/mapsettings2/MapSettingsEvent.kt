/*
 * Actions sent into the map settings flow. Each is a singleton object, or a data class carrying
 * the map type, package id or visibility flag that action needs.
 */
package app.mapsettings2

import map.MapType

sealed class MapSettingsEvent {
    object BackEvent : MapSettingsEvent()
    object RefreshEvent : MapSettingsEvent()
    object AddMapTypeEvent : MapSettingsEvent()
    object DismissEvent : MapSettingsEvent()
    object ClearErrorEvent : MapSettingsEvent()
    object CancelDeleteEvent : MapSettingsEvent()
    object OpenMapSettingsEvent : MapSettingsEvent()
    /**
     * mapType defaults to null, so LoadItemsEvent() can be sent without choosing a map type.
     */
    data class LoadItemsEvent(val mapType: MapType? = null) : MapSettingsEvent()
    data class DeleteMapPackageEvent(val packageId: String) : MapSettingsEvent()
    data class ConfirmedDeleteMapTypeEvent(val mapType: MapType) : MapSettingsEvent()
    data class ToggleMapLayerVisibilityEvent(
        val mapType: MapType,
        val showOnMap: Boolean
    ) : MapSettingsEvent()
}
