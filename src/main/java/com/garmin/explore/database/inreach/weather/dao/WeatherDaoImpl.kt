/*
 * Stores and reads weather forecasts and their locations per device unit by passing each
 * WeatherDao call on to a RoomDao, sometimes after filling in defaults or skipping empty input.
 * RoomDao mixes abstract queries with default methods that chain them: inserting locations depends
 * on presence and last-delete checks, inserting forecasts first sorts them by the deletion state
 * of their location, and purging runs three deletes in a fixed order. The observe methods join
 * RxJava streams from RoomDao and reduce each location's entries to what should be shown. A null
 * modifiedAfter date becomes Date(0), so that query has no lower bound.
 */
package com.garmin.explore.database.inreach.weather.dao

import com.garmin.explore.devicedefs.smart.Weather.Forecast
import app.weather.entity.DaySummaryEntity
import app.weather.entity.ForecastEntity
import app.weather.entity.ForecastSyncHistoryEntity
import app.weather.entity.LandForecastDetailEntity
import app.weather.entity.LocationDeleteEntity
import app.weather.entity.LocationEntity
import app.weather.entity.MarineForecastDetailEntity
import app.weather.entity.WeatherSyncHistoryEntity
import java.util.Date
import java.util.UUID
import app.inreach.model.LocationId
import pairing.model.DeviceSettingsState
import pairing.model.DeviceSetupState
import io.reactivex.Observable
import device.unit.UnitId

class WeatherDaoImpl(private val roomDao: RoomDao) : WeatherDao {
    /**
     * Pairs a location UUID with its deletion flag, as returned by getForecastsByLocationUuids;
     * insertForecastsIfLocationExists reads the flag to choose each forecast's result.
     */
    data class UuidIsDeletedPar(
        val uuid: UUID,
        val isDeleted: Boolean,
    ) {
        companion object
    }

    /**
     * Data class equality compares all three fields, so insertForecastsIfLocationExists can spot a
     * changed forecast with contains.
     */
    data class ForecastUuidTimestamps(
        val uuid: UUID,
        val createdTime: Date,
        val modifiedTime: Date?,
    )

    /**
     * Abstract members are queries supplied by the implementation; the default methods in this
     * interface chain them and run in the order written.
     */
    interface RoomDao {
        /**
         * @param stringUuid The string representation of the UUID of the Forecast to delete.
         */
        suspend fun deleteForecastRowByString(stringUuid: String)

        suspend fun updateNotificationIdRow(
            uuid: UUID,
            newId: Int?,
        )

        suspend fun updateForecastEntities(forecastEntities: List<ForecastEntity>)

        suspend fun insertMarineForecastRows(marineForecastDetails: List<MarineForecastDetailEntity>)

        suspend fun insertDaySummaryRows(daySummaries: List<DaySummaryEntity>)

        suspend fun insertLandForecastRows(landForecastDetails: List<LandForecastDetailEntity>)

        suspend fun insertLocationRow(location: LocationEntity): Long

        /**
         * Inserts or updates a list of locations.
         *
         * @param locations The list of items to insert.
         */
        suspend fun insertOrUpdateLocations(locations: List<LocationEntity>) {
            // Locations that isForecastPresent already reports are skipped entirely, so they are
            // never updated here.
            locations.forEach { location ->
                if (!isForecastPresent(location.unitId, location.uuid)) {
                    // A row id of -1 is taken to mean the row was not inserted, and only then is
                    // the last delete time checked.
                    val rowId = insertLocationRow(location)
                    if (rowId == -1L) {
                        // Not inserted: only replace the stored location if this one is newer.
                        val lastDeleteTime = getLocationLastDeleteTime(location.unitId, location.uuid)
                        // With no recorded deletion nothing happens; for example, a location
                        // modified at 10:05 and deleted at 10:00 passes the check, while one
                        // modified at 9:55 does not.
                        if (lastDeleteTime != null && location.modifiedTime > lastDeleteTime) {
                            removeStaleLocation(location)
                        }
                    }
                }
            }
        }

        suspend fun insertDeletedLocation(entity: LocationDeleteEntity)

        suspend fun removeStaleLocation(location: LocationEntity)

        suspend fun insertForecastHistory(history: ForecastSyncHistoryEntity)

        suspend fun insertUnitTimeHistory(history: WeatherSyncHistoryEntity)

        suspend fun deleteLocationByUuid(
            unitId: UnitId,
            uuid: UUID,
        )

        /**
         * Deletes the location and records its deletion time.
         */
        suspend fun deleteLocation(
            unitId: UnitId,
            uuid: UUID,
        ) {
            // The time is taken before the delete runs and is the one stored in the
            // LocationDeleteEntity.
            val deleteTime = Date()
            deleteLocationByUuid(unitId, uuid)
            insertDeletedLocation(
                LocationDeleteEntity(
                    uuid,
                    unitId,
                    deleteTime,
                ),
            )
        }

        suspend fun markForecastsDeleted(forecastEntities: List<ForecastEntity>)

        suspend fun deleteForecastRowsForUuid(uuid: UUID)

        fun getForecastsForLocation(uuid: UUID): List<ForecastEntity>

        suspend fun updateForecastsNotified(
            uuids: List<UUID>,
            assumingStatus: Forecast.ForecastStatus,
            dateNotified: Date,
        ): Int

        fun observeLocationForecastRow(
            unitId: UnitId,
            uuid: UUID,
        ): Observable<DeviceSettingsState?>

        suspend fun deleteUnitLocationRecords(unitId: UnitId)

        suspend fun deleteForecastRowsForUnitId(unitId: UnitId)

        fun observeLocationsForUnit(unitId: UnitId): Observable<List<DeviceSettingsState>>

        fun observeUnitForecastRows(unitId: UnitId): Observable<List<DeviceSetupState>>

        suspend fun deleteUnitForecastRows(unitId: UnitId)

        /**
         * Deletes all locations and forecasts from a unit.
         *
         * @param unitId the ID of the unit to be purged.
         */
        suspend fun purge(unitId: UnitId) {
            // Forecast rows of the unit go first, then old forecasts, then the unit's locations.
            deleteUnitForecastRows(unitId)
            purgeOldForecasts(unitId)
            deleteLocationsForUnit(unitId)
        }

        suspend fun purgeOldForecasts(unitId: UnitId)

        fun observeAllForecasts(): Observable<List<DeviceSetupState>>

        fun observeAllLocationForecasts(): Observable<List<DeviceSettingsState>>

        suspend fun isForecastPresent(
            unitId: UnitId,
            uuid: UUID,
        ): Boolean

        suspend fun forecastExists(uuid: UUID): Boolean

        suspend fun getForecastsEndingAfter(
            unitId: UnitId,
            minEndTime: Date,
            assumingStatus: Forecast.ForecastStatus,
        ): List<ForecastEntity>

        suspend fun queryForecastsModifiedSince(modifiedAfter: Date): List<ForecastEntity>

        suspend fun queryForecastCreatedTime(forecastUuid: UUID): Date?

        suspend fun queryUnitIdForForecast(forecastUuid: UUID): UnitId?

        suspend fun queryLastUpdateTime(unitId: UnitId): Date?

        suspend fun queryLastModifiedTime(): Date?

        suspend fun getForecastsByLocationUuids(locationUuids: List<UUID>): List<UuidIsDeletedPar>

        suspend fun insertForecastsIfLocationExists(forecastEntities: List<ForecastEntity>): List<WeatherDao.InsertForecastResult> {
            // request the deletion state of the locations in batches of 50
            val uuids = forecastEntities.mapNotNull { it.locationUuid }
            // With 120 UUIDs the query runs on chunks of 50, 50 and 20 and the results are joined;
            // with 49 or fewer it runs once.
            val deletedForecasts =
                if (uuids.size < 50) {
                    getForecastsByLocationUuids(uuids)
                } else {
                    uuids.chunked(50).flatMap { chunk ->
                        getForecastsByLocationUuids(chunk)
                    }
                }
            // Check if the location exists
            val forecastInsertionResult =
                forecastEntities.map {
                    val locationUuid = it.locationUuid
                    // A forecast without a location UUID is always accepted.
                    if (locationUuid == null) {
                        WeatherDao.InsertForecastResult.SUCCESS
                    } else {
                        // find returns the first match, so duplicate location rows use the first
                        // flag; a location missing from the query result gives UNKNOWN_LOCATION.
                        when (deletedForecasts.find { it.uuid == locationUuid }?.isDeleted) {
                            false -> WeatherDao.InsertForecastResult.SUCCESS
                            true -> WeatherDao.InsertForecastResult.DELETED_LOCATION
                            null -> WeatherDao.InsertForecastResult.UNKNOWN_LOCATION
                        }
                    }
                }

            // Only forecasts whose result is SUCCESS go on to the timestamp comparison; the rest
            // are only reported.
            val existingForecastEntities =
                forecastEntities.filterIndexed { index, _ ->
                    forecastInsertionResult[index] == WeatherDao.InsertForecastResult.SUCCESS
                }
            val existingForecastUuids = existingForecastEntities.map { it.uuid }
            // Stored timestamps are fetched in chunks of 50 when there are 50 or more UUIDs,
            // otherwise in a single call.
            val uuidsTimestamps =
                if (existingForecastUuids.size >= 50) {
                    existingForecastUuids.chunked(50).flatMap { chunk ->
                        getForecastTimestamps(chunk)
                    }
                } else {
                    getForecastTimestamps(existingForecastUuids)
                }
            // A forecast counts as existing when any stored timestamp row has its UUID; the other
            // accepted forecasts are new.
            val existingForecasts =
                existingForecastEntities.filter { forecast ->
                    uuidsTimestamps.any { it.uuid == forecast.uuid }
                }
            val newForecastEntities =
                existingForecastEntities.filter { forecast ->
                    !uuidsTimestamps.any { it.uuid == forecast.uuid }
                }
            val existingUuidsTimestamps =
                existingForecasts.map { existingForecast ->
                    ForecastUuidTimestamps(
                        existingForecast.uuid,
                        existingForecast.createdTime,
                        existingForecast.modifiedTime,
                    )
                }

            // Stored forecasts whose timestamps differ from the incoming ones
            val existingForecastInformation =
                existingForecasts
                    .zip(existingUuidsTimestamps).filter {
                        // An incoming forecast is kept here only if its UUID, created and modified
                        // times together match no stored row; e.g. stored (A, t1, t2) and incoming
                        // (A, t1, t3) differ, so A goes to markForecastsDeleted, while an exact
                        // match is left alone.
                        !uuidsTimestamps.contains(it.second)
                    }.map { it.first }
            if (existingForecastInformation.isNotEmpty()) {
                markForecastsDeleted(
                    existingForecastInformation,
                )
            }
            // New forecasts are written through updateForecastEntities, after the changed ones
            // have been marked.
            if (newForecastEntities.isNotEmpty()) {
                updateForecastEntities(newForecastEntities)
            }
            // The results cover every input forecast, including those that were never written.
            return forecastInsertionResult
        }

        suspend fun getForecastTimestamps(forecastUuid: List<UUID>): List<ForecastUuidTimestamps>

        suspend fun deleteAllForecastRows()

        suspend fun deleteLocationsForUnit(unitId: UnitId)

        suspend fun getMaxNotificationId(): Int?

        suspend fun acknowledgeError(uuid: UUID)

        /**
         * A null entry in [locationUuids] deletes all forecasts of the unit.
         */
        suspend fun deleteLocationsForecasts(
            unitId: UnitId,
            locationUuids: List<UUID?>,
            trackDelete: Boolean,
        ) {
            // Each null entry calls deleteUnitForecastRows again, so several nulls repeat that
            // delete.
            locationUuids.forEach {
                when (it) {
                    null -> deleteUnitForecastRows(unitId)
                    else -> {
                        // When trackDelete is true, deleteLocation also records the deletion time,
                        // which insertOrUpdateLocations later compares against.
                        if (!trackDelete) {
                            deleteLocationByUuid(unitId, it)
                        } else {
                            deleteLocation(unitId, it)
                        }
                    }
                }
            }
        }

        suspend fun getLocationLastDeleteTime(unitId: UnitId, uuid: UUID): Date?

        suspend fun queryLocationsModifiedSince(modifiedAfter: Date): List<LocationEntity>

        suspend fun queryDeletedLocationUuidsSince(modifiedAfter: Date): List<UUID>
    }

    /**
     * Maps the UUIDs from queryDeletedLocationUuidsSince into LocationId.Fixed values.
     */
    override suspend fun getLocationUuidsModifiedAfter(modifiedAfter: Date?): List<LocationId> =
        roomDao.queryDeletedLocationUuidsSince(modifiedAfter ?: Date(0)).map { locationId ->
            LocationId.Fixed(locationId)
        }

    /**
     * An empty list returns an empty result without touching the database.
     */
    override suspend fun insertForecasts(forecasts: List<ForecastEntity>): List<WeatherDao.InsertForecastResult> {
        val deletionResults =
            if (forecasts.isNotEmpty()) {
                roomDao.insertForecastsIfLocationExists(
                    forecasts,
                )
            } else {
                emptyList()
            }
        return deletionResults
    }

    override suspend fun getForecastsModifiedAfter(modifiedAfter: Date?): List<ForecastEntity> =
        roomDao.queryForecastsModifiedSince(modifiedAfter ?: Date(0))

    /**
     * Answers with queryForecastCreatedTime.
     */
    override suspend fun getForecastModifiedTime(forecastUuid: UUID): Date? =
        roomDao.queryForecastCreatedTime(forecastUuid)

    override suspend fun getForecastUnitId(forecastUuid: UUID): UnitId? =
        roomDao.queryUnitIdForForecast(forecastUuid)

    override suspend fun getLatestForecastTime(unitId: UnitId): Date? = roomDao.queryLastUpdateTime(unitId)

    override suspend fun getLatestModifiedTime(): Date? =
        roomDao.queryLastModifiedTime()

    override suspend fun updateForecastId(
        uuid: UUID,
        id: Int?,
    ) {
        roomDao.updateNotificationIdRow(uuid, id)
    }

    override suspend fun deleteForecastByUuidString(stringUuid: String) {
        roomDao.deleteForecastRowByString(stringUuid)
    }

    override suspend fun deleteForecast(forecastUuid: UUID) {
        roomDao.deleteForecastRowsForUuid(forecastUuid)
    }

    override suspend fun hasForecast(uuid: UUID): Boolean = roomDao.forecastExists(uuid)

    override suspend fun updateWeatherNotificationIdForReadStatusChanged(uuid: UUID) {
        // Clears the notification id of every read forecast for the location; a null read flag
        // throws NullPointerException at the !! operator.
        val forecasts = roomDao.getForecastsForLocation(uuid)
        forecasts.forEach {
            if (it.read!!) {
                roomDao.updateNotificationIdRow(it.uuid, null)
            }
        }
    }

    /**
     * combineLatest emits only after both sources have emitted once, then again on every emission
     * of either, using the latest value of each.
     */
    override fun observeAllForecasts(): Observable<List<DeviceSettingsState>> =
        Observable
            .combineLatest(roomDao.observeAllLocationForecasts(), roomDao.observeAllForecasts()) { allLocationForecasts, allForecasts ->
                val locationForecastsList =
                    allForecasts.groupBy {
                        // Forecasts are grouped by the unit id in their header, and headers that
                        // are null or lack a unit id share one group, so each group becomes one
                        // more DeviceSettingsState after the location states.
                        it.header
                            ?.unitId
                    }.entries.map { entry ->
                        DeviceSettingsState().apply {
                            entries = entry.value
                        }
                    }
                allLocationForecasts + locationForecastsList
            }.map {
                // onEach changes the emitted states in place, replacing their entries with at most
                // one basic or premium forecast and one marine forecast.
                it.onEach {
                    // Sorting by createdTime descending puts null times last. Only the newest
                    // BASIC or PREMIUM entry is looked at, and if it fails a takeIf the result is
                    // null and older entries are not tried.
                    val basicOrPremium =
                        it.entries
                            .sortedByDescending {
                                it.header?.createdTime
                            }.firstOrNull {
                                it.header?.type == Forecast.Type.BASIC || it.header?.type == Forecast.Type.PREMIUM
                            }?.takeIf {
                                it.header?.shouldNotify() == true
                            }?.takeIf {
                                // A stale forecast with no entries and no tags is dropped.
                                !(
                                    it.header?.status == Forecast.ForecastStatus.StaleStatus && it.entries.isEmpty() && it.tags.isEmpty()
                                )
                            }
                    val marine =
                        it.entries
                            .sortedByDescending {
                                it.header?.createdTime
                            }.firstOrNull {
                                it.header?.type == Forecast.Type.MARINE
                            }?.takeIf {
                                it.header?.shouldNotify() == true
                            }?.takeIf { !(it.header?.status == Forecast.ForecastStatus.StaleStatus && it.attachments.isEmpty()) }

                    it.entries =
                        listOfNotNull(basicOrPremium, marine)
                }.filter {
                    it.entries.isNotEmpty()
                }
            }

    override fun observeForecastForLocation(
        unitId: UnitId,
        locationUuid: UUID?,
    ): Observable<DeviceSettingsState?> =
        when (locationUuid) {
            // A null location UUID returns the unit's forecast rows wrapped in a single
            // DeviceSettingsState, so this branch always emits a state, possibly with empty
            // entries.
            null -> roomDao.observeUnitForecastRows(unitId).map { DeviceSettingsState().apply { entries = it } }
            else -> roomDao.observeLocationForecastRow(unitId, locationUuid)
        }

    /**
     * Adds one state holding the unit's forecast rows to the unit's location states, then drops
     * any state without entries, including that added one when the unit has none.
     */
    override fun observeForecastsForUnit(unitId: UnitId): Observable<List<DeviceSettingsState>> =
        Observable
            .combineLatest(roomDao.observeLocationsForUnit(unitId), roomDao.observeUnitForecastRows(unitId)) { myLocations, myForecasts ->
                myLocations +
                    DeviceSettingsState().apply {
                        entries = myForecasts
                    }
            }.map {
                it.filter { it.entries.isNotEmpty() }
            }

    override suspend fun updateForecastModifiedTime(
        unitId: UnitId,
        forecastUuid: UUID,
        modifiedTime: Date,
    ) {
        // Records the modified time as a new ForecastSyncHistoryEntity row.
        roomDao.insertForecastHistory(
            ForecastSyncHistoryEntity(
                forecastUuid,
                unitId,
                modifiedTime,
            ),
        )
    }

    /**
     * Passes StaleStatus as the assumed status to the underlying query.
     */
    override suspend fun getForecastsEndingAfter(
        unitId: UnitId,
        minEndTime: Date,
    ): List<ForecastEntity> =
        roomDao.getForecastsEndingAfter(
            unitId,
            minEndTime,
            Forecast.ForecastStatus.StaleStatus,
        )

    override suspend fun deleteAllForecasts() = roomDao.deleteAllForecastRows()

    override suspend fun deleteLocationsForecasts(
        unitId: UnitId,
        locationUuids: List<LocationId>,
        trackDelete: Boolean,
    ) {
        // Any LocationId that is not Fixed becomes null, which RoomDao.deleteLocationsForecasts
        // treats as deleting all forecast rows of the unit.
        roomDao.deleteLocationsForecasts(
            unitId,
            locationUuids.map { if (it is LocationId.Fixed) it.uuid else null },
            trackDelete,
        )
    }

    override suspend fun deleteLocationForecasts(
        unitId: UnitId,
        locationUuid: UUID?,
        trackDelete: Boolean,
    ) {
        // Same rules as the list version: null deletes the unit's forecast rows, and trackDelete
        // chooses whether the deletion time is recorded.
        when (locationUuid) {
            null -> roomDao.deleteUnitForecastRows(unitId)
            else ->
                when {
                    trackDelete -> roomDao.deleteLocation(unitId, locationUuid)
                    else -> roomDao.deleteLocationByUuid(unitId, locationUuid)
                }
        }
    }

    /**
     * Unlike insertLocations, this has no empty check because the list always holds one location.
     */
    override suspend fun insertLocation(location: LocationEntity) {
        roomDao.insertOrUpdateLocations(listOf(location))
    }

    override suspend fun insertLocations(locations: List<LocationEntity>) {
        if (locations.isNotEmpty()) {
            roomDao.insertOrUpdateLocations(locations)
        }
    }

    override suspend fun getLocationsModifiedAfter(modifiedAfter: Date?): List<LocationEntity> =
        roomDao.queryLocationsModifiedSince(modifiedAfter ?: Date(0))

    override suspend fun getMaxNotificationId(): Int? = roomDao.getMaxNotificationId()

    /**
     * Delegates to acknowledgeError with the same UUID.
     */
    override suspend fun markForecastDeleted(uuid: UUID) = roomDao.acknowledgeError(uuid)

    override suspend fun purge(unitId: UnitId) {
        roomDao.purge(unitId)
    }

    override suspend fun insertForecastStaleStatesChange(
        unitId: UnitId,
        time: Date,
    ) {
        roomDao.insertUnitTimeHistory(
            WeatherSyncHistoryEntity(
                unitId,
                time,
            ),
        )
    }

    override suspend fun insertMarineForecastDetails(marineForecastDetails: List<MarineForecastDetailEntity>) {
        if (marineForecastDetails.isNotEmpty()) {
            roomDao.insertMarineForecastRows(marineForecastDetails)
        }
    }

    override suspend fun insertDaySummaries(daySummaries: List<DaySummaryEntity>) {
        if (daySummaries.isNotEmpty()) {
            roomDao.insertDaySummaryRows(daySummaries)
        }
    }

    override suspend fun insertLandForecastDetails(landForecastDetails: List<LandForecastDetailEntity>) {
        if (landForecastDetails.isNotEmpty()) {
            roomDao.insertLandForecastRows(landForecastDetails)
        }
    }

    /**
     * The current time is stored as the notification date, and the result is true when at least
     * one row changed, false when none did, including for an empty list.
     */
    override suspend fun markForecastsNotified(forecastUuids: List<UUID>): Boolean {
        val modifiedCount =
            roomDao.updateForecastsNotified(
                uuids = forecastUuids,
                assumingStatus = Forecast.ForecastStatus.StaleStatus,
                dateNotified = Date(),
            )

        return modifiedCount > 0
    }

    /**
     * Forecast rows of the unit are deleted before its location records.
     */
    override suspend fun deleteLocationForecastsForUnitId(unitId: UnitId) {
        roomDao.deleteForecastRowsForUnitId(unitId)
        roomDao.deleteUnitLocationRecords(unitId)
    }
}
