/*
 * Keeps the weather screen's shared dependencies. For each unit it builds a
 * ViewModelProvider.Factory that passes them, with that unit's id, into a new WeatherViewModel.
 */
package weather

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.settings3.SchedulerProvider
import app.units.UnitPreferences
import device.unit.UnitId
import devices.weather.WeatherDataSource
import ui.devices.weather.WeatherValueFormatter
import ui.devices.weather.WeatherViewModel
import util.DispatcherProvider

/**
 * Makes the weather screen's view model factory for one unit.
 */
class WeatherViewModelFactory(
    private val resources: Resources,
    private val weatherDataSource: WeatherDataSource,
    private val weatherValueFormatter: WeatherValueFormatter,
    private val unitsSettingsRepository: UnitPreferences,
    private val schedulers: SchedulerProvider,
    private val dispatchers: DispatcherProvider,
) {
    /**
     * Each call returns a separate factory bound to unitId. The provider calls its create only
     * when no view model is stored yet for the key.
     */
    fun create(unitId: UnitId): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        // modelClass is not consulted: every request gets a WeatherViewModel, cast to T.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = WeatherViewModel(
            resources, weatherDataSource, weatherValueFormatter, unitsSettingsRepository, schedulers, dispatchers, unitId
        ) as T
    }
}
