/*
 * Turns view events into weather screen states and one-shot view effects through a single Rx
 * pipeline. Events from sendEvent enter eventRelay, and eventToResult routes each event type to
 * its own transformer, which emits ForecastResults. One shared result stream then feeds two
 * consumers: reduce, run through scan, pushes states into stateRelay, and resultToViewEffect
 * pushes effects into effectRelay. Loading observes the chosen location from the data source and
 * caches it in weatherLocation. It turns the land, day and marine forecasts into list items with
 * date headers and a preselected entry. The selection and scroll transformers read the latest
 * viewState to compute indices. The reducer reads the mutable weatherLocation and location fields,
 * which are shared with the loader.
 */
package ui.devices.weather

import android.content.res.Resources

import androidx.lifecycle.ViewModel

import com.garmin.android.apps.explore.R
import com.garmin.explore.devicedefs.smart.Weather
import com.jakewharton.rxrelay2.PublishRelay

import app.devices2.DeviceStatus

import device.unit.UnitId

import devices.weather.LandForecastType
import devices.weather.WeatherDataSource

import app.weather2.ForecastAdapter
import app.weather2.LandDetails
import app.weather2.MarineDetails
import app.weather2.WeatherEffect
import app.weather2.ForecastEvent
import app.weather2.ForecastResult
import app.weather2.WeatherViewState
import app.weather2.getConditionLabelRes
import app.weather2.getIconRes
import app.weather2.getMarineWindIconRes
import app.weather2.getWeatherBackgroundRes

import geo3.GeoPoint2dDegrees

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import kotlin.math.abs
import kotlin.math.roundToInt

import kotlinx.coroutines.rx2.rxSingle

import app.weather.DaySummaryModel
import app.weather.LandForecastModel
import app.weather.MarineForecastModel
import app.weather.WeatherLocationModel
import app.weather.isLandForecastDetailsExpired
import app.weather.hasCurrentReceivedLandForecast
import app.weather.hasCurrentReceivedMarineForecast
import app.weather.isLandForecastExpired
import app.weather.isMarineLastEnabled
import app.weather.isMarineForecastExpired
import app.weather.isLandRefreshType
import app.weather.isMarineRefreshType
import app.weather.toLandForecastType
import app.weather.toLocationOption

import com.jakewharton.rxrelay2.BehaviorRelay
import measure.SpeedDoubleMps

import ui.settings.units.WindSpeed

import app.units.UnitPreferences
import app.units.WeatherUnitSettings

import util.DispatcherProvider
import app.settings3.SchedulerProvider
import app.settings3.dayOfYear
import app.settings3.isBeforeDay
import app.settings3.setTimeWithZone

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
    internal val weatherDataSource: WeatherDataSource,
    private val weatherValueFormatter: WeatherValueFormatter,
    private val unitsSettingsRepository: UnitPreferences,
    private val schedulers: SchedulerProvider,
    private val dispatchers: DispatcherProvider,
    internal val unitId: UnitId
) : ViewModel() {

    /**
     * Last location emitted by onLoadData. It is null until the first emission. The reducer reads
     * it for names, expiry and error banners, and onClickForecastOptions reads it for the refresh
     * options.
     */
    internal var weatherLocation: WeatherLocationModel? = null
    /**
     * User position. Only the UserLocationChangeResult branch of reduce writes it. Every
     * distance-away text is formatted from it, and it is null until that result arrives.
     */
    private var location: GeoPoint2dDegrees? = null

    /**
     * Holds the state subscription, the effect subscription and the connection made in init, so
     * onCleared can dispose all of them together.
     */
    private val disposables = CompositeDisposable()
    /**
     * Created with a default state, so the relay always holds a value. This keeps the non-null
     * assertion in viewState from failing, even before the first result.
     */
    private val stateRelay: BehaviorRelay<WeatherViewState> = BehaviorRelay.createDefault(WeatherViewState())
    /**
     * hide() exposes the states as a plain Observable, so views can observe them but cannot push
     * states into the relay.
     */
    val stateObservable: Observable<WeatherViewState> = stateRelay.hide()
    /**
     * Synchronous snapshot of the latest state. The transformers read it when an event arrives, so
     * they see the state reduced from all earlier results.
     */
    val viewState: WeatherViewState get() = stateRelay.value!!

    /**
     * A publish relay does not replay, so an effect reaches only the subscribers present when it
     * fires. A view that subscribes later does not repeat old scrolls or refreshes.
     */
    private val effectRelay: PublishRelay<WeatherEffect> = PublishRelay.create()
    val effectObservable: Observable<WeatherEffect> = effectRelay.hide()
    /**
     * Single entry point for all view events. Only sendEvent writes to it, and init reads from it.
     */
    private val eventRelay: PublishRelay<ForecastEvent> = PublishRelay.create()

    /**
     * publish() turns the results into one connectable stream. Each event is therefore transformed
     * once, not once per subscriber, and the state and effect consumers see the same results in
     * the same order.
     */
    init {
        // Pipe all events into a single shared stream of results.
        val results = eventRelay
            .doOnNext { }
            .compose(eventToResult())
            .doOnNext { }
            .publish()

        // Both subscribers must be attached before connect is called. Otherwise results emitted in
        // between would reach neither the state nor the effect relay.
        disposables.add(results.compose(resultToViewState()).subscribe(stateRelay))
        disposables.add(results.compose(resultToViewEffect()).subscribe(effectRelay))
        // Connect comes last, and its disposable is kept so clearing stops the upstream event
        // processing as well.
        disposables.add(results.connect())
    }

    override fun onCleared() {
        super.onCleared()

        // Disposing here ends the switchMap in onLoadData, so the location observation stops when
        // the ViewModel is cleared.
        disposables.clear()
    }

    /**
     * Sends an event from the view into the event stream.
     */
    fun sendEvent(event: ForecastEvent) = eventRelay.accept(event)

    /**
     * Selects the saved location with the given id, or the current location if no id is given.
     */
    suspend fun selectLocation(stringUuid: String?) {
        // A non-null id selects that saved location and returns early. A null id falls through to
        // selecting the current location.
        if (stringUuid != null) {
            weatherDataSource.selectLocation(stringUuid)
            return
        }
        weatherDataSource.selectCurrentLocation()
    }

    /**
     * Transform the upstream events into results.
     */
    fun eventToResult(): ObservableTransformer<ForecastEvent, ForecastResult> = ObservableTransformer { upstream ->
        upstream.publish { events ->
            Observable.mergeArray<ForecastResult>(
                events.ofType(ForecastEvent.LoadDataEvent::class.java).compose(onLoadData()),
                events.ofType(ForecastEvent.OpenSettingsEvent::class.java).compose(onClickInfo()),
                events.ofType(ForecastEvent.RefreshEvent::class.java).compose(onClickForecastOptions()),
                events.ofType(ForecastEvent.RefreshEvent::class.java).compose(onClickDismissError()),
                events.ofType(ForecastEvent.ScreenPausedEvent::class.java).compose(onClickDismissError()),
                events.ofType(ForecastEvent.ScreenResumedEvent::class.java).compose(onClickDismissError()),
                events.ofType(ForecastEvent.SelectLandForecastEvent::class.java).compose(onSelectLandForecast()),
                events.ofType(ForecastEvent.SelectDayEvent::class.java).compose(onSelectDay()),
                events.ofType(ForecastEvent.SelectMarineForecastEvent::class.java).compose(onSelectMarineForecast()),
                events.ofType(ForecastEvent.ScrollLandForecastEvent::class.java)
                    .compose(onUpdateLandForecastPosition()),
                events.ofType(ForecastEvent.ScrollMarineForecastEvent::class.java)
                    .compose(onUpdateMarineForecastPosition()),
                events.ofType(ForecastEvent.UpdateUnitsEvent::class.java).compose(onUnitsChanged()),
                events.ofType(ForecastEvent.UserLocationChangeEvent::class.java).compose(onPositionChanged()),
                events.ofType(ForecastEvent.DeviceConnectionStateChangedEvent::class.java).compose(onConnectionChanged()),
                events.ofType(ForecastEvent.LandForecastHomeEvent::class.java).compose(onLandForecastsReady()),
                events.ofType(ForecastEvent.BackEvent::class.java).compose(onMarineForecastsReady()),
                events.ofType(ForecastEvent.HomeEvent::class.java).compose(onDaySummariesReady())
            )
        }
    }

    /**
     * Reduce the results into view states.
     */
    fun resultToViewState(): ObservableTransformer<ForecastResult, WeatherViewState> = ObservableTransformer { upstream ->
        upstream.scan(viewState) { state, result -> reduce(state, result) }
            .distinctUntilChanged()
    }

    /**
     * Convert the results that need one into view effects.
     */
    fun resultToViewEffect(): ObservableTransformer<ForecastResult, WeatherEffect> = ObservableTransformer { upstream ->
        upstream
            .filter { result ->
                result is ForecastResult.Idle ||
                    result is ForecastResult.ClickRefreshResult ||
                    result is ForecastResult.DataLoadedResult && result.locationNotificationId != null ||
                    result is ForecastResult.ScrollToLandForecastPositionResult && result.index != -1 ||
                    result is ForecastResult.ScrollToMarineForecastPositionResult && result.index != -1 ||
                    result is ForecastResult.ScrollToDaySummaryPositionResult && result.index != -1
            }
            .map<WeatherEffect> { result ->
                when (result) {
                    is ForecastResult.Idle -> WeatherEffect.IdleEffect
                    is ForecastResult.ClickRefreshResult -> WeatherEffect.RefreshEffect(
                        result.currentType,
                        result.currentMarineEnabled,
                        result.currentLocationOption
                    )
                    is ForecastResult.DataLoadedResult -> WeatherEffect.DismissNotificationEffect(
                        result.locationNotificationId!!,
                        listOf(TAG_LAND_FORECAST, TAG_MARINE_FORECAST)
                    )
                    is ForecastResult.ScrollToLandForecastPositionResult -> WeatherEffect.ScrollToLandForecastPositionEffect(
                        result.index,
                        result.snapToStart
                    )
                    is ForecastResult.ScrollToMarineForecastPositionResult -> WeatherEffect.ScrollToMarineForecastPositionEffect(result.index)
                    is ForecastResult.ScrollToDaySummaryPositionResult -> WeatherEffect.ScrollToDaySummaryPositionEffect(result.index)
                    else -> throw IllegalStateException("Result cannot be converted to a view effect")
                }
            }
    }

    /**
     * switchMap drops the observation of the previous location whenever a new LoadDataEvent
     * arrives. Emissions equal to the cached weatherLocation are filtered out. A new location is
     * stored before it is mapped, so reduce later reads the same location that produced the
     * LoadDataResult. Each result is followed by the result of markForecastNotifiedSingle, and the
     * whole chain is subscribed on the IO scheduler.
     */
    fun onLoadData(): ObservableTransformer<ForecastEvent.LoadDataEvent, ForecastResult> = ObservableTransformer { upstream ->
        upstream.switchMap { loadDataEvent ->
            weatherDataSource.observeLocation(unitId, loadDataEvent.locationUuid)
                .filter { it != weatherLocation }
                .doOnNext { weatherLocation = it }
                .map { location ->
                    val (landForecasts, landForecastIndex) =
                        location.lastReceivedLandForecast?.landForecasts.toHourlyForecastItems()
                    // Each converter returns its item list plus the adapter index of the
                    // preselected entry. It returns an empty list and -1 when the forecast or its
                    // list is missing.
                    val (daySummaries, daySummaryIndex) =
                        location.lastReceivedLandForecast?.daySummaries.toDaySummaryItems()
                    // Marine items come only from the last received marine forecast. The latest
                    // requests are used below, but only for their statuses.
                    val (marineForecasts, marineForecastIndex) =
                        location.lastReceivedMarineForecast?.marineForecasts.toMarineForecastItems()
                    // True when the status of the latest land or the latest marine forecast passes
                    // isLandRefreshType. reduce maps this flag to the sending-request label.
                    val sendingRequest =
                        location.latestLandForecast?.status?.isLandRefreshType() == true ||
                            location.latestMarineForecast?.status?.isLandRefreshType() == true
                    // True when either latest status passes isMarineRefreshType. reduce maps this
                    // flag to the waiting-for-response label, which has lower priority than
                    // sending.
                    val waitingForResponse =
                        location.latestLandForecast?.status?.isMarineRefreshType() == true ||
                            location.latestMarineForecast?.status?.isMarineRefreshType() == true
                    // Indices are positions in the item lists, including date headers. reduce
                    // reads the entry at each index to build the detail panels.
                    ForecastResult.LoadDataResult(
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
                    val markForecastNotifiedSingle = rxSingle<ForecastResult>(dispatchers.io()) {
                        markForecastNotifiedSingle()
                    }
                    // The LoadDataResult is emitted at once. mergeWith adds the single's result
                    // when the coroutine completes, so the state update does not wait for it.
                    // flatMap lets several of these singles overlap.
                    Observable.just<ForecastResult>(loadDataResult).mergeWith(markForecastNotifiedSingle)
                }
                .subscribeOn(schedulers.io)
        }
    }

    /**
     * switchMapSingle drops a pending dismissError call when another event of the same type
     * arrives. eventToResult composes a separate instance of this transformer for RefreshEvent,
     * ScreenPausedEvent and ScreenResumedEvent. Switching therefore happens only within one event
     * type.
     */
    fun onClickDismissError(): ObservableTransformer<ForecastEvent, ForecastResult> = ObservableTransformer { upstream ->
        upstream.switchMapSingle { weatherEvent ->
            rxSingle<ForecastResult>(dispatchers.io()) {
                // Runs the suspending call on the IO dispatcher, and its return value becomes the
                // next result.
                dismissError(weatherEvent)
            }
        }
    }

    /**
     * Each OpenSettingsEvent yields Idle. reduce leaves the state unchanged for it, and
     * resultToViewEffect turns it into IdleEffect.
     */
    fun onClickInfo(): ObservableTransformer<ForecastEvent.OpenSettingsEvent, ForecastResult> = ObservableTransformer { upstream ->
        upstream.map<ForecastResult> { ForecastResult.Idle }
    }

    /**
     * RefreshEvent is also composed into onClickDismissError, so each refresh produces two
     * results. This one carries the current options to the view as a RefreshEffect.
     */
    fun onClickForecastOptions(): ObservableTransformer<ForecastEvent.RefreshEvent, ForecastResult> =
        ObservableTransformer { upstream ->
            upstream.map<ForecastResult> {
                // Falls back to Basic when there is no location, no latest land forecast, or no
                // type that converts.
                val forecastType =
                    weatherLocation?.latestLandForecast?.type?.toLandForecastType() ?: LandForecastType.Basic
                // With no location yet, marine forecasts are reported as disabled.
                val marineForecastEnabled = weatherLocation?.isMarineLastEnabled ?: false
                // toLocationOption takes a nullable receiver, so it runs even before any location
                // has loaded.
                val locationOption = weatherLocation.toLocationOption()
                ForecastResult.ClickRefreshResult(forecastType, marineForecastEnabled, locationOption)
            }
        }

    /**
     * Matches the hourly item whose time equals the event date exactly. The day summary index
     * comes from the calendar day instead. The flags request a land and day list scroll without
     * snapping to start.
     */
    fun onSelectLandForecast(): ObservableTransformer<ForecastEvent.SelectLandForecastEvent, ForecastResult> =
        ObservableTransformer { upstream ->
            upstream.map<ForecastResult> { selectLandForecastEvent ->
                val item = viewState.landForecasts
                    .filterIsInstance<ForecastAdapter.ForecastItem.LandForecastItem>()
                    .firstOrNull { it.model.time == selectLandForecastEvent.date }
                // The index is taken in the full list, headers included, and is -1 when no item
                // matches. reduce then shows the day summary details in place of an hour.
                val landForecastIndex = if (item != null) viewState.landForecasts.indexOf(item) else -1
                // When no item matched, the timezone passed is null.
                val dailyForecastIndex = viewState.dailyForecastIndexAtDate(
                    selectLandForecastEvent.date,
                    item?.model?.timeZone
                )
                // A -1 day index clears the day selection, because updateDaySummariesForIndex
                // marks no item at -1.
                ForecastResult.UpdateSelectionResult(landForecastIndex, dailyForecastIndex, true, false)
            }
        }

    /**
     * Matches the day item by exact time, then selects the first hourly forecast on that calendar
     * day. The flags request a scroll snapped to the start, so the chosen day's first hour leads
     * the hourly list.
     */
    fun onSelectDay(): ObservableTransformer<ForecastEvent.SelectDayEvent, ForecastResult> = ObservableTransformer { upstream ->
        upstream.map<ForecastResult> { selectDayEvent ->
            val item = viewState.daySummaries
                .filterIsInstance<DaySummaryAdapter.Item.DayItem>()
                .firstOrNull { it.model.time == selectDayEvent.date }
            // Day summaries hold only DayItems, so this index is also the day's position in the
            // list.
            val dailyForecastIndex = if (item != null) viewState.daySummaries.indexOf(item) else -1
            val landForecastIndex = viewState.landForecastIndexAtDate(
                selectDayEvent.date,
                item?.model?.timeZone
            )
            // Both lists are asked to scroll. pendingDaySummaryListScroll and
            // pendingLandForecastListScroll both take this scroll flag.
            ForecastResult.UpdateSelectionResult(landForecastIndex, dailyForecastIndex, true, true)
        }
    }

    /**
     * The index is the first marine item whose time equals the event date. It is -1 when none
     * match, and reduce then builds an empty marine panel.
     */
    fun onSelectMarineForecast(): ObservableTransformer<ForecastEvent.SelectMarineForecastEvent, ForecastResult> =
        ObservableTransformer { upstream ->
            upstream.map<ForecastResult> { selectMarineForecastEvent ->
                val index = viewState.marineForecasts.indexOfFirst {
                    (it as? ForecastAdapter.ForecastItem.MarineForecastItem)?.model?.time == selectMarineForecastEvent.date
                }
                // true marks the marine list for scrolling to the new selection on the next
                // BackEvent.
                ForecastResult.UpdateMarineSelectionResult(index, true)
            }
        }

    /**
     * Keeps the selection inside the visible range after a scroll. The selected index is clamped
     * to between the first and last visible index, and then moved one step inward if it lands on a
     * date header. Example: selected 2 with visible 5..12 gives 5; if item 5 is a header, the
     * result is 6. With no selection (-1), the index clamps to the first visible index.
     */
    fun onUpdateLandForecastPosition(): ObservableTransformer<ForecastEvent.ScrollLandForecastEvent, ForecastResult> =
        ObservableTransformer { upstream ->
            upstream.map<ForecastResult> { updatePosition ->
                var index = viewState.landForecasts.indexOfFirst { (it as? ForecastAdapter.ForecastItem.LandForecastItem)?.selected == true }
                // Clamping sets no scroll flag, so the list is not moved. Only the highlight
                // follows the scroll.
                if (index < updatePosition.firstVisibleIndex) {
                    index = updatePosition.firstVisibleIndex
                } else if (index > updatePosition.lastVisibleIndex) {
                    index = updatePosition.lastVisibleIndex
                }
                // Move off a date header at the edge of the visible range.
                if (viewState.landForecasts.getOrNull(index) is ForecastAdapter.ForecastItem.DayLabelItem) {
                    // Only the edges are checked. A selected index is always a LandForecastItem,
                    // so it can only be a header after it has been clamped to an edge.
                    if (index == updatePosition.firstVisibleIndex) {
                        index = updatePosition.firstVisibleIndex + 1
                    } else if (index == updatePosition.lastVisibleIndex) {
                        index = updatePosition.lastVisibleIndex - 1
                    }
                }
                // null when the index is out of bounds or still on a header, for example when
                // first and last visible are the same header.
                val item = viewState.landForecasts.getOrNull(index) as? ForecastAdapter.ForecastItem.LandForecastItem
                if (item == null) {
                    // Clears both selections, passing only the two indices.
                    ForecastResult.UpdateSelectionResult(-1, -1)
                } else {
                    val dailyForecastIndex = viewState.dailyForecastIndexAtDate(
                        item.model.time,
                        item.model.timeZone
                    )
                    // The day summary selection follows the calendar day of the hour now selected.
                    ForecastResult.UpdateSelectionResult(index, dailyForecastIndex)
                }
            }
        }

    /**
     * Same clamp and header step as the land version, but the index is sent as is. reduce resolves
     * it with getOrNull and a safe cast, so a header or out-of-range index gives an empty marine
     * panel.
     */
    fun onUpdateMarineForecastPosition(): ObservableTransformer<ForecastEvent.ScrollMarineForecastEvent, ForecastResult> =
        ObservableTransformer { upstream ->
            upstream.map<ForecastResult> { updatePosition ->
                var index =
                    viewState.marineForecasts.indexOfFirst { (it as? ForecastAdapter.ForecastItem.MarineForecastItem)?.selected == true }
                if (index < updatePosition.firstVisibleIndex) {
                    index = updatePosition.firstVisibleIndex
                } else if (index > updatePosition.lastVisibleIndex) {
                    index = updatePosition.lastVisibleIndex
                }
                // Move off a date header at the edge of the visible range.
                if (viewState.marineForecasts.getOrNull(index) is ForecastAdapter.ForecastItem.DayLabelItem) {
                    if (index == updatePosition.firstVisibleIndex) {
                        index = updatePosition.firstVisibleIndex + 1
                    } else if (index == updatePosition.lastVisibleIndex) {
                        index = updatePosition.lastVisibleIndex - 1
                    }
                }
                // Passes only the index, so this scroll-driven change moves the highlight without
                // scrolling the list.
                ForecastResult.UpdateMarineSelectionResult(index)
            }
        }

    fun onUnitsChanged(): ObservableTransformer<ForecastEvent.UpdateUnitsEvent, ForecastResult> =
        ObservableTransformer { upstream ->
            upstream.map<ForecastResult> { ForecastResult.UpdateUnitsResult(it.units) }
        }

    fun onPositionChanged(): ObservableTransformer<ForecastEvent.UserLocationChangeEvent, ForecastResult> =
        ObservableTransformer { upstream ->
            upstream.map<ForecastResult> { ForecastResult.UserLocationChangeResult(it.userLocation) }
        }

    /**
     * Wraps the connected flag in DeviceStatus. reduce reads isConnected to pick the disconnect
     * message and to hide the spinner.
     */
    fun onConnectionChanged(): ObservableTransformer<ForecastEvent.DeviceConnectionStateChangedEvent, ForecastResult> =
        ObservableTransformer { upstream ->
            upstream.map<ForecastResult> { ForecastResult.DeviceStatusChangeResult(DeviceStatus(it.connected)) }
        }

    /**
     * Triggered by LandForecastHomeEvent, and passes only while a land scroll is pending. reduce
     * clears the pending flags on the result, so a repeated event does not scroll again.
     */
    fun onLandForecastsReady(): ObservableTransformer<ForecastEvent.LandForecastHomeEvent, ForecastResult> =
        ObservableTransformer { upstream ->
            upstream
                .filter { viewState.pendingLandForecastListScroll }
                .map<ForecastResult> {
                    // The index may be -1. resultToViewEffect drops such a result, but reduce
                    // still clears the pending flags.
                    ForecastResult.ScrollToLandForecastPositionResult(
                        viewState.selectedLandForecastIndex,
                        viewState.pendingLandForecastListScrollSnapToStart
                    )
                }
        }

    /**
     * BackEvent releases a pending marine list scroll to the current marine selection.
     */
    fun onMarineForecastsReady(): ObservableTransformer<ForecastEvent.BackEvent, ForecastResult> =
        ObservableTransformer { upstream ->
            upstream
                .filter { viewState.pendingMarineForecastListScroll }
                .map<ForecastResult> { ForecastResult.ScrollToMarineForecastPositionResult(viewState.selectedMarineForecastIndex) }
        }

    /**
     * HomeEvent releases a pending day summary scroll to the current day selection.
     */
    fun onDaySummariesReady(): ObservableTransformer<ForecastEvent.HomeEvent, ForecastResult> =
        ObservableTransformer { upstream ->
            upstream
                .filter { viewState.pendingDaySummaryListScroll }
                .map<ForecastResult> { ForecastResult.ScrollToDaySummaryPositionResult(viewState.selectedDaySummaryIndex) }
        }

    /**
     * Reduce a result into a new view state.
     *
     * @param viewState Current view state.
     * @param result Result of the corresponding event.
     */
    fun reduce(viewState: WeatherViewState, result: ForecastResult): WeatherViewState {
        // Builds the next state from the previous one. The only side effect is the
        // UserLocationChangeResult branch, which writes location. Results that need no state
        // change return the same instance, which distinctUntilChanged then suppresses.
        return when (result) {
            is ForecastResult.LoadDataResult -> {
                // Each flag below is false when weatherLocation is null, because the comparisons
                // are made against true or false.
                val hasLandForecast = weatherLocation?.hasCurrentReceivedLandForecast() == true
                val hasMarineForecast = weatherLocation?.hasCurrentReceivedMarineForecast() == true
                val landForecastExpired = weatherLocation?.isLandForecastExpired() == true
                // Inverted check: it is true only when a location exists and its land forecast
                // details are not expired.
                val hasCurrentConditions = weatherLocation?.isLandForecastDetailsExpired() == false
                val marineForecastExpired = weatherLocation?.isMarineForecastExpired() == true
                // Banner for an unacknowledged request error on a BASIC land request. The next
                // flag is the same check for PREMIUM.
                val showBasicForecastBanner =
                    weatherLocation?.latestLandForecast?.status is Weather.Forecast.ForecastStatus.RequestErrorStatus &&
                        weatherLocation?.latestLandForecast?.errorAcknowledged == false &&
                        weatherLocation?.latestLandForecast?.type == Weather.Forecast.Type.BASIC
                val showPremiumForecastBanner =
                    weatherLocation?.latestLandForecast?.status is Weather.Forecast.ForecastStatus.RequestErrorStatus &&
                        weatherLocation?.latestLandForecast?.errorAcknowledged == false &&
                        weatherLocation?.latestLandForecast?.type == Weather.Forecast.Type.PREMIUM
                // The marine error banner also requires that marine forecasts were last enabled
                // for this location.
                val showMarineForecastBanner = weatherLocation?.isMarineLastEnabled == true &&
                    weatherLocation?.latestMarineForecast?.status is Weather.Forecast.ForecastStatus.RequestErrorStatus &&
                    weatherLocation?.latestMarineForecast?.errorAcknowledged == false

                // Hourly model at the preselected index. It is null when the index is -1, or when
                // the list is empty.
                val landForecast =
                    (result.landForecasts.getOrNull(result.currentLandForecastIndex) as? ForecastAdapter.ForecastItem.LandForecastItem)?.model
                // An expired forecast shows its last day.
                val daySummary = if (landForecastExpired) {
                    (result.daySummaries.lastOrNull() as? DaySummaryAdapter.Item.DayItem)?.model
                } else {
                    (result.daySummaries.getOrNull(result.currentDayIndex) as? DaySummaryAdapter.Item.DayItem)
                        ?.model
                }
                // Headers are added only before forecasts, so the last marine item is always a
                // forecast. An expired forecast shows it. Otherwise the preselected one is shown.
                val marineForecast = if (marineForecastExpired) {
                    (result.marineForecasts.lastOrNull() as? ForecastAdapter.ForecastItem.MarineForecastItem)?.model
                } else {
                    (result.marineForecasts.getOrNull(result.currentMarineForecastIndex) as? ForecastAdapter.ForecastItem.MarineForecastItem)
                        ?.model
                }

                // Either status flag means a request is in progress.
                val loading = result.isSendingRequest || result.isWaitingForResponse
                // Priority: disconnected while loading, then sending, then waiting, then "not
                // available". Example: sending while disconnected shows the disconnect message.
                val messageRes = when {
                    loading && viewState.deviceDisconnected -> R.string.alert_message_device_disconnected
                    result.isSendingRequest -> R.string.label_sending_request
                    result.isWaitingForResponse -> R.string.label_waiting_for_response
                    else -> R.string.message_weather_hourly_forecasts_not_available
                }
                // Disconnected wins here even when nothing is loading. This text is used only
                // while loading, as the empty-state loading message.
                val actionRes = when {
                    viewState.deviceDisconnected -> R.string.alert_message_device_disconnected
                    result.isSendingRequest -> R.string.label_sending_request
                    result.isWaitingForResponse -> R.string.label_waiting_for_response
                    else -> null
                }
                // Details appear only with a received land forecast, current conditions that are
                // not expired, and no request in flight.
                val showLandForecastContent = hasLandForecast && hasCurrentConditions && !loading
                // Looked up on every LoadDataResult, even when the message is hidden.
                val statusMessage = resources.getString(messageRes)
                val statusAction = actionRes?.let { resources.getString(it) }

                // Pending scroll flags are set for every non-empty list. The next
                // LandForecastHomeEvent, BackEvent or HomeEvent then scrolls each list to its
                // preselected entry, and the land list snaps to start.
                viewState.copy(
                    locationName = weatherLocation?.let {
                        // with makes the formatter the receiver scope, so formatLocationName is
                        // called on the location using the unit settings for coordinate format and
                        // datum.
                        with(weatherValueFormatter) {
                            it.formatLocationName(unitsSettingsRepository.coordinateFormat, unitsSettingsRepository.datum)
                        }
                    },
                    forecastDistance = weatherLocation?.let {
                        // location stays null until a UserLocationChangeResult arrives, and that
                        // null is passed through to the formatter.
                        with(weatherValueFormatter) { it.formatDistanceAway(viewState.units.distanceSystem, location) }
                    },
                    showLandForecastSection = hasLandForecast,
                    showUpdateButton = !hasCurrentConditions,
                    landLastUpdatedTime = weatherLocation?.lastReceivedLandForecast?.issuedTime
                        ?.let { weatherValueFormatter.formatLastUpdated(it) },
                    landForecastDetails = generateLandForecastUIModel(
                        landForecast,
                        daySummary,
                        viewState.units,
                        landForecastExpired
                    ),
                    landForecasts = result.landForecasts,
                    daySummaries = result.daySummaries,
                    selectedLandForecastIndex = result.currentLandForecastIndex,
                    selectedDaySummaryIndex = result.currentDayIndex,
                    showMarineForecastSection = hasMarineForecast,
                    marineLastUpdatedTime = weatherLocation?.lastReceivedMarineForecast?.issuedTime
                        ?.let { weatherValueFormatter.formatLastUpdated(it) },
                    marineForecastDetails = generateMarineForecastUIModel(marineForecast),
                    marineForecasts = result.marineForecasts,
                    selectedMarineForecastIndex = result.currentMarineForecastIndex,
                    showLandForecastDetails = showLandForecastContent,
                    showMessage = loading && !showLandForecastContent && hasCurrentConditions,
                    message = statusMessage,
                    showLoading = !viewState.deviceDisconnected && loading,
                    showLoadingForEmpty = loading && !hasLandForecast && !hasMarineForecast,
                    loadingMessageForEmpty = if (loading) statusAction else null,
                    isSendingRequest = result.isSendingRequest,
                    isWaitingForResponse = result.isWaitingForResponse,
                    showNoForecast = !loading && !hasLandForecast && !hasMarineForecast,
                    showGetForecastButton = !loading && !hasLandForecast && landForecastExpired &&
                        !hasMarineForecast && marineForecastExpired,
                    showBasicForecastError = showBasicForecastBanner,
                    showPremiumForecastError = showPremiumForecastBanner,
                    showMarineForecastError = showMarineForecastBanner,
                    pendingLandForecastListScroll = result.landForecasts.isNotEmpty(),
                    pendingLandForecastListScrollSnapToStart = true,
                    pendingMarineForecastListScroll = result.marineForecasts.isNotEmpty(),
                    pendingDaySummaryListScroll = result.daySummaries.isNotEmpty()
                )
            }
            is ForecastResult.UpdateSelectionResult -> {
                // Both models are read from the current lists by index, so -1 gives null.
                // generateLandForecastUIModel then falls back to the day summary.
                val landForecast = (viewState.landForecasts.getOrNull(result.selectedLandForecastDetailIndex)
                    as? ForecastAdapter.ForecastItem.LandForecastItem)?.model
                val daySummary = (viewState.daySummaries.getOrNull(result.selectedDaySummaryIndex)
                    as? DaySummaryAdapter.Item.DayItem)?.model
                // The update button shows when there is no location or the details have expired.
                // showMessage turns on when the selection is cleared while details are visible.
                // Both pending scroll flags follow the result's scroll request.
                viewState.copy(
                    showUpdateButton = weatherLocation?.isLandForecastDetailsExpired() != false,
                    landForecastDetails = generateLandForecastUIModel(landForecast, daySummary, viewState.units),
                    landForecasts = viewState.landForecasts.updateForecastsForIndex(result.selectedLandForecastDetailIndex),
                    daySummaries = viewState.daySummaries.updateDaySummariesForIndex(result.selectedDaySummaryIndex),
                    selectedLandForecastIndex = result.selectedLandForecastDetailIndex,
                    selectedDaySummaryIndex = result.selectedDaySummaryIndex,
                    showMessage = result.selectedLandForecastDetailIndex == -1 &&
                        viewState.showLandForecastDetails,
                    pendingLandForecastListScroll = result.scrollToPosition,
                    pendingLandForecastListScrollSnapToStart = result.scrollSnapToStart,
                    pendingDaySummaryListScroll = result.scrollToPosition
                )
            }
            is ForecastResult.UpdateMarineSelectionResult -> {
                // A -1 or header index gives null, and generateMarineForecastUIModel then returns
                // all-null texts.
                val marineForecast =
                    (viewState.marineForecasts.getOrNull(result.selectedMarineForecastDetailIndex) as? ForecastAdapter.ForecastItem.MarineForecastItem)?.model
                // The marine pending scroll follows the request, so scroll-driven updates set it
                // to the result's value instead of leaving it unchanged.
                viewState.copy(
                    marineForecastDetails = generateMarineForecastUIModel(marineForecast),
                    marineForecasts = viewState.marineForecasts.updateMarineForecastsForIndex(result.selectedMarineForecastDetailIndex),
                    selectedMarineForecastIndex = result.selectedMarineForecastDetailIndex,
                    pendingMarineForecastListScroll = result.scrollToPosition
                )
            }
            is ForecastResult.UpdateUnitsResult -> {
                // Rebuilds the land panel and the distance text with the new units. The marine
                // panel is left unchanged because it always formats wind in knots.
                val landForecast = (viewState.landForecasts.getOrNull(viewState.selectedLandForecastIndex)
                    as? ForecastAdapter.ForecastItem.LandForecastItem)?.model
                val daySummary = (viewState.daySummaries.getOrNull(viewState.selectedDaySummaryIndex)
                    as? DaySummaryAdapter.Item.DayItem)?.model
                // expired defaults to false, so the day summary background keeps its icon even if
                // the forecast was expired at load.
                val landForecastDetail = generateLandForecastUIModel(landForecast, daySummary, result.units)
                viewState.copy(
                    forecastDistance = weatherLocation?.let {
                        with(weatherValueFormatter) { it.formatDistanceAway(result.units.distanceSystem, location) }
                    },
                    landForecastDetails = landForecastDetail,
                    units = result.units
                )
            }
            is ForecastResult.UserLocationChangeResult -> {
                // Stored before the copy, so the distance below uses the new position. Later loads
                // and unit changes also use it.
                location = result.userLocation
                viewState.copy(
                    forecastDistance = weatherLocation?.let {
                        with(weatherValueFormatter) { it.formatDistanceAway(viewState.units.distanceSystem, location) }
                    }
                )
            }
            is ForecastResult.DeviceStatusChangeResult -> {
                // Recomputes the messages from the loading flags kept from the last
                // LoadDataResult, using the same priorities. A disconnect while loading replaces
                // the status message, and the spinner shows only while connected.
                val hasLandForecast = weatherLocation?.hasCurrentReceivedLandForecast() == true
                val hasMarineForecast = weatherLocation?.hasCurrentReceivedMarineForecast() == true
                val loading = viewState.isSendingRequest || viewState.isWaitingForResponse
                val connected = result.deviceStatus.isConnected
                val messageRes = when {
                    loading && !connected -> R.string.alert_message_device_disconnected
                    viewState.isSendingRequest -> R.string.label_sending_request
                    viewState.isWaitingForResponse -> R.string.label_waiting_for_response
                    else -> R.string.message_weather_hourly_forecasts_not_available
                }
                val actionRes = when {
                    !connected -> R.string.alert_message_device_disconnected
                    viewState.isSendingRequest -> R.string.label_sending_request
                    viewState.isWaitingForResponse -> R.string.label_waiting_for_response
                    else -> null
                }
                val statusMessage = resources.getString(messageRes)
                val statusAction = actionRes?.let { resources.getString(it) }
                viewState.copy(
                    message = statusMessage,
                    showLoading = connected && loading,
                    showLoadingForEmpty = loading && !hasLandForecast && !hasMarineForecast,
                    loadingMessageForEmpty = if (loading) statusAction else null,
                    deviceDisconnected = !connected
                )
            }
            is ForecastResult.ScrollToLandForecastPositionResult -> viewState.copy(
                pendingLandForecastListScroll = false,
                pendingLandForecastListScrollSnapToStart = false
            )
            is ForecastResult.ScrollToMarineForecastPositionResult -> viewState.copy(
                pendingMarineForecastListScroll = false
            )
            is ForecastResult.ScrollToDaySummaryPositionResult -> viewState.copy(
                pendingDaySummaryListScroll = false
            )
            is ForecastResult.Idle,
            is ForecastResult.ClickRefreshResult,
            is ForecastResult.ClickDismissErrorResult,
            is ForecastResult.DataLoadedResult -> viewState
        }
    }

    /**
     * Build the details shown for the selected land forecast, or for the selected day when no
     * land forecast is selected.
     */
    fun generateLandForecastUIModel(
        landForecast: LandForecastModel?,
        daySummary: DaySummaryModel?,
        units: WeatherUnitSettings,
        expired: Boolean = false
    ): LandDetails {
        // With an hourly forecast, it shows that hour's time, temperature, wind and icon, and sets
        // low to null. Without one, it shows the day summary's date, high and low, with no wind.
        // When both are null, every text is null and the icon resources come from a null icon.
        val time: String?
        val temperature: String?
        val lowTemperature: String?
        val description: String?
        val wind: String?
        val iconRes: Int
        val backgroundRes: Int
        // The hourly forecast takes precedence. The day summary is used only when no hour is
        // selected.
        if (landForecast == null) {
            time = daySummary?.let { weatherValueFormatter.formatDate(it.time, it.timeZone, true) }
            temperature = daySummary?.high?.let {
                weatherValueFormatter.formatTemperature(it, units.temperature)
            }
            lowTemperature = daySummary?.low?.let {
                weatherValueFormatter.formatTemperature(it, units.temperature)
            }
            description = daySummary?.icon?.let { resources.getString(it.getConditionLabelRes()) }
            iconRes = daySummary?.icon.getIconRes()
            // An expired forecast passes a null icon, so its background is the one chosen for no
            // icon, while its foreground icon still reflects the day.
            backgroundRes = (if (expired) null else daySummary?.icon).getWeatherBackgroundRes()
            wind = null
        } else {
            time = weatherValueFormatter.formatDate(landForecast.time, landForecast.timeZone, true)
            temperature = landForecast.temperature?.let {
                weatherValueFormatter.formatTemperature(it, units.temperature)
            }
            description = landForecast.icon?.let { resources.getString(it.getConditionLabelRes()) }
            // The wind value is rewrapped as SpeedDoubleMps. A missing wind speed is passed to the
            // formatter as null, not skipped.
            wind = weatherValueFormatter.formatWindSpeed(landForecast.windSpeed?.let { SpeedDoubleMps(it.value) }, units.windSpeed)
            iconRes = landForecast.icon.getIconRes()
            backgroundRes = landForecast.icon.getWeatherBackgroundRes()
            lowTemperature = null
        }
        // Argument order follows the LandDetails constructor: time, temperature, low, description,
        // wind, icon, background.
        return LandDetails(time, temperature, lowTemperature, description, wind, iconRes, backgroundRes)
    }

    /**
     * Build the details shown for the selected marine forecast.
     *
     * @param marineForecast Optionally, a marine forecast to display.
     */
    fun generateMarineForecastUIModel(
        marineForecast: MarineForecastModel?
    ): MarineDetails {
        // Every text is null when there is no marine forecast. Wind is always formatted in knots,
        // whatever the user's wind unit.
        val time = marineForecast?.let {
            weatherValueFormatter.formatDate(it.time, it.timeZone, true)
        }
        val windSpeed = marineForecast?.windSpeed?.let {
            weatherValueFormatter.formatWindSpeed(SpeedDoubleMps(it.value), WindSpeed.KNOTS)
        }
        val seaState = marineForecast?.windDirection?.let {
            resources.getString(weatherValueFormatter.windDirectionResId(it))
        }
        // The icon is picked from the raw wind speed, and a null forecast gives a null speed.
        val windIconRes = marineForecast?.windSpeed.getMarineWindIconRes()
        return MarineDetails(time, windSpeed, seaState, windIconRes)
    }

    /**
     * Index of the day summary on the same day as [date], or -1.
     */
    fun WeatherViewState.dailyForecastIndexAtDate(date: Date, timeZone: TimeZone?): Int {
        // Both sides are compared by day of year, each computed in its own timezone, and one
        // Calendar is reused for every item. The first matching DayItem wins, and the result is -1
        // when none match.
        val cal = Calendar.getInstance()
        val day = cal.dayOfYear(date, timeZone)
        return daySummaries.indexOfFirst { item ->
            val summary = (item as? DaySummaryAdapter.Item.DayItem)?.model
            summary != null && day == cal.dayOfYear(summary.time, summary.timeZone)
        }
    }

    /**
     * Index of the first land forecast on the same day as [date], or -1.
     */
    fun WeatherViewState.landForecastIndexAtDate(date: Date, timeZone: TimeZone?): Int {
        // Returns the first hourly forecast on that day, with headers counted in the index.
        // onSelectDay therefore lands on the day's earliest hour.
        val cal = Calendar.getInstance()
        val day = cal.dayOfYear(date, timeZone)
        return landForecasts.indexOfFirst { item ->
            val forecast = (item as? ForecastAdapter.ForecastItem.LandForecastItem)?.model
            forecast != null && day == cal.dayOfYear(forecast.time, forecast.timeZone)
        }
    }

    /**
     * Adapt day summaries into items with precipitation sections, selecting the day closest to today.
     */
    fun List<DaySummaryModel>?.toDaySummaryItems(): Pair<List<DaySummaryAdapter.Item>, Int> {
        // A null or empty list gives no items and no selection.
        if (isNullOrEmpty()) {
            return Pair(emptyList(), -1)
        }
        val now = Date()
        val today = Calendar.getInstance()
        val cal = Calendar.getInstance()

        // One section per summary. Rain and sleet use precipitationAmount, while snow uses
        // snowfallAmount. A null type and NONE both map to null.
        val precipitationSections = map { summary ->
            when (summary.precipitationType) {
                null, Weather.Precipitation.NONE -> null
                Weather.Precipitation.RAIN -> DaySummaryAdapter.Item.PrecipitationSection.Value(
                    DaySummaryAdapter.Item.PrecipitationSection.Type.RAIN,
                    summary.precipitationAmount,
                    summary.precipitationChance
                )
                Weather.Precipitation.SNOW -> DaySummaryAdapter.Item.PrecipitationSection.Value(
                    DaySummaryAdapter.Item.PrecipitationSection.Type.SNOW,
                    summary.snowfallAmount,
                    summary.precipitationChance
                )
                Weather.Precipitation.SLEET -> DaySummaryAdapter.Item.PrecipitationSection.Value(
                    DaySummaryAdapter.Item.PrecipitationSection.Type.SLEET,
                    summary.precipitationAmount,
                    summary.precipitationChance
                )
            }
        }
        val hasPrecipitation = precipitationSections.any { it != null }
        // When any day has precipitation, days without it get a NoPrecipitation placeholder; when
        // none do, all are hidden. Example: [RAIN, NONE, null] gives [Value, NoPrecipitation,
        // NoPrecipitation], and [NONE, NONE] gives two HiddenPrecipitation sections.
        val sections = precipitationSections.map {
            it ?: if (hasPrecipitation) {
                DaySummaryAdapter.Item.PrecipitationSection.NoPrecipitation
            } else {
                DaySummaryAdapter.Item.PrecipitationSection.HiddenPrecipitation
            }
        }

        // Selects the summary whose day of year is closest to today's day of year, both in that
        // summary's timezone. On ties the first wins. Example: today is day 100 and the summaries
        // are days 99, 100 and 101, so day 100 is selected.
        val selectedSummary = minByOrNull { summary ->
            abs(today.dayOfYear(now, summary.timeZone) - cal.dayOfYear(summary.time, summary.timeZone))
        }

        // Today starts in the first summary's timezone. Summaries dated in the past re-set it to
        // their own timezone below.
        today.setTimeWithZone(now, firstOrNull()?.timeZone)
        // Both lists come from the same summaries, so zip pairs every summary with its own
        // section.
        val items = zip(sections).map { (summary, section) ->
            if (now > summary.time) {
                today.setTimeWithZone(now, summary.timeZone)
            }
            cal.setTimeWithZone(summary.time, summary.timeZone)
            // Marks summaries whose calendar day falls before today as another day.
            val otherDay = cal.isBeforeDay(today)
            // Selection is by equality, and the index below takes the first selected item.
            val selected = summary == selectedSummary
            DaySummaryAdapter.Item.DayItem(summary, selected, otherDay, section)
        }
        return Pair(items, items.indexOfFirst { it.selected })
    }

    /**
     * Adapt land forecasts into items with date headers and temperature chart values, selecting the
     * forecast closest to now.
     */
    fun List<LandForecastModel>?.toHourlyForecastItems(): Pair<List<ForecastAdapter.ForecastItem>, Int> {
        // A null or empty list gives no items and no selection.
        if (isNullOrEmpty()) {
            return Pair(emptyList(), -1)
        }
        // Minimum and maximum over the temperatures that are present. With none present, both are
        // 0.
        val temperatures = mapNotNull { it.temperature?.value }
        val (minTemperature, maxTemperature) = if (temperatures.isEmpty()) {
            Pair(0f, 0f)
        } else {
            Pair(temperatures.minOrNull()!!, temperatures.maxOrNull()!!)
        }

        // The range falls back to 1 when all temperatures are equal, which avoids dividing by
        // zero. Every percentage is then 0.
        val temperatureRange = (maxTemperature - minTemperature).takeIf { it != 0f } ?: 1f
        val items = ArrayList<ForecastAdapter.ForecastItem>()
        val previousCal = Calendar.getInstance()
        val currentCal = Calendar.getInstance()
        val now = Date()
        // The forecast nearest to now, in absolute milliseconds, is selected. On ties the first
        // wins.
        val selectedForecast = minByOrNull { abs(now.time - it.time.time) }

        // Header for the first day.
        firstOrNull()?.let { first ->
            items.add(ForecastAdapter.ForecastItem.DayLabelItem(first.time, first.timeZone))
            // The first forecast sets the previous day, so it gets only the header added here and
            // not a second one in the loop.
            previousCal.setTimeWithZone(first.time, first.timeZone)
        }

        for (forecast in this) {
            currentCal.setTimeWithZone(forecast.time, forecast.timeZone)
            // A header goes in front of the first forecast of each later calendar day. Example:
            // forecasts at 22:00 and 01:00 the next day give header, item, header, item.
            if (previousCal.isBeforeDay(currentCal)) {
                items.add(ForecastAdapter.ForecastItem.DayLabelItem(forecast.time, forecast.timeZone))
            }

            val selected = forecast == selectedForecast
            // Chart height as a rounded percentage of the range. Example: min 10 and max 20 put 15
            // at 50. A missing temperature gives 0.
            val temperaturePercentage = (forecast.temperature
                ?.let { (it.value - minTemperature) * 100 / temperatureRange } ?: 0f).roundToInt()
            items.add(ForecastAdapter.ForecastItem.LandForecastItem(forecast, temperaturePercentage, selected))

            // Advanced after every forecast, so each day change is compared with the previous
            // forecast only.
            previousCal.setTimeWithZone(forecast.time, forecast.timeZone)
        }

        // The index counts headers. With one day, the first forecast is at index 1.
        return Pair(items, items.indexOfFirst { it is ForecastAdapter.ForecastItem.LandForecastItem && it.selected })
    }

    /**
     * Adapt marine forecasts into items with date headers, selecting the forecast closest to now.
     */
    fun List<MarineForecastModel>?.toMarineForecastItems(): Pair<List<ForecastAdapter.ForecastItem>, Int> {
        // A null or empty list gives no items and no selection.
        if (isNullOrEmpty()) {
            return Pair(emptyList(), -1)
        }

        val items = ArrayList<ForecastAdapter.ForecastItem>()

        val previousCal = Calendar.getInstance()
        val currentCal = Calendar.getInstance()

        val now = Date()
        // The forecast nearest to now, in absolute milliseconds, is selected. On ties the first
        // wins.
        val selectedForecast = minByOrNull { abs(now.time - it.time.time) }

        // Header for the first day.
        firstOrNull()?.let { first ->
            items.add(ForecastAdapter.ForecastItem.DayLabelItem(first.time, first.timeZone))
            // Sets the previous day from the first forecast, so the loop adds no duplicate header.
            previousCal.setTimeWithZone(first.time, first.timeZone)
        }

        for (marine in this) {
            // Add a date header between each day of forecasts.
            currentCal.setTimeWithZone(marine.time, marine.timeZone)
            // isBeforeDay compares calendar days, so a header marks the first forecast of each
            // later day.
            if (previousCal.isBeforeDay(currentCal)) {
                items.add(ForecastAdapter.ForecastItem.DayLabelItem(marine.time, marine.timeZone))
            }

            // Add the forecast entry.
            val selected = marine == selectedForecast
            // Selection is by equality, so an entry equal to the nearest forecast is also marked.
            items.add(ForecastAdapter.ForecastItem.MarineForecastItem(marine, selected))

            // Advance the date.
            previousCal.setTimeWithZone(marine.time, marine.timeZone)
        }

        // The index counts headers and is -1 only when no marine item is selected.
        return Pair(items, items.indexOfFirst { it is ForecastAdapter.ForecastItem.MarineForecastItem && it.selected })
    }

    /**
     * Marks the day summary at [selectedIndex] as selected and all others as not selected.
     */
    fun List<DaySummaryAdapter.Item>.updateDaySummariesForIndex(selectedIndex: Int): List<DaySummaryAdapter.Item> =
        mapIndexed { index, item ->
            (item as? DaySummaryAdapter.Item.DayItem)?.copy(selected = index == selectedIndex) ?: item
        }

    /**
     * Marks the land forecast at [selectedIndex] as selected and all others as not selected.
     */
    fun List<ForecastAdapter.ForecastItem>.updateForecastsForIndex(selectedIndex: Int): List<ForecastAdapter.ForecastItem> =
        mapIndexed { index, item ->
            (item as? ForecastAdapter.ForecastItem.LandForecastItem)?.copy(selected = index == selectedIndex) ?: item
        }

    /**
     * Marks the marine forecast at [selectedIndex] as selected and all others as not selected.
     */
    fun List<ForecastAdapter.ForecastItem>.updateMarineForecastsForIndex(selectedIndex: Int): List<ForecastAdapter.ForecastItem> =
        mapIndexed { index, item ->
            (item as? ForecastAdapter.ForecastItem.MarineForecastItem)?.copy(selected = index == selectedIndex) ?: item
        }

    /**
     * The two tags go into DismissNotificationEffect, so a dismissal covers both the land and the
     * marine notifications.
     */
    companion object {
        private const val TAG_LAND_FORECAST = "TAG_LAND_FORECAST"
        private const val TAG_MARINE_FORECAST = "TAG_MARINE_FORECAST"
    }
}
