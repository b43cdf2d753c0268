package forecastrequest

import devices.weather.ForecastRequestOption
import devices.weather.LandForecastType
import devices.weather.WeatherLocationOption
import ui.settings.units.CoordinateFormat
import ui.settings.units.Datum

/**
 * What the forecast request cart's screen hands its view model: the request it was opened with, an option chosen
 * on the option screen, the clicks on its rows and button, and changes of the coordinate settings and of the
 * device's reach.
 */
sealed class CartViewAction {
    /** The request the screen was opened with; a null location means the device's own location. */
    data class RequestForecast(
        val forecastType: LandForecastType,
        val marineEnabled: Boolean,
        val location: WeatherLocationOption?
    ) : CartViewAction()

    data class OptionSelected(val option: ForecastRequestOption) : CartViewAction()

    object TypeClick : CartViewAction()

    object MarineClick : CartViewAction()

    object LocationClick : CartViewAction()

    object ForecastClick : CartViewAction()

    data class CoordinateChanged(val coordinateFormat: CoordinateFormat, val datum: Datum) : CartViewAction()

    /** A null activation means that it is not known yet. */
    data class ReachChanged(val isConnected: Boolean, val isInReachActivated: Boolean?) : CartViewAction()
}
