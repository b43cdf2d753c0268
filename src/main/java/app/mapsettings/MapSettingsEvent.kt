/*
 * Defines the closed set of events a map settings screen can emit: lifecycle signals, visibility
 * toggles that carry a Boolean state, dialog and navigation actions, and button clicks. Because
 * the class is sealed, a `when` over it can be exhaustive without an else branch.
 */
package app.mapsettings

import java.util.UUID

import map.MapType

import ui.map.mapsettings.MapSettingsAdapterItemModel

/**
 * Events with no payload are singleton objects, compared by identity. Events that carry values are
 * data classes, so two instances with equal fields are equal.
 */
sealed class MapSettingsEvent {
    object Start : MapSettingsEvent()
    object Stop : MapSettingsEvent()
    data class CurrentActivityVisibilityToggled(val visible: Boolean) : MapSettingsEvent()
    data class MessagesVisibilityToggled(val visible: Boolean) : MapSettingsEvent()
    data class DeviceLocationToggled(val isEnabled: Boolean) : MapSettingsEvent()
    data class DataFieldsVisibilityToggled(val visible: Boolean) : MapSettingsEvent()
    data class ScaleBarVisibilityToggled(val visible: Boolean) : MapSettingsEvent()
    object Reset : MapSettingsEvent()
    /**
     * Pairs the collection's UUID with its visibility value, so one event type serves every
     * collection.
     */
    data class CollectionToggled(val uuid: UUID, val isVisible: Boolean) : MapSettingsEvent()
    data class UnorganizedDataToggled(val isVisible: Boolean) : MapSettingsEvent()
    data class ViewAllButtonToggled(val allVisible: Boolean) : MapSettingsEvent()
    object Back : MapSettingsEvent()
    object Refresh : MapSettingsEvent()
    object Dismiss : MapSettingsEvent()
    object Close : MapSettingsEvent()
    object Open : MapSettingsEvent()
    object Confirm : MapSettingsEvent()
    object Cancel : MapSettingsEvent()
    data class LineToggled(val uuid: UUID, val isVisible: Boolean) : MapSettingsEvent()
    object Save : MapSettingsEvent()
    data class MapItemDeleteClicked(val packageId: String) : MapSettingsEvent()
    data class MapLayerClicked(val mapType: MapType, val value: Boolean) : MapSettingsEvent()
    data class MapTypeGoToMapsClicked(val mapType: MapType, val typeName: String) : MapSettingsEvent()
    object Retry : MapSettingsEvent()
    /**
     * Reuses the adapter item's ToggleType, so this single event covers every toggle row that the
     * enum names.
     */
    data class SettingsValueToggled(val toggleType: MapSettingsAdapterItemModel.Toggle.ToggleType, val value: Boolean) : MapSettingsEvent()
    object DownloadMapsClicked : MapSettingsEvent()
    object ChinaMapsModeClicked : MapSettingsEvent()
    object MapUpdatesClicked : MapSettingsEvent()
    object FilterLineClicked : MapSettingsEvent()
    object ShowMoreMapTypesClicked : MapSettingsEvent()
}
