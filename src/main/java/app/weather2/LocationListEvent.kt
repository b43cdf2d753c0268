/*
 * Events from the locations list screen, sealed so that handlers can match them exhaustively.
 * Location-specific events carry a nullable UUID, so handlers must allow a missing id.
 */
package app.weather2

import app.units.WeatherUnitSettings
import geo3.GeoPoint2dDegrees
import java.util.UUID

sealed class LocationListEvent {
    object AddLocationEvent : LocationListEvent()
    data class ClickLocationEvent(val locationUuid: UUID?) : LocationListEvent()
    data class UpdateLocationEvent(val locationUuid: UUID?) : LocationListEvent()
    data class DeleteLocationEvent(val locationUuid: UUID?) : LocationListEvent()
    data class UnitsChangeEvent(val units: WeatherUnitSettings) : LocationListEvent()

    data class UserLocationChangeEvent(val userLocation: GeoPoint2dDegrees) : LocationListEvent()
    /**
     * Connection state always arrives, but the activation flag is nullable and may be unknown.
     */
    data class DeviceConnectionActivationStateChangedEvent(
        val connected: Boolean,
        val isInReachActivated: Boolean?
    ) : LocationListEvent()

    object RefreshLocationsEvent : LocationListEvent()
    object LocationListOpenEvent : LocationListEvent()
}
