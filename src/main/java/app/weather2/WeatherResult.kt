/*
 * Sealed set of outcomes, each describing one change to the weather screen: loaded location
 * models, a new forecast selection, a device status, a clicked location, a deletion outcome, unit
 * settings, or the user's position. IdleResult and EmptyResult are payload-free singletons; the
 * rest are data classes, so results with equal fields compare equal.
 */
package app.weather2

import app.devices2.DeviceStatus
import app.units.WeatherUnitSettings
import app.weather.WeatherLocationModel
import devices.weather.LandForecastType
import devices.weather.WeatherLocationOption
import geo3.GeoPoint2dDegrees
import java.util.UUID

internal sealed class WeatherResult {
  internal object IdleResult : WeatherResult()

  internal data class LoadDataResult(val locationModels: List<WeatherLocationModel>) :
      WeatherResult()

  /**
   * Carries the same three fields as RefreshEffect: forecast type, marine flag and location.
   */
  internal data class UpdateLocationResult(
    val type: LandForecastType,
    val marineEnabled: Boolean,
    val location: WeatherLocationOption,
  ) : WeatherResult()

  internal object EmptyResult : WeatherResult()

  internal data class DeviceStatusChangeResult(val deviceStatus: DeviceStatus) : WeatherResult()

  /**
   * The uuid is nullable, so a click result can carry no location id.
   */
  internal data class ClickLocationResult(val locationUuid: UUID?) : WeatherResult()

  internal data class DeleteLocationResult(val receivedByDevice: Boolean) : WeatherResult()

  internal data class UnitsChangeResult(val units: WeatherUnitSettings) : WeatherResult()

  internal data class UserLocationChangeResult(val userLocation: GeoPoint2dDegrees) : WeatherResult()
}
