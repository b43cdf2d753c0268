/*
 * Immutable state for the locations screen, where every field has a default, so the no-argument
 * constructor gives an empty list with the placeholder hidden.
 */
package app.weather2

import app.devices2.DeviceStatus
import app.units.WeatherUnitSettings

data class WeatherForecastLocationsViewState(
    val list: List<WeatherLocationAdapter.LocationItem> = emptyList(),
    val showNoLocationsPlaceHolder: Boolean = false,
    val deviceStatus: DeviceStatus = DeviceStatus(),
    val units: WeatherUnitSettings = WeatherUnitSettings()
)
