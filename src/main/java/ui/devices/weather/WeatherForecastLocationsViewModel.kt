/*
 * Runs the weather forecast location list screen as a one-way RxJava loop. Events enter through
 * processEvents, go through one handler per event subtype, and come out as WeatherResult values.
 * One shared result stream feeds two consumers: a reducer that folds results into the view state
 * held by a BehaviorRelay, and a mapper that turns some results into one-shot effects on a
 * PublishRelay. The reducer stores the loaded locations and the user position in mutable fields,
 * which are then read when rows are rebuilt, when repeated loads are filtered out and when an
 * update request is looked up. onCleared releases the shared pipelines.
 */
package ui.devices.weather

import androidx.lifecycle.ViewModel
import app.devices2.DeviceStatus
import app.inreach.model.LocationId
import app.units.UnitPreferences
import app.units.WeatherUnitSettings
import app.weather.WeatherLocationModel
import app.weather.isMarineLastEnabled
import app.weather.toLandForecastType
import app.weather.toLocationOption
import app.weather2.ForecastEffect
import app.weather2.LocationListEvent
import app.weather2.WeatherForecastLocationsViewState
import app.weather2.WeatherLocationAdapter
import app.weather2.WeatherResult
import com.garmin.explore.devicedefs.smart.Weather
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import device.unit.UnitId
import devices.weather.LandForecastType
import devices.weather.WeatherDataSource
import geo3.GeoPoint2dDegrees
import inject.weather.WeatherDelegate
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.Date
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx2.asObservable
import timber.log.Timber

/**
 * The unitId passed in is the only unit used for every data-source and delegate call, so each
 * instance serves a single device.
 */
class WeatherForecastLocationsViewModel(
	private val weatherDataSource: WeatherDataSource,
	private val inReachWeatherManager: WeatherDelegate,
	private val weatherValueFormatter: WeatherValueFormatter,
	private val unitsSettingsRepository: UnitPreferences,
	private val unitId: UnitId
) : ViewModel() {
	/**
	 * The location list from the latest LoadDataResult. It stays null until the first load, and
	 * while it is null, unit, position and device changes keep the existing rows and update
	 * requests emit nothing.
	 */
	private var locations: List<WeatherLocationModel>? = null
	/**
	 * Set only by UserLocationChangeResult. Until that arrives, null is passed to the distance
	 * formatter for every row.
	 */
	private var userLocation: GeoPoint2dDegrees? = null

	private val disposables = CompositeDisposable()

	/**
	 * Starts with a default state, so getState subscribers get a value at once and scanStates has
	 * a seed.
	 */
	private val stateRelay = BehaviorRelay.createDefault(WeatherForecastLocationsViewState())
	private val stateObservable: Observable<WeatherForecastLocationsViewState> = stateRelay.hide()

	/**
	 * A PublishRelay does not replay, so a subscriber that joins after an effect fires never sees
	 * it.
	 */
	private val effectRelay = PublishRelay.create<ForecastEffect>()
	private val effectObservable: Observable<ForecastEffect> = effectRelay.hide()

	private val eventRelay = PublishRelay.create<LocationListEvent>()

	init {
		// publish() makes both subscribers below share a single pass through the event handlers,
		// so loads and deletes run once per event rather than once per subscriber.
		val eventStream = eventRelay
			.doOnNext { ensureEvent(it) }
			.compose(eventTransformer())
			.doOnNext { ensureResult(it) }
			.publish()

		disposables.add(
			eventStream
				.compose(stateTransformer())
				.subscribe(stateRelay)
		)

		disposables.add(
			eventStream
				.compose(effectTransformer())
				.subscribe(effectRelay)
		)

		// Connecting only after both subscribers are attached means no result can be emitted
		// before both the state and effect chains are listening.
		disposables.add(eventStream.connect())
	}

	private fun ensureEvent(event: LocationListEvent) {
	}

	private fun ensureResult(result: WeatherResult) {
	}

	private fun stateTransformer(): ObservableTransformer<WeatherResult, WeatherForecastLocationsViewState> =
		ObservableTransformer<WeatherResult, WeatherForecastLocationsViewState> {
			it.scanStates()
		}

	private fun effectTransformer(): ObservableTransformer<WeatherResult, ForecastEffect> =
		ObservableTransformer<WeatherResult, ForecastEffect> {
			it.toViewEffects()
		}

	private fun eventTransformer(): ObservableTransformer<LocationListEvent, WeatherResult> =
		ObservableTransformer<LocationListEvent, WeatherResult> {
			it.transformEvents()
		}

	private fun loadLocationsTransformer():
		ObservableTransformer<LocationListEvent.AddLocationEvent, WeatherResult> =
		ObservableTransformer<LocationListEvent.AddLocationEvent, WeatherResult> {
			it.loadLocationsTransform()
		}

	private fun mapEditTransformer():
		ObservableTransformer<LocationListEvent.ClickLocationEvent, WeatherResult> =
		ObservableTransformer<LocationListEvent.ClickLocationEvent, WeatherResult> {
			it.mapEditEvents()
		}

	private fun unitSelectedTransformer():
		ObservableTransformer<LocationListEvent.UserLocationChangeEvent, WeatherResult> =
		ObservableTransformer<LocationListEvent.UserLocationChangeEvent, WeatherResult> {
			it.mapUnitSelectedEvents()
		}

	private fun updateLocationTransformer():
		ObservableTransformer<LocationListEvent.UpdateLocationEvent, WeatherResult> =
		ObservableTransformer<LocationListEvent.UpdateLocationEvent, WeatherResult> {
			it.updateLocationTransform()
		}

	private fun deleteLocationTransformer():
		ObservableTransformer<LocationListEvent.DeleteLocationEvent, WeatherResult> =
		ObservableTransformer<LocationListEvent.DeleteLocationEvent, WeatherResult> {
			it.deleteLocationsTransform()
		}

	private fun unitsTransformer():
		ObservableTransformer<LocationListEvent.UnitsChangeEvent, WeatherResult> =
		ObservableTransformer<LocationListEvent.UnitsChangeEvent, WeatherResult> {
			it.mapUnitsEvents()
		}

	private fun mapBackTransformer():
		ObservableTransformer<LocationListEvent.LocationListOpenEvent, WeatherResult> =
		ObservableTransformer<LocationListEvent.LocationListOpenEvent, WeatherResult> {
			it.mapBackEvents()
		}

	private fun unitsChangedTransformer():
		ObservableTransformer<LocationListEvent.DeviceConnectionActivationStateChangedEvent, WeatherResult> =
		ObservableTransformer<LocationListEvent.DeviceConnectionActivationStateChangedEvent, WeatherResult> {
			it.mapUnitsChangedEvents()
		}

	private fun disconnectTransformer():
		ObservableTransformer<LocationListEvent.RefreshLocationsEvent, WeatherResult> =
		ObservableTransformer<LocationListEvent.RefreshLocationsEvent, WeatherResult> {
			it.mapDisconnectEvents()
		}

	/**
	 * publish with a selector subscribes upstream once and shares it among the ofType branches in
	 * mergeEventStreams.
	 */
	private fun Observable<LocationListEvent>.transformEvents(): Observable<WeatherResult> =
		this.publish { it.mergeEventStreams() }

	/**
	 * Each event subtype is routed to its own handler. An event subtype with no ofType branch here
	 * produces no result at all.
	 */
	private fun Observable<LocationListEvent>.mergeEventStreams(): Observable<WeatherResult> =
		Observable.mergeArray(
			ofType(LocationListEvent.AddLocationEvent::class.java)
				.compose(loadLocationsTransformer()),
			ofType(LocationListEvent.ClickLocationEvent::class.java)
				.compose(mapEditTransformer()),
			ofType(LocationListEvent.UpdateLocationEvent::class.java)
				.compose(updateLocationTransformer()),
			ofType(LocationListEvent.DeleteLocationEvent::class.java)
				.compose(deleteLocationTransformer()),
			ofType(LocationListEvent.UnitsChangeEvent::class.java)
				.compose(unitsTransformer()),
			ofType(LocationListEvent.LocationListOpenEvent::class.java)
				.compose(mapBackTransformer()),
			ofType(LocationListEvent.UserLocationChangeEvent::class.java)
				.compose(unitSelectedTransformer()),
			ofType(LocationListEvent.DeviceConnectionActivationStateChangedEvent::class.java)
				.compose(unitsChangedTransformer()),
			ofType(LocationListEvent.RefreshLocationsEvent::class.java)
				.compose(disconnectTransformer()),
		)

	/**
	 * This filter has to match the branches in toViewEffect: a result type that passes here but
	 * has no branch there would reach the throwing else case. Results filtered out only affect
	 * state.
	 */
	private fun Observable<WeatherResult>.toViewEffects(): Observable<ForecastEffect> =
		filter {
			it is WeatherResult.ClickLocationResult ||
				it is WeatherResult.EmptyResult ||
				it is WeatherResult.UpdateLocationResult ||
				it is WeatherResult.IdleResult
		}
			.map { toViewEffect(it) }

	private fun toViewEffect(result: WeatherResult): ForecastEffect {
		return when (result) {
			is WeatherResult.ClickLocationResult ->
				ForecastEffect.OpenLocationEffect(locationUuid = result.locationUuid)
			// EmptyResult is matched by equality, without is, so it is a single object.
			WeatherResult.EmptyResult ->
				ForecastEffect.DismissEffect
			is WeatherResult.UpdateLocationResult ->
				ForecastEffect.RefreshEffect(
					location = result.location,
					marineEnabled = result.marineEnabled,
					type = result.type
				)
			is WeatherResult.IdleResult ->
				ForecastEffect.CloseEffect
			else -> {
				// An exception thrown from inside map errors the effect chain and ends that
				// subscription, while the state chain keeps running.
				throw IllegalStateException("Result cannot be converted to a view effect")
			}
		}
	}

	/**
	 * The reducer returns the same state for results that change nothing, and distinctUntilChanged
	 * drops those so no duplicate state is emitted.
	 */
	private fun Observable<WeatherResult>.scanStates(): Observable<WeatherForecastLocationsViewState> {
		// scan emits this seed first, so subscribing re-pushes the current state into the relay
		// once.
		val initialState = stateRelay.value ?: WeatherForecastLocationsViewState()
		return scan(initialState) { vs, result ->
			reduce(vs, result)
		}
			.distinctUntilChanged()
	}

	/**
	 * Turns stored models into display rows. It is called from every reduce branch that changes
	 * the list, each time with the units, user position and disconnected flag that branch
	 * considers current.
	 */
	private fun buildLocationModels(
		locations: List<WeatherLocationModel>,
		units: WeatherUnitSettings,
		userLocation: GeoPoint2dDegrees?,
		deviceDisconnected: Boolean
	): List<WeatherLocationAdapter.LocationItem> {
		// Newest modifiedTime comes first, as defined by LocationDateComparator.
		val sortedLocation = locations.sortedWith(LocationDateComparator())
		return sortedLocation.map { model ->
			val formattedName = with(weatherValueFormatter) {
				model.formatLocationName(
					coordinateFormat = unitsSettingsRepository.coordinateFormat,
					datum = unitsSettingsRepository.datum
				)
			}
			val formattedDistance = with(weatherValueFormatter) {
				model.formatDistanceAway(
					distanceSystem = units.distanceSystem,
					userLocation = userLocation
				)
			}

			val lastLand = model.lastReceivedLandForecast
			val lastMarine = model.lastReceivedMarineForecast
			// The land issued time wins only if it is strictly later than the marine one, and a
			// missing marine time counts as Date(0). For example, land 10:00 with marine 09:00
			// gives 10:00, but equal times give the marine time. If there is no land time, the
			// elvis yields 0, the comparison 0 > 0 is false, and the marine time (possibly null)
			// is used.
			val updatedDate = if (lastLand?.issuedTime
					?.compareTo(lastMarine?.issuedTime ?: Date(0/*0 date*/)) ?: 0 > 0
			) {
				lastLand?.issuedTime
			} else {
				lastMarine?.issuedTime
			}
			// Uses the latest land request status unless it is a request error the user has
			// already acknowledged. In that case, or when there is no latest request, it falls
			// back to the last received land forecast's status.
			val landForecastStatus = model.latestLandForecast?.status
				?.takeIf {
					!(
						it is Weather.Forecast.ForecastStatus.RequestErrorStatus &&
							(model.latestLandForecast?.errorAcknowledged == true)
						)
				}
				?: lastLand?.status

			// Same rule as for land, except the latest marine status is also skipped when marine
			// was not last enabled.
			val marineForecastStatus = model.latestMarineForecast?.status
				?.takeIf { model.isMarineLastEnabled }
				?.takeIf {
					!(
						it is Weather.Forecast.ForecastStatus.RequestErrorStatus &&
							(model.latestMarineForecast?.errorAcknowledged == true)
						)
				}
				?: lastMarine?.status
			// Null when there is no latest land forecast, unlike updateLocation, which defaults to
			// Basic.
			val forecastType = model.latestLandForecast?.type
				?.let { it.toLandForecastType() }
			// True when marine is enabled and has a pending latest request with an unacknowledged
			// error flag, or when any marine forecast has been received at all.
			val isForecastSent =
				(model.isMarineLastEnabled && model.latestMarineForecast != null && model.latestMarineForecast?.errorAcknowledged == false) ||
					(model.lastReceivedMarineForecast != null)
			WeatherLocationAdapter.LocationItem.Location(
				uuid = model.uuid,
				isMyLocation = model.uuidMissing,
				name = formattedName,
				distance = formattedDistance,
				landForecastType = forecastType,
				marineEnabled = isForecastSent,
				displayTime = updatedDate,
				landForecastStatus = landForecastStatus,
				marineForecastStatus = marineForecastStatus,
				deviceDisconnected = deviceDisconnected
			)
		}
	}

	/**
	 * Runs inside scan, so results are reduced one at a time. Besides returning the new state, it
	 * writes the locations and userLocation fields that the rest of the class reads.
	 */
	private fun reduce(
		state: WeatherForecastLocationsViewState,
		result: WeatherResult
	): WeatherForecastLocationsViewState {
		var viewState = state

		viewState = when (result) {
			is WeatherResult.LoadDataResult -> {
				// Must be stored before later results arrive: the unit, position and device
				// branches rebuild from this field, and loadLocations compares each emission
				// against it.
				locations = result.locationModels
				val newLocationsList = buildLocationModels(
					result.locationModels,
					viewState.units,
					userLocation,
					deviceDisconnected = !viewState.deviceStatus.isConnected
				)
				// An empty load shows the placeholder. Later rebuilds from other result types
				// leave this flag as it was.
				viewState.copy(
					list = newLocationsList,
					showNoLocationsPlaceHolder = newLocationsList.isEmpty()
				)
			}
			is WeatherResult.EmptyResult -> {
				viewState
			}
			is WeatherResult.DeleteLocationResult -> {
				// Don't do anything
				viewState
			}
			is WeatherResult.UpdateLocationResult -> {
				// dont do anything
				viewState
			}
			is WeatherResult.ClickLocationResult -> {
				// dont do anything
				viewState
			}
			is WeatherResult.UnitsChangeResult -> {
				// Uses result.units because viewState.units still holds the old units until the
				// copy below.
				val newList = locations?.let {
					buildLocationModels(
						it,
						result.units,
						userLocation,
						deviceDisconnected = !viewState.deviceStatus.isConnected
					)
				} ?: viewState.list
				viewState.copy(list = newList, units = result.units)
			}

			is WeatherResult.UserLocationChangeResult -> {
				// Assigned before rebuilding, so the new rows use the new position.
				userLocation = result.userLocation
				val newList = locations?.let {
					buildLocationModels(
						it,
						viewState.units,
						userLocation,
						deviceDisconnected = !viewState.deviceStatus.isConnected
					)
				} ?: viewState.list
				viewState.copy(list = newList)
			}

			is WeatherResult.IdleResult -> {
				viewState
			}

			is WeatherResult.DeviceStatusChangeResult -> {
				// Uses the incoming connection flag, not the one in viewState, which is replaced
				// only in the copy below.
				val newList = locations?.let {
					buildLocationModels(
						it,
						viewState.units,
						userLocation,
						deviceDisconnected = !result.deviceStatus.isConnected
					)
				} ?: viewState.list
				viewState.copy(list = newList, deviceStatus = result.deviceStatus)
			}
		}
		return viewState
	}

	override fun onCleared() {
		super.onCleared()

		// This clears the state and effect subscriptions and the publish connection. Disposables
		// returned by processEvents are not added here, so their callers must dispose them.
		disposables.clear()
	}

	private fun Observable<LocationListEvent.UserLocationChangeEvent>.mapUnitSelectedEvents(): Observable<WeatherResult> =
		map {
			toUnitSelectedResult(it)
		}

	private fun toUnitSelectedResult(it: LocationListEvent.UserLocationChangeEvent) =
		WeatherResult.UserLocationChangeResult(userLocation = it.userLocation)

	// Forwards every event of the given sources into the view model's event stream
	fun processEvents(vararg eventSources: Observable<out LocationListEvent>): Disposable =
		Observable.mergeArray(*eventSources)
			.subscribe({ forwardEvent(it) }, { logError(it) })

	/**
	 * accept on a relay never signals an error, so if one source fails, only the merged
	 * subscription from processEvents ends, and the pipelines built in init keep running.
	 */
	private fun forwardEvent(event: LocationListEvent) {
		eventRelay.accept(event)
	}

	private fun logError(e: Throwable) {
		Timber.e(e)
	}

	private fun Observable<LocationListEvent.ClickLocationEvent>.mapEditEvents(): Observable<WeatherResult> =
		map {
			toEditResult(it)
		}

	private fun toEditResult(it: LocationListEvent.ClickLocationEvent): WeatherResult {
		return WeatherResult.ClickLocationResult(locationUuid = it.locationUuid)
	}

	private fun Observable<LocationListEvent.LocationListOpenEvent>.mapBackEvents(): Observable<WeatherResult> =
		map {
			toBackResult(it)
		}

	private fun toBackResult(it: LocationListEvent.LocationListOpenEvent): WeatherResult {
		return WeatherResult.EmptyResult
	}

	private fun Observable<LocationListEvent.DeleteLocationEvent>.deleteLocationsTransform(): Observable<WeatherResult> =
		switchMap {
			deleteLocation(it)
		}

	/**
	 * Emits two results: false right after the forecasts are removed, then the delegate's answer.
	 * The reducer and the effect filter both ignore these results.
	 */
	private fun deleteLocation(deleteLocationEvent: LocationListEvent.DeleteLocationEvent): Observable<WeatherResult.DeleteLocationResult> =
		flow {
			weatherDataSource.removeLocationForecasts(
				unitId = unitId,
				locationUuid = deleteLocationEvent.locationUuid
			)
			emit(WeatherResult.DeleteLocationResult(false))

			// A null uuid is checked as LocationId.Empty rather than being skipped.
			val locationId = deleteLocationEvent.locationUuid?.let { LocationId.Fixed(it) }
				?: LocationId.Empty
			val removing = inReachWeatherManager.checkLocation(unitId = unitId, locationId = locationId)
			emit(WeatherResult.DeleteLocationResult(removing))
		}.asObservable()

	private fun Observable<LocationListEvent.AddLocationEvent>.loadLocationsTransform(): Observable<WeatherResult> =
		switchMap {
			loadLocations(it)
		}

	/**
	 * The data-source subscription is moved onto the io scheduler.
	 */
	private fun loadLocations(it: LocationListEvent.AddLocationEvent): Observable<WeatherResult> =
		weatherDataSource.observeForecasts(unitId)
			.filter { locationModelsChanged(it) }
			.map { toLocationsLoaded(it) }
			.subscribeOn(io.reactivex.schedulers.Schedulers.io())

	/**
	 * Drops emissions equal to the last reduced list. The first emission always passes because
	 * locations is still null, and a re-emitted identical list causes no rebuild.
	 */
	private fun locationModelsChanged(it: List<WeatherLocationModel>) = locations != it

	private fun toLocationsLoaded(locationModels: List<WeatherLocationModel>): WeatherResult {
		return WeatherResult.LoadDataResult(locationModels = locationModels)
	}

	private fun Observable<LocationListEvent.RefreshLocationsEvent>.mapDisconnectEvents(): Observable<WeatherResult> =
		map {
			toDisconnectResult(it)
		}

	private fun toDisconnectResult(it: LocationListEvent.RefreshLocationsEvent): WeatherResult {
		return WeatherResult.IdleResult
	}

	/**
	 * Sorts by modifiedTime, newest first.
	 */
	class LocationDateComparator : Comparator<WeatherLocationModel?> {
		override fun compare(
			lhs: WeatherLocationModel?,
			rhs: WeatherLocationModel?
		): Int {
			// The arguments are swapped to reverse the order, and compareValues treats null as
			// smallest, so items with no time go last. For example, times 5, null and 9 sort as 9,
			// 5, null.
			return compareValues(rhs?.modifiedTime, lhs?.modifiedTime)
		}
	}

	private fun Observable<LocationListEvent.UnitsChangeEvent>.mapUnitsEvents(): Observable<WeatherResult> =
		map {
			toUnitsResult(it)
		}

	private fun toUnitsResult(it: LocationListEvent.UnitsChangeEvent): WeatherResult {
		return WeatherResult.UnitsChangeResult(units = it.units)
	}

	private fun Observable<LocationListEvent.UpdateLocationEvent>.updateLocationTransform(): Observable<WeatherResult> =
		flatMapMaybe {
			updateLocation(it)
		}

	private fun updateLocation(updateLocationEvent: LocationListEvent.UpdateLocationEvent): Maybe<WeatherResult?> {
		// Looks only in the last loaded list, so an event that arrives before the first load, or
		// for a location already removed from that list, emits nothing.
		val location = locations?.firstOrNull { it.uuid == updateLocationEvent.locationUuid }
		return if (location != null) {
			val locationOption = location.toLocationOption()
			val landForecast = location.latestLandForecast?.type?.let {
				// Defaults to Basic when the latest land forecast or its type is missing.
				it.toLandForecastType()
			} ?: LandForecastType.Basic
			val marineForecast = location.isMarineLastEnabled
			Maybe.just(
				WeatherResult.UpdateLocationResult(
					type = landForecast,
					marineEnabled = marineForecast,
					location = locationOption
				)
			)
		} else {
			Maybe.empty()
		}
	}

	private fun Observable<LocationListEvent.DeviceConnectionActivationStateChangedEvent>.mapUnitsChangedEvents(): Observable<WeatherResult> =
		map {
			toUnitsChangedResult(it)
		}

	/**
	 * The reducer marks rows as disconnected when the status built here reports not connected.
	 */
	private fun toUnitsChangedResult(it: LocationListEvent.DeviceConnectionActivationStateChangedEvent) =
		WeatherResult.DeviceStatusChangeResult(
			deviceStatus = DeviceStatus(
				it.connected,
				it.isInReachActivated
			)
		)

	/**
	 * Callers get the hidden relay, so they can observe state but not push it.
	 */
	fun getState() = stateObservable

	fun getEffects() = effectObservable
}
