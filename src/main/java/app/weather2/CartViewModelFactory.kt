/*
 * Builds a ViewModelProvider.Factory tied to one unit id that creates a
 * WeatherForecastRequestCartViewModel from the dependencies held here plus that unit id. Each
 * create call constructs a new view model without consulting modelClass, and casts the result to
 * T.
 */
package app.weather2

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.bearing.format.CoordinateFormatter
import app.settings3.CoroutineDispatcherProvider
import app.settings3.SchedulerProvider
import analytics4.EventTracker
import devices.weather.WeatherDataSource
import device.unit.UnitId
import inject.weather.WeatherDelegate
import location.ExploreLocationManager
import ui.devices.weather.WeatherForecastRequestCartViewModel
import ui.feedback.FeedbackTriggersRepository

/**
 * Holds the dependencies passed unchanged into every view model that the returned factories build.
 */
class CartViewModelFactory(
    private val resources: Resources,
    private val coordinateFormatter: CoordinateFormatter,
    private val weatherDataSource: WeatherDataSource,
    private val inReachWeatherManager: WeatherDelegate,
    private val schedulers: SchedulerProvider,
    private val dispatchers: CoroutineDispatcherProvider,
    private val eventAnalytics: EventTracker,
    private val feedbackTriggersRepository: FeedbackTriggersRepository,
    private val exploreLocationManager: ExploreLocationManager
) {
    /**
     * Each call returns a new anonymous factory that captures unitId, so each unit's view models
     * come from their own factory.
     */
    fun createFactory(unitId: UnitId): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The unqualified exploreLocationManager also resolves to this class's property,
                // because the anonymous factory declares no member of that name.
                return WeatherForecastRequestCartViewModel(
                    resources = this@CartViewModelFactory.resources,
                    coordinateFormatter = this@CartViewModelFactory.coordinateFormatter,
                    weatherDataSource = this@CartViewModelFactory.weatherDataSource,
                    inReachWeatherManager = this@CartViewModelFactory.inReachWeatherManager,
                    schedulers = this@CartViewModelFactory.schedulers,
                    dispatchers = this@CartViewModelFactory.dispatchers,
                    eventAnalytics = this@CartViewModelFactory.eventAnalytics,
                    feedbackTriggersRepository = this@CartViewModelFactory.feedbackTriggersRepository,
                    exploreLocationManager = exploreLocationManager,
                    unitId = unitId
                ) as T
            }
        }
    }
}
