/*
 * Keeps the cart state in a BehaviorRelay, so new subscribers get the latest state straight away.
 * Effects go through a PublishRelay, so an effect sent while nothing is subscribed is lost.
 * dispatchEvent turns each action into a ForecastRequestCartResult, and reduce turns that result
 * into a new state or an effect. The forecast click is the one asynchronous path. requestForecast
 * marks the state as loading, sendRequest runs on the IO dispatcher, and the answer comes back
 * through reduce as ClickGetForecastResult.
 */
package ui.devices.weather

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.ExploreAnalytics
import analytics4.EventTracker
import app.bearing.format.CoordinateFormatter
import app.devices2.DeviceStatus
import app.inreach.model.GeoPoint2
import app.inreach.model.LocationSource
import app.settings3.CoroutineDispatcherProvider
import app.settings3.SchedulerProvider
import app.weather.toForecastType
import app.weather2.CartViewEffect
import app.weather2.ForecastRequestCartResult
import app.weather2.WeatherForecastRequestCartViewState
import com.garmin.android.apps.explore.R
import com.garmin.explore.devicedefs.smart.Weather
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import device.unit.UnitId
import devices.weather.ForecastRequestOption
import devices.weather.ForecastRequestResponseStatus
import devices.weather.LandForecastType
import devices.weather.WeatherDataSource
import devices.weather.WeatherLocationOption
import forecastrequest.CartViewAction
import geo.toGeoPoint2dDegrees
import geo3.GeoUtils
import geo3.toGeoDatum
import inject.weather.WeatherDelegate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import location.ExploreLocationManager
import io.reactivex.Observable
import timber.log.Timber
import ui.feedback.FeedbackTriggersRepository
import java.util.UUID

/**
 * The forecast request cart of one device: the forecast type, the marine option and the location that a request
 * asks for, and the request itself. The screen's actions become results, which are reduced into the view state
 * or turned into one-off effects: open an option's screen, leave once the request went through, or show the
 * request's error.
 */
class WeatherForecastRequestCartViewModel(
    private val resources: Resources,
    private val coordinateFormatter: CoordinateFormatter,
    private val weatherDataSource: WeatherDataSource,
    private val inReachWeatherManager: WeatherDelegate,
    private val schedulers: SchedulerProvider,
    private val dispatchers: CoroutineDispatcherProvider,
    private val eventAnalytics: EventTracker,
    private val feedbackTriggersRepository: FeedbackTriggersRepository,
    private val exploreLocationManager: ExploreLocationManager,
    private val unitId: UnitId
) : ViewModel() {

    /**
     * The relay starts with a default state that has already been labelled, so the first state a
     * subscriber sees already has its labels and button state.
     */
    private val stateRelay = BehaviorRelay.createDefault(label(WeatherForecastRequestCartViewState()))
    private val effectRelay = PublishRelay.create<CartViewEffect>()

    /**
     * hide() exposes only the Observable side, so callers cannot push states or effects into the
     * relays.
     */
    val state: Observable<WeatherForecastRequestCartViewState> = stateRelay.hide()
    val effects: Observable<CartViewEffect> = effectRelay.hide()

    /**
     * Every reduction starts from this latest published state.
     */
    private val currentState: WeatherForecastRequestCartViewState
        get() = stateRelay.value ?: WeatherForecastRequestCartViewState()

    /**
     * Most actions become a result for reduce. A RequestForecast without a location defaults to
     * the user's location and leaves the location unlocked.
     */
    fun dispatchEvent(action: CartViewAction) {
        when (action) {
            is CartViewAction.RequestForecast -> reduce(
                ForecastRequestCartResult.LoadCartResult(
                    forecastType = action.forecastType,
                    marineEnabled = action.marineEnabled,
                    location = action.location ?: WeatherLocationOption.MyLocation(),
                    // A request for a given location (a refresh) keeps that location.
                    lockLocation = action.location != null
                )
            )
            is CartViewAction.OptionSelected -> reduce(ForecastRequestCartResult.UpdateOptionResult(action.option))
            // An option click carries the option's current value, so the option screen opens with
            // the current choice.
            CartViewAction.TypeClick ->
                reduce(ForecastRequestCartResult.ClickOptionResult(ForecastRequestOption.Type(currentState.forecastType)))
            CartViewAction.MarineClick ->
                reduce(ForecastRequestCartResult.ClickOptionResult(ForecastRequestOption.Marine(currentState.marineEnabled)))
            CartViewAction.LocationClick ->
                reduce(ForecastRequestCartResult.ClickOptionResult(ForecastRequestOption.Location(currentState.location)))
            // The forecast click skips reduce here, because it first has to mark the state as
            // loading and send the request.
            CartViewAction.ForecastClick -> requestForecast()
            is CartViewAction.CoordinateChanged ->
                reduce(ForecastRequestCartResult.UnitsChangeResult(action.coordinateFormat, action.datum))
            is CartViewAction.ReachChanged -> reduce(
                ForecastRequestCartResult.DeviceStatusChangeResult(
                    DeviceStatus(isConnected = action.isConnected, isInreachActivated = action.isInReachActivated)
                )
            )
        }
    }

    /**
     * viewModelScope runs on the main dispatcher by default, so the reduce that follows a request
     * runs on the main thread, like the one-off actions.
     */
    private fun reduce(result: ForecastRequestCartResult) {
        val state = currentState
        val newState = when (result) {
            is ForecastRequestCartResult.LoadCartResult -> state.copy(
                forecastType = result.forecastType,
                marineEnabled = result.marineEnabled,
                location = result.location,
                lockLocation = result.lockLocation
            )
            is ForecastRequestCartResult.DeviceStatusChangeResult -> state.copy(deviceStatus = result.deviceStatus)
            is ForecastRequestCartResult.ClickOptionResult -> {
                // An option click changes no state and only asks the screen to open that option.
                effectRelay.accept(CartViewEffect.OpenOptionViewEffect(result.option))
                state
            }
            is ForecastRequestCartResult.UpdateOptionResult -> when (val option = result.updatedOption) {
                is ForecastRequestOption.Type -> state.copy(forecastType = option.type)
                is ForecastRequestOption.Marine -> state.copy(marineEnabled = option.enabled)
                is ForecastRequestOption.Location -> state.copy(location = option.location)
            }
            is ForecastRequestCartResult.UnitsChangeResult ->
                state.copy(coordinateFormat = result.coordinateFormat, datum = result.datum)
            is ForecastRequestCartResult.ClickGetForecastResult -> {
                // A successful request sends only the no-op effect. Any other status sends the
                // error effect, carrying the status, the request's start time and the resolved
                // location's UUID, which is null for the user's location.
                if (result.responseStatus == ForecastRequestResponseStatus.OK) {
                    effectRelay.accept(CartViewEffect.NoopEffect)
                } else {
                    effectRelay.accept(
                        CartViewEffect.ErrorViewEffect(result.responseStatus, result.requestStartTime, result.locationUuid)
                    )
                }
                // Loading is cleared whatever the outcome, so label enables the button again.
                state.copy(showLoading = false)
            }
            // Both results only clear the loading flag and keep the chosen options.
            ForecastRequestCartResult.DismissResult, ForecastRequestCartResult.ResetResult -> state.copy(showLoading = false)
        }
        // Every state passes through label, which recomputes the labels and sets buttonEnabled.
        // The button is enabled only when the device is connected, inReach activation is exactly
        // true (null counts as off) and nothing is loading.
        stateRelay.accept(label(newState))
    }

    /**
     * Sends the cart's request to the device and waits for its answer; a request that fails or is cancelled counts
     * as a generic error.
     */
    private fun requestForecast() {
        // The request uses this snapshot, so options changed while a request is in flight do not
        // alter it.
        val request = currentState
        // A second forecast click while one request is loading is ignored.
        if (request.showLoading) return
        // Publishing the loading state before launching disables the button at once, because label
        // requires showLoading to be false.
        stateRelay.accept(label(request.copy(showLoading = true)))
        // The start time is taken before sending, so the error effect can report when the attempt
        // began.
        val requestStartTime = System.currentTimeMillis()
        // Analytics and the feedback trigger are recorded on every attempt, before its outcome is
        // known.
        eventAnalytics.logEvent(ExploreAnalytics.Event.RequestInreachForecast, request.analyticsType())
        feedbackTriggersRepository.recordTriggerEvent(FeedbackTriggersRepository.TriggerEvent.ForecastRequested)
        viewModelScope.launch {
            // The answer is split into its status and the optional location UUID. A failure yields
            // GENERIC with no UUID.
            val (status, locationUuid) = try {
                withContext(dispatchers.io) { sendRequest(request) }
            } catch (e: Exception) {
                Timber.e(e)
                ForecastRequestResponseStatus.GENERIC to null
            }
            reduce(ForecastRequestCartResult.ClickGetForecastResult(status, requestStartTime, locationUuid))
        }
    }

    /**
     * When the user's location is chosen and the last known point is not valid, this returns
     * FAILED_TO_GET_GPS_POSITION without contacting the device. The last known point is passed to
     * resolveLocation for either kind of location.
     */
    private suspend fun sendRequest(request: WeatherForecastRequestCartViewState): Pair<ForecastRequestResponseStatus, UUID?> {
        val userLocation = exploreLocationManager.lastKnownPoint
        if (request.location is WeatherLocationOption.MyLocation && !GeoUtils.isValid(userLocation)) {
            return ForecastRequestResponseStatus.FAILED_TO_GET_GPS_POSITION to null
        }
        val location = weatherDataSource.resolveLocation(
            unitId, request.location, GeoPoint2(userLocation.latitudeDegrees, userLocation.longitudeDegrees)
        )
        // Only a resolved Fixed location has a UUID to report.
        val locationUuid = (location as? LocationSource.Fixed)?.uuid
        // The land type always comes first and marine is appended when enabled, so Premium with
        // marine asks for the premium type followed by MARINE.
        val types = listOf(request.forecastType.toForecastType()) +
            if (request.marineEnabled) listOf(Weather.Forecast.Type.MARINE) else emptyList()
        // first suspends until the stream emits a result that is not Pending. A Complete result
        // maps its response status, and any other result counts as GENERIC. If the stream ends
        // with nothing but Pending, first throws NoSuchElementException, which requestForecast
        // turns into GENERIC.
        val status = when (val result = inReachWeatherManager.observeForecasts(unitId, location, types)
            .first { it !is WeatherDelegate.ForecastResult.Pending }) {
            is WeatherDelegate.ForecastResult.Complete ->
                ForecastRequestResponseStatus.toForecastRequestResponseStatus(result.response.status)
            else -> ForecastRequestResponseStatus.GENERIC
        }
        return status to locationUuid
    }

    /**
     * Maps the land type and the marine flag to one of the four analytics types, so Basic with
     * marine gives BasicMarine.
     */
    private fun WeatherForecastRequestCartViewState.analyticsType(): ExploreAnalytics.Parameter.ForecastRequestType =
        when (forecastType) {
            LandForecastType.Basic ->
                if (marineEnabled) ExploreAnalytics.Parameter.ForecastRequestType.BasicMarine
                else ExploreAnalytics.Parameter.ForecastRequestType.Basic
            LandForecastType.Premium ->
                if (marineEnabled) ExploreAnalytics.Parameter.ForecastRequestType.PremiumMarine
                else ExploreAnalytics.Parameter.ForecastRequestType.Premium
        }

    /** The rows' labels and the button's, which follow the chosen options and the device's reach. */
    private fun label(state: WeatherForecastRequestCartViewState): WeatherForecastRequestCartViewState =
        state.copy(
            forecastTypeLabel = when (state.forecastType) {
                // The forecast type row shows a string resource id, not text; the location label,
                // by contrast, is already resolved text.
                LandForecastType.Basic -> R.string.label_weather_forecast_type_basic
                LandForecastType.Premium -> R.string.label_weather_forecast_type_premium
            },
            marineLabel = if (state.marineEnabled) R.string.label_weather_forecast_marine else R.string.label_off,
            locationLabel = locationLabel(state),
            buttonLabel = resources.getString(R.string.label_weather_forecast_request),
            buttonEnabled = state.deviceStatus.isConnected && state.deviceStatus.isInreachActivated == true &&
                !state.showLoading
        )

    /**
     * The user's location gets a fixed string. A fixed location shows its name, or its formatted
     * coordinates when the name is null or empty. The coordinates use the state's format and
     * datum, falling back to DEGREES and WGS84 until a CoordinateChanged action sets them.
     */
    private fun locationLabel(state: WeatherForecastRequestCartViewState): String? =
        when (val location = state.location) {
            is WeatherLocationOption.MyLocation -> resources.getString(R.string.label_weather_forecast_location_my_location)
            is WeatherLocationOption.Fixed -> location.name?.takeIf { it.isNotEmpty() } ?: with(coordinateFormatter) {
                location.point.toGeoPoint2dDegrees().formatPoint(
                    format = state.coordinateFormat ?: ui.settings.units.CoordinateFormat.DEGREES,
                    datum = state.datum?.toGeoDatum() ?: geomath.GeoDatum.WGS84
                ).formatWhitespace()
            }
        }
}
