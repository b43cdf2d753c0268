package ui.devices.weather

import android.content.res.Resources

import androidx.lifecycle.ViewModel

import com.garmin.android.apps.explore.R
import com.garmin.explore.devicedefs.smart.Weather
import com.jakewharton.rxrelay2.PublishRelay

import network.connectivity.ConnectionState

import device.unit.UnitId

import devices.weather.LandForecastType
import devices.weather.WeatherDataSource

import app.weather2.ForecastAdapter
import app.weather.LandForecastModel
import app.weather.MarineForecastModel
import app.weather2.WeatherEffect
import forecast.WeatherEvent
import app.weather2.WeatherResult
import app.weather2.WeatherViewState
import forecast.backgroundResOf
import forecast.descriptionResOf
import forecast.iconResOf
import forecast.windIconResOf

import geo.Position

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import kotlin.math.abs
import kotlin.math.roundToInt

import kotlinx.coroutines.rx2.rxSingle

import model.DaySummary
import model.LandForecast
import model.MarineForecast
import model.WeatherLocation
import model.hasCurrentConditions
import model.hasLandForecast
import model.hasMarineForecast
import app.weather.isLandForecastExpired
import model.isMarineForecastEnabled
import app.weather.isMarineForecastExpired
import model.isSendingRequest
import model.isWaitingForResponse
import app.weather.toLandForecastType
import model.toWeatherLocationOption

import relay.StateRelay

import ui.settings.units.WindSpeed

import app.units.UnitPreferences
import units.UnitsSettingsRepository

import util.DispatcherProvider
import util.RelayProperty
import app.settings3.SchedulerProvider
import util.dayIndexOf
import util.isDifferentDay
import util.setDate

/**
 * ViewModel for weather
 *
 * @param resources Android resources for getting localized strings.
 * @param weatherDataSource Weather data source
 * @param weatherValueFormatter Weather value formatter
 * @param unitsSettingsRepository Units settings repository
 * @param schedulers Schedulers
 * @param dispatchers Coroutine dispatchers
 * @param unitId Unit identifier
 */
class WeatherViewModel(
    private val resources: Resources,
    private val weatherDataSource: WeatherDataSource,
    private val weatherValueFormatter: WeatherValueFormatter,
    private val unitsSettingsRepository: UnitsSettingsRepository,
    private val schedulers: SchedulerProvider,
    private val dispatchers: DispatcherProvider,
    internal val unitId: UnitId
) : ViewModel() {

    /**
     * Set when a location is loaded and read by reduce. Results reduced before the first load see
     * null.
     */
    private var weatherLocation: WeatherLocation? = null
    /**
     * Last device position, set only by reduce on PositionChanged, and used to format the location
     * distance.
     */
    private var location: Position? = null

    private val disposables = CompositeDisposable()
    private val stateRelay: StateRelay<WeatherViewState> = StateRelay.createDefault(WeatherViewState())
    val stateObservable: Observable<WeatherViewState> = stateRelay.hide()
    /**
     * Reads the relay's current value. The event handlers read it synchronously to find items and
     * indexes.
     */
    val viewState: WeatherViewState by RelayProperty(stateRelay)

    private val effectRelay: PublishRelay<WeatherEffect> = PublishRelay.create()
    val effectObservable: Observable<WeatherEffect> = effectRelay.hide()
    private val eventRelay: PublishRelay<WeatherEvent> = PublishRelay.create()

    init {
        // Pipe all events into a single shared stream of results.
        val results = eventRelay
            .doOnNext { }
            .compose(eventToResult())
            .doOnNext { }
            .publish()

        // The results stream is published, so each event runs through eventToResult once and both
        // subscribers share the results. connect() is called only after the view-state and effect
        // subscribers are attached. Connecting earlier would let results go by before the second
        // subscriber is attached.
        disposables.add(results.compose(resultToViewState()).subscribe(stateRelay))
        disposables.add(results.compose(resultToViewEffect()).subscribe(effectRelay))
        disposables.add(results.connect())
    }

    override fun onCleared() {
        super.onCleared()

        // Disposes the result pipeline and both relay subscriptions. Events sent after this
        // produce no state or effects.
        disposables.clear()
    }

    /**
     * Sends an event from the view into the event stream.
     */
    fun sendEvent(event: WeatherEvent) = eventRelay.accept(event)

    /**
     * Selects the saved location with the given id, or the current location if no id is given.
     */
    suspend fun selectLocation(stringUuid: String?) {
        // A null id selects the current location rather than a saved one.
        if (stringUuid != null) {
            weatherDataSource.selectLocation(stringUuid)
            return
        }
        weatherDataSource.selectCurrentLocation()
    }

    /**
     * Transform the upstream events into results.
     */
    fun eventToResult(): ObservableTransformer<WeatherEvent, WeatherResult> = ObservableTransformer { upstream ->
        upstream.publish { events ->
            Observable.mergeArray<WeatherResult>(
                events.ofType(WeatherEvent.LoadData::class.java).compose(onLoadData()),
                events.ofType(WeatherEvent.ClickInfo::class.java).compose(onClickInfo()),
                events.ofType(WeatherEvent.ClickForecastOptions::class.java).compose(onClickForecastOptions()),
                events.ofType(WeatherEvent.DismissErrorPositive::class.java).compose(onClickDismissError()),
                events.ofType(WeatherEvent.DismissErrorNegative::class.java).compose(onClickDismissError()),
                events.ofType(WeatherEvent.DismissErrorNeutral::class.java).compose(onClickDismissError()),
                events.ofType(WeatherEvent.SelectLandForecast::class.java).compose(onSelectLandForecast()),
                events.ofType(WeatherEvent.SelectDay::class.java).compose(onSelectDay()),
                events.ofType(WeatherEvent.SelectMarineForecast::class.java).compose(onSelectMarineForecast()),
                events.ofType(WeatherEvent.UpdateLandForecastPosition::class.java)
                    .compose(onUpdateLandForecastPosition()),
                events.ofType(WeatherEvent.UpdateMarineForecastPosition::class.java)
                    .compose(onUpdateMarineForecastPosition()),
                events.ofType(WeatherEvent.UnitsChanged::class.java).compose(onUnitsChanged()),
                events.ofType(WeatherEvent.PositionChanged::class.java).compose(onPositionChanged()),
                events.ofType(WeatherEvent.ConnectionChanged::class.java).compose(onConnectionChanged()),
                events.ofType(WeatherEvent.LandForecastsReady::class.java).compose(onLandForecastsReady()),
                events.ofType(WeatherEvent.MarineForecastsReady::class.java).compose(onMarineForecastsReady()),
                events.ofType(WeatherEvent.DaySummariesReady::class.java).compose(onDaySummariesReady())
            )
        }
    }

    /**
     * Reduce the results into view states.
     */
    fun resultToViewState(): ObservableTransformer<WeatherResult, WeatherViewState> = ObservableTransformer { upstream ->
        upstream.scan(viewState) { state, result -> reduce(state, result) }
            .distinctUntilChanged()
    }

    /**
     * Convert the results that need one into view effects.
     */
    fun resultToViewEffect(): ObservableTransformer<WeatherResult, WeatherEffect> = ObservableTransformer { upstream ->
        upstream
            .filter { result ->
                result is WeatherResult.ShowInfo ||
                    result is WeatherResult.ShowForecastOptions ||
                    result is WeatherResult.DismissDialog && result.dialogId != null ||
                    result is WeatherResult.LandForecastsScrolled && result.index != -1 ||
                    result is WeatherResult.MarineForecastsScrolled && result.index != -1 ||
                    result is WeatherResult.DaySummariesScrolled && result.index != -1
            }
            .map<WeatherEffect> { result ->
                when (result) {
                    is WeatherResult.ShowInfo -> WeatherEffect.ShowInfo
                    is WeatherResult.ShowForecastOptions -> WeatherEffect.ShowForecastOptions(
                        result.landForecastType,
                        result.marineForecastEnabled,
                        result.locationOption
                    )
                    is WeatherResult.DismissDialog -> WeatherEffect.DismissDialogs(
                        result.dialogId!!,
                        listOf(TAG_LAND_FORECAST, TAG_MARINE_FORECAST)
                    )
                    is WeatherResult.LandForecastsScrolled -> WeatherEffect.ScrollLandForecasts(
                        result.index,
                        result.animate
                    )
                    is WeatherResult.MarineForecastsScrolled -> WeatherEffect.ScrollMarineForecasts(result.index)
                    is WeatherResult.DaySummariesScrolled -> WeatherEffect.ScrollDaySummaries(result.index)
                    else -> throw IllegalStateException("Result cannot be converted to a view effect")
                }
            }
    }

    fun onLoadData(): ObservableTransformer<WeatherEvent.LoadData, WeatherResult> = ObservableTransformer { upstream ->
        upstream.switchMap { loadDataEvent ->
            weatherDataSource.observeWeatherLocation(unitId, loadDataEvent.locationId)
                .filter { it != weatherLocation }
                .doOnNext { weatherLocation = it }
                .map { location ->
                    val (landForecasts, landForecastIndex) =
                        location.landForecast?.landForecasts.toHourlyForecastItems()
                    val (daySummaries, daySummaryIndex) =
                        location.landForecast?.daySummaries.toDaySummaryItems()
                    val (marineForecasts, marineForecastIndex) =
                        location.marineForecast?.marineForecasts.toMarineForecastItems()
                    val sendingRequest =
                        location.landForecastRequest?.status?.isSendingRequest() == true ||
                            location.marineForecastRequest?.status?.isSendingRequest() == true
                    val waitingForResponse =
                        location.landForecastRequest?.status?.isWaitingForResponse() == true ||
                            location.marineForecastRequest?.status?.isWaitingForResponse() == true
                    WeatherResult.DataLoaded(
                        landForecasts,
                        marineForecasts,
                        daySummaries,
                        landForecastIndex,
                        marineForecastIndex,
                        daySummaryIndex,
                        sendingRequest,
                        waitingForResponse
                    )
                }
                .flatMap { loadDataResult ->
                    val markForecastNotifiedSingle = rxSingle<WeatherResult>(dispatchers.io()) {
                        weatherDataSource.markForecastNotified(unitId, weatherLocation)
                        WeatherResult.NoChange
                    }
                    Observable.just<WeatherResult>(loadDataResult).mergeWith(markForecastNotifiedSingle)
                }
                .subscribeOn(schedulers.io())
        }
    }

    fun onClickDismissError(): ObservableTransformer<WeatherEvent, WeatherResult> = ObservableTransformer { upstream ->
        upstream.switchMapSingle { weatherEvent ->
            rxSingle<WeatherResult>(dispatchers.io()) {
                // A null dialog id produces no DismissDialog effect.
                WeatherResult.DismissDialog(weatherDataSource.dismissError(unitId, weatherLocation, weatherEvent))
            }
        }
    }

    fun onClickInfo(): ObservableTransformer<WeatherEvent.ClickInfo, WeatherResult> = ObservableTransformer { upstream ->
        upstream.map<WeatherResult> { WeatherResult.ShowInfo }
    }

    fun onClickForecastOptions(): ObservableTransformer<WeatherEvent.ClickForecastOptions, WeatherResult> =
        ObservableTransformer { upstream ->
            upstream.map<WeatherResult> {
                // With no location loaded, this defaults to the basic type with marine forecasts
                // off.
                val forecastType =
                    weatherLocation?.landForecastRequest?.type?.toLandForecastType() ?: LandForecastType.Basic
                val marineForecastEnabled = weatherLocation?.isMarineForecastEnabled() ?: false
                val locationOption = weatherLocation.toWeatherLocationOption()
                WeatherResult.ShowForecastOptions(forecastType, marineForecastEnabled, locationOption)
            }
        }

    fun onSelectLandForecast(): ObservableTransformer<WeatherEvent.SelectLandForecast, WeatherResult> =
        ObservableTransformer { upstream ->
            upstream.map<WeatherResult> { selectLandForecastEvent ->
                val item = viewState.landForecasts
                    .filterIsInstance<ForecastAdapter.Item.Land>()
                    .firstOrNull { it.forecast.date == selectLandForecastEvent.date }
                // The index counts header items. It is -1 when no hourly item has this exact date.
                val landForecastIndex = if (item != null) viewState.landForecasts.indexOf(item) else -1
                val dailyForecastIndex = viewState.dailyForecastIndexAtDate(
                    selectLandForecastEvent.date,
                    item?.forecast?.timeZone
                )
                WeatherResult.ForecastSelected(landForecastIndex, dailyForecastIndex, true, false)
            }
        }

    fun onSelectDay(): ObservableTransformer<WeatherEvent.SelectDay, WeatherResult> = ObservableTransformer { upstream ->
        upstream.map<WeatherResult> { selectDayEvent ->
            val item = viewState.daySummaries
                .filterIsInstance<DaySummaryAdapter.Item.DaySummary>()
                .firstOrNull { it.summary.date == selectDayEvent.date }
            // The index counts all day-summary items. It is -1 when no summary has this exact
            // date.
            val dailyForecastIndex = if (item != null) viewState.daySummaries.indexOf(item) else -1
            val landForecastIndex = viewState.landForecastIndexAtDate(
                selectDayEvent.date,
                item?.summary?.timeZone
            )
            WeatherResult.ForecastSelected(landForecastIndex, dailyForecastIndex, true, true)
        }
    }

    fun onSelectMarineForecast(): ObservableTransformer<WeatherEvent.SelectMarineForecast, WeatherResult> =
        ObservableTransformer { upstream ->
            upstream.map<WeatherResult> { selectMarineForecastEvent ->
                val index = viewState.marineForecasts.indexOfFirst {
                    (it as? ForecastAdapter.Item.Marine)?.forecast?.date == selectMarineForecastEvent.date
                }
                WeatherResult.MarineForecastSelected(index, true)
            }
        }

    fun onUpdateLandForecastPosition(): ObservableTransformer<WeatherEvent.UpdateLandForecastPosition, WeatherResult> =
        ObservableTransformer { upstream ->
            upstream.map<WeatherResult> { updatePosition ->
                var index = viewState.landForecasts.indexOfFirst { (it as? ForecastAdapter.Item.Land)?.selected == true }
                // Clamps the selected item into the visible range [firstPosition, lastPosition].
                // With no selection (-1), the first visible position is used.
                if (index < updatePosition.firstPosition) {
                    index = updatePosition.firstPosition
                } else if (index > updatePosition.lastPosition) {
                    index = updatePosition.lastPosition
                }
                // Move off a date header at the edge of the visible range.
                if (viewState.landForecasts.getOrNull(index) is ForecastAdapter.Item.Header) {
                    if (index == updatePosition.firstPosition) {
                        index = updatePosition.firstPosition + 1
                    } else if (index == updatePosition.lastPosition) {
                        index = updatePosition.lastPosition - 1
                    }
                }
                val item = viewState.landForecasts.getOrNull(index) as? ForecastAdapter.Item.Land
                // A position that still isn't a Land item, such as past the list's end, clears
                // both selections.
                if (item == null) {
                    WeatherResult.ForecastSelected(-1, -1)
                } else {
                    val dailyForecastIndex = viewState.dailyForecastIndexAtDate(
                        item.forecast.date,
                        item.forecast.timeZone
                    )
                    WeatherResult.ForecastSelected(index, dailyForecastIndex)
                }
            }
        }

    fun onUpdateMarineForecastPosition(): ObservableTransformer<WeatherEvent.UpdateMarineForecastPosition, WeatherResult> =
        ObservableTransformer { upstream ->
            upstream.map<WeatherResult> { updatePosition ->
                var index =
                    viewState.marineForecasts.indexOfFirst { (it as? ForecastAdapter.Item.Marine)?.selected == true }
                if (index < updatePosition.firstPosition) {
                    index = updatePosition.firstPosition
                } else if (index > updatePosition.lastPosition) {
                    index = updatePosition.lastPosition
                }
                // Move off a date header at the edge of the visible range.
                if (viewState.marineForecasts.getOrNull(index) is ForecastAdapter.Item.Header) {
                    if (index == updatePosition.firstPosition) {
                        index = updatePosition.firstPosition + 1
                    } else if (index == updatePosition.lastPosition) {
                        index = updatePosition.lastPosition - 1
                    }
                }
                WeatherResult.MarineForecastSelected(index)
            }
        }

    fun onUnitsChanged(): ObservableTransformer<WeatherEvent.UnitsChanged, WeatherResult> =
        ObservableTransformer { upstream ->
            upstream.map<WeatherResult> { WeatherResult.UnitsChanged(it.units) }
        }

    fun onPositionChanged(): ObservableTransformer<WeatherEvent.PositionChanged, WeatherResult> =
        ObservableTransformer { upstream ->
            upstream.map<WeatherResult> { WeatherResult.PositionChanged(it.position) }
        }

    fun onConnectionChanged(): ObservableTransformer<WeatherEvent.ConnectionChanged, WeatherResult> =
        ObservableTransformer { upstream ->
            upstream.map<WeatherResult> { WeatherResult.ConnectionChanged(ConnectionState(it.connected)) }
        }

    fun onLandForecastsReady(): ObservableTransformer<WeatherEvent.LandForecastsReady, WeatherResult> =
        ObservableTransformer { upstream ->
            upstream
                .filter { viewState.scrollLandForecasts }
                .map<WeatherResult> {
                    // The flag is cleared even when the index is -1 and no effect is emitted.
                    WeatherResult.LandForecastsScrolled(
                        viewState.selectedLandForecastIndex,
                        viewState.animateLandForecastScroll
                    )
                }
        }

    fun onMarineForecastsReady(): ObservableTransformer<WeatherEvent.MarineForecastsReady, WeatherResult> =
        ObservableTransformer { upstream ->
            upstream
                .filter { viewState.scrollMarineForecasts }
                .map<WeatherResult> { WeatherResult.MarineForecastsScrolled(viewState.selectedMarineForecastIndex) }
        }

    fun onDaySummariesReady(): ObservableTransformer<WeatherEvent.DaySummariesReady, WeatherResult> =
        ObservableTransformer { upstream ->
            upstream
                .filter { viewState.scrollDaySummaries }
                .map<WeatherResult> { WeatherResult.DaySummariesScrolled(viewState.selectedDaySummaryIndex) }
        }

    /**
     * Reduce a result into a new view state.
     *
     * @param viewState Current view state.
     * @param result Result of the corresponding event.
     */
    fun reduce(viewState: WeatherViewState, result: WeatherResult): WeatherViewState {
        return when (result) {
            is WeatherResult.DataLoaded -> {
                val hasLandForecast = weatherLocation?.hasLandForecast() == true
                val hasMarineForecast = weatherLocation?.hasMarineForecast() == true
                val landForecastExpired = weatherLocation?.isLandForecastExpired() == true
                val hasCurrentConditions = weatherLocation?.hasCurrentConditions() == true
                val marineForecastExpired = weatherLocation?.isMarineForecastExpired() == true
                // A banner is shown only for a completed, unexpired request of the matching type.
                val showBasicForecastBanner =
                    weatherLocation?.landForecastRequest?.status is Weather.Forecast.Status.Completed &&
                        weatherLocation?.landForecastRequest?.isExpired == false &&
                        weatherLocation?.landForecastRequest?.type == Weather.Forecast.Type.BASIC
                val showPremiumForecastBanner =
                    weatherLocation?.landForecastRequest?.status is Weather.Forecast.Status.Completed &&
                        weatherLocation?.landForecastRequest?.isExpired == false &&
                        weatherLocation?.landForecastRequest?.type == Weather.Forecast.Type.PREMIUM
                val showMarineForecastBanner = weatherLocation?.isMarineForecastEnabled() == true &&
                    weatherLocation?.marineForecastRequest?.status is Weather.Forecast.Status.Completed &&
                    weatherLocation?.marineForecastRequest?.isExpired == false

                val landForecast =
                    (result.landForecasts.getOrNull(result.landForecastIndex) as? ForecastAdapter.Item.Land)?.forecast
                // An expired forecast shows its last day.
                val daySummary = if (landForecastExpired) {
                    (result.daySummaries.lastOrNull() as? DaySummaryAdapter.Item.DaySummary)?.summary
                } else {
                    (result.daySummaries.getOrNull(result.daySummaryIndex) as? DaySummaryAdapter.Item.DaySummary)
                        ?.summary
                }
                val marineForecast = if (marineForecastExpired) {
                    (result.marineForecasts.lastOrNull() as? ForecastAdapter.Item.Marine)?.forecast
                } else {
                    (result.marineForecasts.getOrNull(result.marineForecastIndex) as? ForecastAdapter.Item.Marine)
                        ?.forecast
                }

                val loading = result.sendingRequest || result.waitingForResponse
                val messageRes = when {
                    // Same precedence as for connection changes: the disconnected message wins
                    // only while loading. Otherwise the request stage is shown, or the
                    // not-available text.
                    loading && viewState.deviceDisconnected -> R.string.alert_message_device_disconnected
                    result.sendingRequest -> R.string.label_sending_request
                    result.waitingForResponse -> R.string.label_waiting_for_response
                    else -> R.string.message_weather_hourly_forecasts_not_available
                }
                val actionRes = when {
                    viewState.deviceDisconnected -> R.string.alert_message_device_disconnected
                    result.sendingRequest -> R.string.label_sending_request
                    result.waitingForResponse -> R.string.label_waiting_for_response
                    else -> null
                }
                // Land content needs both a forecast and current conditions, and it is hidden
                // while a request is in flight.
                val showLandForecastContent = hasLandForecast && hasCurrentConditions && !loading
                val statusMessage = resources.getString(messageRes)
                val statusAction = actionRes?.let { resources.getString(it) }

                viewState.copy(
                    locationName = weatherLocation?.let {
                        weatherValueFormatter.formatLocationName(
                            it,
                            unitsSettingsRepository.positionFormat,
                            unitsSettingsRepository.distanceUnit
                        )
                    },
                    locationDistance = weatherLocation?.let {
                        weatherValueFormatter.formatDistance(it, viewState.units.distanceUnit, location)
                    },
                    hasLandForecast = hasLandForecast,
                    showLandForecastDetail = !hasCurrentConditions,
                    landForecastUpdateTime = weatherLocation?.landForecast?.timestamp
                        ?.let { weatherValueFormatter.formatUpdateTime(it) },
                    landForecastDetail = generateLandForecastUIModel(
                        landForecast,
                        daySummary,
                        viewState.units,
                        landForecastExpired
                    ),
                    landForecasts = result.landForecasts,
                    daySummaries = result.daySummaries,
                    selectedLandForecastIndex = result.landForecastIndex,
                    selectedDaySummaryIndex = result.daySummaryIndex,
                    hasMarineForecast = hasMarineForecast,
                    marineForecastUpdateTime = weatherLocation?.marineForecast?.timestamp
                        ?.let { weatherValueFormatter.formatUpdateTime(it) },
                    marineForecastDetail = generateMarineForecastUIModel(marineForecast),
                    marineForecasts = result.marineForecasts,
                    selectedMarineForecastIndex = result.marineForecastIndex,
                    showLandForecastContent = showLandForecastContent,
                    showLandForecastPlaceholder = loading && !showLandForecastContent && hasCurrentConditions,
                    statusMessage = statusMessage,
                    showProgress = !viewState.deviceDisconnected && loading,
                    showStatusOverlay = loading && !hasLandForecast && !hasMarineForecast,
                    statusAction = if (loading) statusAction else null,
                    sendingRequest = result.sendingRequest,
                    waitingForResponse = result.waitingForResponse,
                    showNoForecast = !loading && !hasLandForecast && !hasMarineForecast,
                    showExpiredForecast = !loading && !hasLandForecast && landForecastExpired &&
                        !hasMarineForecast && marineForecastExpired,
                    showBasicForecastBanner = showBasicForecastBanner,
                    showPremiumForecastBanner = showPremiumForecastBanner,
                    showMarineForecastBanner = showMarineForecastBanner,
                    scrollLandForecasts = result.landForecasts.isNotEmpty(),
                    animateLandForecastScroll = true,
                    scrollMarineForecasts = result.marineForecasts.isNotEmpty(),
                    scrollDaySummaries = result.daySummaries.isNotEmpty()
                )
            }
            is WeatherResult.ForecastSelected -> {
                val landForecast = (viewState.landForecasts.getOrNull(result.landForecastIndex)
                    as? ForecastAdapter.Item.Land)?.forecast
                val daySummary = (viewState.daySummaries.getOrNull(result.dailyForecastIndex)
                    as? DaySummaryAdapter.Item.DaySummary)?.summary
                viewState.copy(
                    showLandForecastDetail = result.landForecastIndex != -1,
                    landForecastDetail = generateLandForecastUIModel(landForecast, daySummary, viewState.units),
                    landForecasts = viewState.landForecasts.updateForecastsForIndex(result.landForecastIndex),
                    daySummaries = viewState.daySummaries.updateDaySummariesForIndex(result.dailyForecastIndex),
                    selectedLandForecastIndex = result.landForecastIndex,
                    selectedDaySummaryIndex = result.dailyForecastIndex,
                    showLandForecastPlaceholder = result.landForecastIndex == -1 &&
                        !viewState.hideLandForecastPlaceholder,
                    scrollLandForecasts = result.scroll,
                    animateLandForecastScroll = result.animate,
                    scrollDaySummaries = result.scroll
                )
            }
            is WeatherResult.MarineForecastSelected -> {
                val marineForecast =
                    (viewState.marineForecasts.getOrNull(result.index) as? ForecastAdapter.Item.Marine)?.forecast
                viewState.copy(
                    marineForecastDetail = generateMarineForecastUIModel(marineForecast),
                    marineForecasts = viewState.marineForecasts.updateMarineForecastsForIndex(result.index),
                    selectedMarineForecastIndex = result.index,
                    scrollMarineForecasts = result.scroll
                )
            }
            is WeatherResult.UnitsChanged -> {
                val landForecast = (viewState.landForecasts.getOrNull(viewState.selectedLandForecastIndex)
                    as? ForecastAdapter.Item.Land)?.forecast
                val daySummary = (viewState.daySummaries.getOrNull(viewState.selectedDaySummaryIndex)
                    as? DaySummaryAdapter.Item.DaySummary)?.summary
                val landForecastDetail = generateLandForecastUIModel(landForecast, daySummary, result.units)
                viewState.copy(
                    locationDistance = weatherLocation?.let {
                        // Uses the incoming units because viewState.units still holds the old ones
                        // until this copy.
                        weatherValueFormatter.formatDistance(it, result.units.distanceUnit, location)
                    },
                    landForecastDetail = landForecastDetail,
                    units = result.units
                )
            }
            is WeatherResult.PositionChanged -> {
                // The reducer stores the position, and it must do so before formatDistance reads
                // location below. DataLoaded and UnitsChanged also format distances with this
                // field.
                location = result.position
                viewState.copy(
                    locationDistance = weatherLocation?.let {
                        weatherValueFormatter.formatDistance(it, viewState.units.distanceUnit, location)
                    }
                )
            }
            is WeatherResult.ConnectionChanged -> {
                val hasLandForecast = weatherLocation?.hasLandForecast() == true
                val hasMarineForecast = weatherLocation?.hasMarineForecast() == true
                // Loading flags come from the last DataLoaded, because this result carries only
                // the connection state.
                val loading = viewState.sendingRequest || viewState.waitingForResponse
                val connected = result.connectionState.connected
                val messageRes = when {
                    // The disconnected message wins only while a request is in flight. The action
                    // text is disconnected whenever the device is not connected, but it is shown
                    // only while loading.
                    loading && !connected -> R.string.alert_message_device_disconnected
                    viewState.sendingRequest -> R.string.label_sending_request
                    viewState.waitingForResponse -> R.string.label_waiting_for_response
                    else -> R.string.message_weather_hourly_forecasts_not_available
                }
                val actionRes = when {
                    !connected -> R.string.alert_message_device_disconnected
                    viewState.sendingRequest -> R.string.label_sending_request
                    viewState.waitingForResponse -> R.string.label_waiting_for_response
                    else -> null
                }
                val statusMessage = resources.getString(messageRes)
                val statusAction = actionRes?.let { resources.getString(it) }
                viewState.copy(
                    statusMessage = statusMessage,
                    showProgress = connected && loading,
                    showStatusOverlay = loading && !hasLandForecast && !hasMarineForecast,
                    statusAction = if (loading) statusAction else null,
                    deviceDisconnected = !connected
                )
            }
            is WeatherResult.LandForecastsScrolled -> viewState.copy(
                scrollLandForecasts = false,
                animateLandForecastScroll = false
            )
            is WeatherResult.MarineForecastsScrolled -> viewState.copy(
                scrollMarineForecasts = false
            )
            is WeatherResult.DaySummariesScrolled -> viewState.copy(
                scrollDaySummaries = false
            )
            is WeatherResult.ShowInfo,
            is WeatherResult.ShowForecastOptions,
            is WeatherResult.NoChange,
            is WeatherResult.DismissDialog -> viewState
        }
    }

    /**
     * Build the details shown for the selected land forecast, or for the selected day when no
     * land forecast is selected.
     */
    fun generateLandForecastUIModel(
        landForecast: LandForecast?,
        daySummary: DaySummary?,
        units: UnitPreferences,
        expired: Boolean = false
    ): LandForecastModel {
        val time: String?
        val temperature: String?
        val lowTemperature: String?
        val description: String?
        val wind: String?
        val iconRes: Int
        val backgroundRes: Int
        // With no hourly forecast, the day summary supplies time, high and low temperature, and
        // icon, with no wind. An expired forecast drops the icon from the background choice only.
        if (landForecast == null) {
            time = daySummary?.let { weatherValueFormatter.formatDateTime(it.date, it.timeZone, true) }
            temperature = daySummary?.highTemperature?.let {
                weatherValueFormatter.formatTemperature(it, units.unitSystem)
            }
            lowTemperature = daySummary?.lowTemperature?.let {
                weatherValueFormatter.formatTemperature(it, units.unitSystem)
            }
            description = daySummary?.icon?.let { resources.getString(descriptionResOf(it)) }
            iconRes = iconResOf(daySummary?.icon)
            backgroundRes = backgroundResOf(if (expired) null else daySummary?.icon)
            wind = null
        } else {
            time = weatherValueFormatter.formatDateTime(landForecast.date, landForecast.timeZone, true)
            temperature = landForecast.temperature?.let {
                weatherValueFormatter.formatTemperature(it, units.unitSystem)
            }
            description = landForecast.icon?.let { resources.getString(descriptionResOf(it)) }
            wind = weatherValueFormatter.formatWind(landForecast.wind, units.unitSystem)
            iconRes = iconResOf(landForecast.icon)
            backgroundRes = backgroundResOf(landForecast.icon)
            lowTemperature = null
        }
        return LandForecastModel(time, temperature, lowTemperature, description, wind, iconRes, backgroundRes)
    }

    /**
     * Build the details shown for the selected marine forecast.
     *
     * @param marineForecast Optionally, a marine forecast to display.
     */
    fun generateMarineForecastUIModel(
        marineForecast: MarineForecast?
    ): MarineForecastModel {
        val time = marineForecast?.let {
            weatherValueFormatter.formatDateTime(it.date, it.timeZone, true)
        }
        val windSpeed = marineForecast?.windSpeed?.let {
            // Marine wind speed is always formatted in knots, whatever the unit preferences are.
            weatherValueFormatter.formatWindSpeed(it, WindSpeed.KNOTS)
        }
        val seaState = marineForecast?.seaState?.let {
            resources.getString(weatherValueFormatter.seaStateRes(it))
        }
        val windIconRes = windIconResOf(marineForecast?.windSpeed)
        return MarineForecastModel(time, windSpeed, seaState, windIconRes)
    }

    /**
     * Index of the day summary on the same day as [date], or -1.
     */
    fun WeatherViewState.dailyForecastIndexAtDate(date: Date, timeZone: TimeZone?): Int {
        // The two dates are compared by day index, each in its own time zone. The given zone may
        // be null.
        val cal = Calendar.getInstance()
        val day = cal.dayIndexOf(date, timeZone)
        return daySummaries.indexOfFirst { item ->
            val summary = (item as? DaySummaryAdapter.Item.DaySummary)?.summary
            // Only DaySummary items can match. Any other item type never matches.
            summary != null && day == cal.dayIndexOf(summary.date, summary.timeZone)
        }
    }

    /**
     * Index of the first land forecast on the same day as [date], or -1.
     */
    fun WeatherViewState.landForecastIndexAtDate(date: Date, timeZone: TimeZone?): Int {
        val cal = Calendar.getInstance()
        val day = cal.dayIndexOf(date, timeZone)
        return landForecasts.indexOfFirst { item ->
            val forecast = (item as? ForecastAdapter.Item.Land)?.forecast
            // Returns the first hourly item on that day, so a day's earliest forecast is used.
            forecast != null && day == cal.dayIndexOf(forecast.date, forecast.timeZone)
        }
    }

    /**
     * Adapt day summaries into items with precipitation sections, selecting the day closest to today.
     */
    fun List<DaySummary>?.toDaySummaryItems(): Pair<List<DaySummaryAdapter.Item>, Int> {
        // An empty or null list yields no items and a -1 selection.
        if (isNullOrEmpty()) {
            return Pair(emptyList(), -1)
        }
        val now = Date()
        val today = Calendar.getInstance()
        val cal = Calendar.getInstance()

        val precipitationSections = map { summary ->
            when (summary.precipitation) {
                null, Weather.Precipitation.NONE -> null
                Weather.Precipitation.RAIN -> DaySummaryAdapter.Item.PrecipitationSection.Filled(
                    DaySummaryAdapter.Item.PrecipitationSection.Type.RAIN,
                    summary.rainAmount,
                    summary.precipitationProbability
                )
                Weather.Precipitation.SNOW -> DaySummaryAdapter.Item.PrecipitationSection.Filled(
                    DaySummaryAdapter.Item.PrecipitationSection.Type.SNOW,
                    summary.snowAmount,
                    summary.precipitationProbability
                )
                // Sleet reports the rain amount.
                Weather.Precipitation.SLEET -> DaySummaryAdapter.Item.PrecipitationSection.Filled(
                    DaySummaryAdapter.Item.PrecipitationSection.Type.SLEET,
                    summary.rainAmount,
                    summary.precipitationProbability
                )
            }
        }
        val hasPrecipitation = precipitationSections.any { it != null }
        // If any day has precipitation, days without it get an Empty section so the rows line up.
        // If no day has any, every section is Hidden.
        val sections = precipitationSections.map {
            it ?: if (hasPrecipitation) {
                DaySummaryAdapter.Item.PrecipitationSection.Empty
            } else {
                DaySummaryAdapter.Item.PrecipitationSection.Hidden
            }
        }

        // Picks the summary whose calendar day, taken in its own time zone, is nearest to today.
        // Ties go to the first one in the list. For example, for days two before, one before and
        // one after today, the distances are 2, 1 and 1, so the day before today wins.
        val selectedSummary = minByOrNull { summary ->
            abs(today.dayIndexOf(now, summary.timeZone) - cal.dayIndexOf(summary.date, summary.timeZone))
        }

        // The days of the year before now are compared against today in each summary's own zone.
        // Later summaries keep the zone set by the last earlier one, or by the first summary's
        // zone.
        today.setDate(now, firstOrNull()?.timeZone)
        val items = zip(sections).map { (summary, section) ->
            if (now > summary.date) {
                today.setDate(now, summary.timeZone)
            }
            cal.setDate(summary.date, summary.timeZone)
            val otherDay = cal.isDifferentDay(today)
            // Selection is by equality, so any summary equal to the selected one is also marked
            // selected. The returned index is the first of them.
            val selected = summary == selectedSummary
            DaySummaryAdapter.Item.DaySummary(summary, selected, otherDay, section)
        }
        return Pair(items, items.indexOfFirst { it.selected })
    }

    /**
     * Adapt land forecasts into items with date headers and temperature chart values, selecting the
     * forecast closest to now.
     */
    fun List<LandForecast>?.toHourlyForecastItems(): Pair<List<ForecastAdapter.Item>, Int> {
        // An empty or null list yields no items and a -1 selection.
        if (isNullOrEmpty()) {
            return Pair(emptyList(), -1)
        }
        val temperatures = mapNotNull { it.temperature?.value }
        // With no temperatures at all, min and max are both 0.
        val (minTemperature, maxTemperature) = if (temperatures.isEmpty()) {
            Pair(0f, 0f)
        } else {
            Pair(temperatures.minOrNull()!!, temperatures.maxOrNull()!!)
        }

        // A zero range falls back to 1 so the division below cannot divide by zero. Then every
        // temperature maps to 0%.
        val temperatureRange = (maxTemperature - minTemperature).takeIf { it != 0f } ?: 1f
        val items = ArrayList<ForecastAdapter.Item>()
        val previousCal = Calendar.getInstance()
        val currentCal = Calendar.getInstance()
        val now = Date()
        // The forecast closest to now by absolute milliseconds is selected. On a tie, the earlier
        // list entry wins.
        val selectedForecast = minByOrNull { abs(now.time - it.date.time) }

        // Header for the first day.
        firstOrNull()?.let { first ->
            items.add(ForecastAdapter.Item.Header(first.date, first.timeZone))
            previousCal.setDate(first.date, first.timeZone)
        }

        for (forecast in this) {
            currentCal.setDate(forecast.date, forecast.timeZone)
            // previousCal already holds the first forecast's day, so the first pass adds no second
            // header. A header is added only when the day changes.
            if (previousCal.isDifferentDay(currentCal)) {
                items.add(ForecastAdapter.Item.Header(forecast.date, forecast.timeZone))
            }

            val selected = forecast == selectedForecast
            // Scales the temperature to 0..100 between the list's minimum and maximum. For
            // example, with a minimum of 10, a maximum of 20 and a value of 15, (15 - 10) * 100 /
            // 10 = 50. A forecast with no temperature gets 0.
            val temperaturePercentage = (forecast.temperature
                ?.let { (it.value - minTemperature) * 100 / temperatureRange } ?: 0f).roundToInt()
            items.add(ForecastAdapter.Item.Land(forecast, temperaturePercentage, selected))

            previousCal.setDate(forecast.date, forecast.timeZone)
        }

        // The index counts headers as well. For [Header, L0, L1, Header, L2], selecting L2 returns
        // 4.
        return Pair(items, items.indexOfFirst { it is ForecastAdapter.Item.Land && it.selected })
    }

    /**
     * Adapt marine forecasts into items with date headers, selecting the forecast closest to now.
     */
    fun List<MarineForecast>?.toMarineForecastItems(): Pair<List<ForecastAdapter.Item>, Int> {
        // An empty or null list yields no items and a -1 selection.
        if (isNullOrEmpty()) {
            return Pair(emptyList(), -1)
        }

        val items = ArrayList<ForecastAdapter.Item>()

        val previousCal = Calendar.getInstance()
        val currentCal = Calendar.getInstance()

        val now = Date()
        val selectedForecast = minByOrNull { abs(now.time - it.date.time) }

        // Header for the first day.
        firstOrNull()?.let { first ->
            items.add(ForecastAdapter.Item.Header(first.date, first.timeZone))
            previousCal.setDate(first.date, first.timeZone)
        }

        for (marine in this) {
            // Add a date header between each day of forecasts.
            currentCal.setDate(marine.date, marine.timeZone)
            if (previousCal.isDifferentDay(currentCal)) {
                items.add(ForecastAdapter.Item.Header(marine.date, marine.timeZone))
            }

            // Add the forecast entry.
            val selected = marine == selectedForecast
            items.add(ForecastAdapter.Item.Marine(marine, selected))

            // Advance the date.
            previousCal.setDate(marine.date, marine.timeZone)
        }

        return Pair(items, items.indexOfFirst { it is ForecastAdapter.Item.Marine && it.selected })
    }

    /**
     * Marks the day summary at [selectedIndex] as selected and all others as not selected.
     */
    fun List<DaySummaryAdapter.Item>.updateDaySummariesForIndex(selectedIndex: Int): List<DaySummaryAdapter.Item> =
        mapIndexed { index, item ->
            (item as? DaySummaryAdapter.Item.DaySummary)?.copy(selected = index == selectedIndex) ?: item
        }

    /**
     * Marks the land forecast at [selectedIndex] as selected and all others as not selected.
     */
    fun List<ForecastAdapter.Item>.updateForecastsForIndex(selectedIndex: Int): List<ForecastAdapter.Item> =
        mapIndexed { index, item ->
            (item as? ForecastAdapter.Item.Land)?.copy(selected = index == selectedIndex) ?: item
        }

    /**
     * Marks the marine forecast at [selectedIndex] as selected and all others as not selected.
     */
    fun List<ForecastAdapter.Item>.updateMarineForecastsForIndex(selectedIndex: Int): List<ForecastAdapter.Item> =
        mapIndexed { index, item ->
            (item as? ForecastAdapter.Item.Marine)?.copy(selected = index == selectedIndex) ?: item
        }

    companion object {
        /**
         * Dialog tags passed to every DismissDialogs effect.
         */
        private const val TAG_LAND_FORECAST = "TAG_LAND_FORECAST"
        private const val TAG_MARINE_FORECAST = "TAG_MARINE_FORECAST"
    }
}
