/*
 * Connects weather-service callbacks to the local weather database and exposes the stored data to
 * the app. Forecast responses, refresh and location-modified notifications, and capabilities
 * arrive through the WeatherDelegate listener methods, are converted to database models and
 * written through WeatherDao. The app side reads Rx streams of WeatherLocationModel and updates
 * notification ids and the read or notified state of forecasts. Support checks ask the GFDI
 * capability manager before reading stored capabilities. Marking forecasts notified also has the
 * sync delegate clear that unit's forecasts.
 */
package devices.weather

import inject.weather.WeatherDelegate
import app.inreach.model.Capabilities2
import app.inreach.model.GeoPoint2
import app.inreach.model.LocationEdit
import app.inreach.model.LocationSource
import com.garmin.explore.database.inreach.weather.dao.WeatherDao
import com.garmin.explore.database.inreach.weather.tables.toDbLocation
import com.garmin.explore.database.inreach.weather.tables.toDbModel
import com.garmin.explore.devicedefs.smart.Capabilities
import com.garmin.explore.devicedefs.smart.Weather
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager
import com.garmin.explore.deviceinteraction.supportsInReach
import kotlinx.coroutines.Dispatchers
import app.weather.WeatherLocationModel
import app.weather.optionToLocation
import app.weather.toWeatherLocationModel
import kotlinx.coroutines.withContext
import io.reactivex.Observable
import timber.log.Timber
import app.db.inreach.ThreadRepository
import app.weather.entity.CapabilityWriter
import app.weather.entity.saveCapability
import device.unit.UnitId
import java.util.UUID

/**
 * Manages access to weather data stored in the database.
 */
class WeatherDataSource(
    private val weatherDao: WeatherDao,
    private val dbCapabilityDao: ThreadRepository,
    private val weatherCapabilityDao: CapabilityWriter,
    private val gfdiSupportedCapabilityManager: GfdiSupportedCapabilityManager,
    private val syncDelegate: WeatherDelegate.ForecastRequestListener,
) : WeatherDelegate.WeatherResponseListener {

    suspend fun resolveLocation(unitId: UnitId, locationOption: WeatherLocationOption, currentLocation: GeoPoint2): LocationSource {
        // The chosen option is resolved against the current position first; a location that
        // toDbLocation cannot convert (null) is not stored, but the resolved source is still
        // returned to the caller.
        val locationSource = optionToLocation(locationOption, currentLocation)
		val model = (locationSource.toDbLocation(unitId))
        if (model != null) {
            weatherDao.insertLocation(model)
        }
        return locationSource
    }

    suspend fun setWeatherNotificationId(forecastUuid: UUID, notificationId: Int) {
        if (weatherDao.hasForecast(forecastUuid)) {
            return
        }
        weatherDao.updateForecastId(forecastUuid, notificationId)
    }

    override suspend fun onServiceResponse(unitId: UnitId, response: Weather.ServiceModel.LocationModifiedNotification) {
        // A notification without a location (null) changes nothing.
        when (val locationEdit = response.location) {
            is LocationEdit.Delete -> {
                weatherDao.deleteLocationsForecasts(unitId, listOf(locationEdit.locationId), false)
            }
            is LocationEdit.Update -> {
                // If the edited location cannot be converted, listOfNotNull yields an empty list
                // and the insert call receives no rows.
                weatherDao.insertLocations(listOfNotNull(locationEdit.location.toDbLocation(unitId)))
            }
            null -> Unit
        }
    }

    /**
     * Determines whether the given device supports weather.
     *
     * @return ```false``` if the device lacks the required capability support, otherwise whether its stored capabilities include weather, or ```null``` if this is unknown.
     */
    override suspend fun checkPendingRequest(unitId: UnitId): Boolean? {
        // The manager is asked before the database: an unknown answer (null) is passed on as null,
        // and a definite false returns without reading stored capabilities.
        val supportsGfdi = gfdiSupportedCapabilityManager.supportsInReach(unitId) ?: return null
        if (!supportsGfdi) {
            return false
        }
        val capability = dbCapabilityDao.loadThread(unitId) ?: return null
        // The safe call makes a stored record whose capability list is null also report null
        // (unknown) rather than false.
        return capability.inReachCapabilities?.contains(Capabilities.InReachCapability.WEATHER)
    }

    override suspend fun onForecastResponse(unitId: UnitId, response: Weather.ServiceModel.RequestForecastResponse) {
        // Forecasts whose conversion returns null are dropped silently here, so they are neither
        // inserted nor counted in the failure check below.
        val inserts = response.forecasts.mapNotNull { it.toDbModel(unitId) }
        val insertResults = weatherDao.insertForecasts(inserts)
        // all() is true for an empty result list, so a response with no convertible forecasts logs
        // nothing.
        val success = insertResults.all { it == WeatherDao.InsertForecastResult.SUCCESS }
        if (!success) {
            Timber.e("Failed to add one or more forecast to database: %s", inserts)
        }
    }

    override suspend fun onRefreshResponse(unitId: UnitId, response: Weather.ServiceModel.ForecastStatusNotification) {
        // Same conversion, insert and check as onForecastResponse, applied to the forecasts
        // carried by a status notification.
        val inserts = response.forecasts.mapNotNull { it.toDbModel(unitId) }
        val insertResults = weatherDao.insertForecasts(inserts)
        val success = insertResults.all { it == WeatherDao.InsertForecastResult.SUCCESS }
        if (!success) {
            Timber.e("Failed to add one or more forecast to database: %s", inserts)
        }
    }

    suspend fun acknowledgeForecastError(forecastUuid: UUID): Boolean {
        // The DAO call's outcome is not inspected; the method returns true once the call
        // completes.
        weatherDao.markForecastDeleted(forecastUuid)
        return true
    }

    /**
     * Gets the next available forecast notification ID. IDs start at 2,000,000.
     */
    suspend fun getNextNotificationId(): Int {
        val maxIdInDb = withContext(Dispatchers.IO) {
            weatherDao.getMaxNotificationId()
        }
        // Worked example: a stored maximum of 2_000_004 gives 2_000_005; no stored id (null) or a
        // maximum below the floor, such as 1500, gives 2_000_000.
        return maxIdInDb?.takeIf { it >= 2_000_000 }?.let { it + 1 } ?: 2_000_000
    }

    fun observeLocations(): Observable<List<WeatherLocationModel>> {
        // distinctUntilChanged drops a mapped list equal to the previous one, so table changes
        // that leave every WeatherLocationModel unchanged emit nothing.
        return weatherDao.observeAllForecasts().map { forecasts ->
            forecasts.map { it.toWeatherLocationModel() }
        }.distinctUntilChanged()
    }

    suspend fun markForecastNotified(forecastUuids: List<UUID>, suppliedUnitId: UnitId? = null) {
        // When this reports false, no unit is cleared.
        if (!weatherDao.markForecastsNotified(forecastUuids)) {
            return
        }
        // With a supplied unit only that unit is cleared; otherwise each forecast's unit is looked
        // up and unknown ones dropped, and a unit shared by several forecasts appears once per
        // forecast, so clearForecasts can run more than once for it.
        val unitIds = suppliedUnitId?.let { setOf(it) } ?: forecastUuids.map { weatherDao.getForecastUnitId(it) }.mapNotNull { it }
        for (unitId in unitIds) {
            syncDelegate.clearForecasts(unitId)
        }
    }

    /**
     * Observes the forecasts of the given location and emits each time their timestamp is after [timeStamp].
     */
    fun observeNewerForecasts(unitId: UnitId, locationUuid: UUID?, timeStamp: Long): Observable<Unit> {
        return weatherDao.observeForecastForLocation(unitId, locationUuid).map { locationForecast ->
            locationForecast.entries.mapNotNull { it.header?.createdTime?.time }.maxOrNull() ?: 0L
        }.filter {
            // There is no distinctUntilChanged, so every database emission whose newest time is
            // still later than timeStamp produces another Unit.
            it > timeStamp
        }
        .map {
            Unit
        }
    }

    /**
     * The notifications of a location's forecasts were dismissed on its weather screen: its read forecasts give up
     * their notification ids. [selectCurrentLocation] does this for the user's location (no uuid).
     */
    suspend fun selectLocation(stringUuid: String) = clearNotificationIds(UUID.fromString(stringUuid))

    suspend fun selectCurrentLocation() = clearNotificationIds(null)

    private suspend fun clearNotificationIds(locationUuid: UUID?) {
        // Takes one snapshot of the locations by blocking on the first emission, on the IO
        // dispatcher so the wait does not run on the caller's thread.
        val locations = withContext(Dispatchers.IO) { observeLocations().blockingFirst() }
        locations.filter { it.uuid == locationUuid }
            .flatMap { listOfNotNull(it.latestLandForecast, it.latestMarineForecast, it.lastReceivedLandForecast, it.lastReceivedMarineForecast) }
            .filter { it.read == true && it.notificationId != null }
            .forEach { weatherDao.updateForecastId(it.uuid, null) }
    }

    suspend fun deleteByUuid(stringUuid: String) {
        weatherDao.deleteForecastByUuidString(stringUuid)
    }

    suspend fun deleteAll() {
        weatherDao.deleteAllForecasts()
    }

    suspend fun hasForecast(uuid: UUID): Boolean {
        return weatherDao.hasForecast(uuid)
    }

    override suspend fun onCapabilities(unitId: UnitId, weatherCapabilities: Capabilities2) {
        // Storage of the capabilities is handed to the saveCapability extension on the writer.
        weatherCapabilityDao.saveCapability(unitId, weatherCapabilities)
    }

    suspend fun removeLocationForecasts(unitId: UnitId, locationUuid: UUID?) {
        weatherDao.deleteLocationForecasts(unitId, locationUuid)
    }

    fun observeForecasts(unitId: UnitId): Observable<List<WeatherLocationModel>> {
        // Unlike observeLocations, every emission from the DAO is passed on, even when the mapped
        // list is equal to the previous one.
        return weatherDao.observeForecastsForUnit(unitId).map { forecasts ->
            forecasts.map { storedForecast -> storedForecast.toWeatherLocationModel() }
        }
    }

    fun observeLocation(unitId: UnitId, locationId: UUID?): Observable<WeatherLocationModel> {
        // A null locationId selects the current-location entry, as in clearNotificationIds.
        return weatherDao.observeForecastForLocation(unitId, locationId).map {
            it.toWeatherLocationModel()
        }
    }
}
