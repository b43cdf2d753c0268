/*
 * Declares the storage contract for weather data: locations, forecasts, and the day-summary,
 * land-detail and marine-detail rows that point at a forecast by its UUID. Most operations are
 * one-shot suspend functions, and most are scoped by a UnitId. Three observe functions return
 * RxJava Observables of DeviceSettingsState instead. Several queries take a nullable modifiedAfter
 * Date, alongside getLatestModifiedTime and getForecastModifiedTime.
 */
package com.garmin.explore.database.inreach.weather.dao

import app.weather.entity.DaySummaryEntity
import app.weather.entity.ForecastEntity
import app.weather.entity.LandForecastDetailEntity
import app.weather.entity.LocationEntity
import app.weather.entity.MarineForecastDetailEntity
import java.util.Date
import java.util.UUID
import app.inreach.model.LocationId
import io.reactivex.Observable
import pairing.model.DeviceSettingsState
import device.unit.UnitId

interface WeatherDao {

    /**
     * Outcome values that insertForecasts returns in a list, telling a successful insert apart
     * from a forecast whose location is deleted or unknown.
     */
    enum class InsertForecastResult {
        SUCCESS,
        DELETED_LOCATION,
        UNKNOWN_LOCATION,
    }

    suspend fun insertLocations(locations: List<LocationEntity>)

    suspend fun insertLocation(location: LocationEntity)

    suspend fun updateForecastId(uuid: UUID, id: Int?)

    suspend fun insertDaySummaries(daySummaries: List<DaySummaryEntity>)

    suspend fun insertMarineForecastDetails(marineForecastDetails: List<MarineForecastDetailEntity>)

    suspend fun insertLandForecastDetails(landForecastDetails: List<LandForecastDetailEntity>)

    /**
     * Outcomes come back as a list of InsertForecastResult values, so callers must inspect it to
     * learn which forecasts were not stored as SUCCESS.
     */
    suspend fun insertForecasts(forecasts: List<ForecastEntity>) : List<InsertForecastResult>

    /**
     * trackDelete defaults to true, so callers get that behaviour unless they pass false;
     * locationUuid is nullable.
     */
    suspend fun deleteLocationForecasts(unitId: UnitId, locationUuid: UUID?, trackDelete: Boolean = true)

    suspend fun deleteForecast(uuid: UUID)

    suspend fun deleteLocationForecastsForUnitId(unitId: UnitId)

    /**
     * Takes the forecast UUID as a String, where deleteForecast takes a UUID.
     */
    suspend fun deleteForecastByUuidString(stringUuid: String)

    suspend fun updateForecastModifiedTime(unitId: UnitId, forecastUuid: UUID, modifiedTime: Date)

    /**
     * Unlike the other update methods, this one reports a Boolean result.
     */
    suspend fun markForecastsNotified(forecastUuids: List<UUID>): Boolean

    /**
     * Batch form of deleteLocationForecasts that takes LocationId values rather than raw UUIDs,
     * with the same trackDelete default of true.
     */
    suspend fun deleteLocationsForecasts(
        unitId: UnitId,
        locationUuids: List<LocationId>,
        trackDelete: Boolean = true
    )

    suspend fun purge(unitId: UnitId)

    suspend fun getForecastUnitId(forecastUuid: UUID): UnitId?

    suspend fun getMaxNotificationId() : Int?

    suspend fun markForecastDeleted(uuid: UUID)

    suspend fun getForecastsEndingAfter(unitId: UnitId, minEndTime: Date): List<ForecastEntity>

    /**
     * These observers are not suspend functions. They return an Observable value directly instead of a
     * one-off result.
     */
    fun observeForecastsForUnit(unitId: UnitId): Observable<List<DeviceSettingsState>>

    fun observeAllForecasts(): Observable<List<DeviceSettingsState>>

    /**
     * Both the location UUID and the emitted state are nullable, so subscribers must handle a null
     * DeviceSettingsState.
     */
    fun observeForecastForLocation(unitId: UnitId, locationUuid: UUID?): Observable<DeviceSettingsState?>

    suspend fun getLocationUuidsModifiedAfter(modifiedAfter: Date?) : List<LocationId>

    suspend fun getLocationsModifiedAfter(modifiedAfter: Date?) : List<LocationEntity>

    suspend fun getForecastModifiedTime(forecastUuid: UUID) : Date?

    suspend fun getLatestModifiedTime() : Date?

    suspend fun getLatestForecastTime(unitId: UnitId) : Date?

    suspend fun deleteAllForecasts()

    suspend fun insertForecastStaleStatesChange(unitId: UnitId, time: Date)

    suspend fun getForecastsModifiedAfter(modifiedAfter: Date?) : List<ForecastEntity>

    suspend fun updateWeatherNotificationIdForReadStatusChanged(uuid: UUID)

    suspend fun hasForecast(uuid: UUID) : Boolean
}
