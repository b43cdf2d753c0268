/*
 * Holds the immutable state drawn by the forecast request cart screen. Its defaults describe a
 * basic land forecast with marine off, no labels, the button disabled and no loading indicator.
 * New states are made by copying with changed fields.
 */
package app.weather2

import androidx.annotation.StringRes
import app.devices2.DeviceStatus
import devices.weather.LandForecastType
import devices.weather.WeatherLocationOption
import ui.settings.units.CoordinateFormat
import ui.settings.units.Datum

data class WeatherForecastRequestCartViewState(
    val forecastType: LandForecastType = LandForecastType.Basic,
    val marineEnabled: Boolean = false,
    val location: WeatherLocationOption = WeatherLocationOption.MyLocation(),
    @StringRes val forecastTypeLabel: Int? = null,
    @StringRes val marineLabel: Int? = null,
    val locationLabel: String? = null,
    val lockLocation: Boolean = false,
    val coordinateFormat: CoordinateFormat? = null,
    val datum: Datum? = null,
    val deviceStatus: DeviceStatus = DeviceStatus(),
    val buttonLabel: String? = null,
    val buttonEnabled: Boolean = false,
    val showLoading: Boolean = false
)
