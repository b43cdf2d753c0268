/*
 * Defines the closed set of results a forecast request cart can produce, and each variant carries
 * only the data its outcome needs. Because the class is sealed, a `when` over
 * ForecastRequestCartResult can cover every variant without an else branch.
 */
package app.weather2

import app.devices2.DeviceStatus
import devices.weather.ForecastRequestOption
import devices.weather.ForecastRequestResponseStatus
import devices.weather.LandForecastType
import devices.weather.WeatherLocationOption
import java.util.UUID
import ui.settings.units.CoordinateFormat
import ui.settings.units.Datum

sealed class ForecastRequestCartResult {
    data class LoadCartResult(
        val forecastType: LandForecastType,
        val marineEnabled: Boolean,
        val location: WeatherLocationOption,
        val lockLocation: Boolean
    ) : ForecastRequestCartResult()

    data class DeviceStatusChangeResult(
        val deviceStatus: DeviceStatus
    ) : ForecastRequestCartResult()

    /**
     * The location UUID is nullable, so anything handling this result must handle a missing id.
     */
    data class ClickGetForecastResult(
        val responseStatus: ForecastRequestResponseStatus,
        val requestStartTime: Long,
        val locationUuid: UUID?
    ) : ForecastRequestCartResult()

    data class ClickOptionResult(
        val option: ForecastRequestOption
    ) : ForecastRequestCartResult()

    /**
     * DismissResult carries no data, so it is a single object and is matched by identity rather
     * than by field values.
     */
    object DismissResult : ForecastRequestCartResult()

    data class UpdateOptionResult(
        val updatedOption: ForecastRequestOption
    ) : ForecastRequestCartResult()

    /**
     * Coordinate format and datum always arrive together in one result.
     */
    data class UnitsChangeResult(
        val coordinateFormat: CoordinateFormat,
        val datum: Datum
    ) : ForecastRequestCartResult()

    object ResetResult : ForecastRequestCartResult()
}
