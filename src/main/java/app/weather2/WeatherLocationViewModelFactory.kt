/*
 * Builds ViewModelProvider.Factory objects that create WeatherForecastLocationsViewModel for one
 * device unit. The four dependencies are shared by every factory this class makes, while each call
 * to createFactory captures its own UnitId.
 */
package app.weather2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.units.UnitPreferences
import device.unit.UnitId
import devices.weather.WeatherDataSource
import inject.weather.WeatherDelegate
import ui.devices.weather.WeatherForecastLocationsViewModel
import ui.devices.weather.WeatherValueFormatter

class WeatherLocationViewModelFactory(
    private val weatherDataSource: WeatherDataSource,
    private val inReachWeatherManager: WeatherDelegate,
    private val weatherValueFormatter: WeatherValueFormatter,
    private val unitsSettingsRepository: UnitPreferences
) {

    fun createFactory(unitId: UnitId): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return WeatherForecastLocationsViewModel(
                        weatherDataSource,
                        inReachWeatherManager,
                        weatherValueFormatter,
                        unitsSettingsRepository,
                        unitId
                ) as T
            }
        }
    }
}
