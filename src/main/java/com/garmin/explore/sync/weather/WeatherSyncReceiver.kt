/*
 * Receives weather sync transfers for one unit and writes them to the weather database. It also
 * provides the config providers that build the requests which start those transfers. The factory
 * creates a receiver only when a config carries a weather query, and the query's type then decides
 * which tables each step touches. During a transfer, transferBegin stamps the sync time and
 * receiveItemReferences writes locations, location deletions, forecasts or forecast details as
 * each batch arrives. transferCompleted retries forecasts whose location was not yet stored, then
 * records the sync time if the send succeeded.
 */
package com.garmin.explore.sync.weather

import com.garmin.explore.database.inreach.weather.dao.WeatherDao
import com.garmin.explore.database.inreach.weather.tables.toDbForecast
import com.garmin.explore.database.inreach.weather.tables.toDbLandForecast
import com.garmin.explore.database.inreach.weather.tables.toDbLocation
import com.garmin.explore.database.inreach.weather.tables.toDbMarineForecast
import com.garmin.explore.database.inreach.weather.tables.toDbModel
import com.garmin.explore.devicedefs.smart.GixServiceModel
import com.garmin.explore.devicedefs.smart.Weather.SyncRequestInfo
import device.unit.UnitId
import app.devicesync.ItemRequestPlanner
import app.devicesync.SendOutcome
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.library.entity.CollectionIdSource
import logging.Logger2 as Logger
import app.weather.entity.ForecastEntity
import app.inreach.model.ForecastQuery
import app.inreach.model.LocationEdit
import model.WeatherItem
import app.weather.sync.reportSyncError
import java.util.Date
import java.util.UUID

/**
 * Synchronization receiver for [ForecastQuery.LocationsAndForecastsQuery] and
 * [ForecastQuery.ForecastDetailQuery] listing.
 *
 * Items are processed as they are received and completed when the sync transfer ends
 * [transferCompleted].
 *
 * The different query types modify different DB tables, so each step checks for the
 * types of items it expects.
 */
class WeatherSyncReceiver private constructor(
    private val weatherDao: WeatherDao,
    private val unitId: UnitId,
    private val query: ForecastQuery
) : ItemRequestPlanner {

    /**
     * Time of this sync, used in [transferCompleted] to clear older forecasts or to update the forecast's modified time.
     */
    private var lastSyncDate: Date? = null

    /**
     * Forecasts with an unknown location database ID waiting for the location to be written to the database.
     */
    private var forecasts: List<ForecastEntity> = emptyList()

    /**
     * Reports any send error first, then finishes according to the query type. For a
     * locations-and-forecasts query, the pending forecasts get one last insert with permitDelay
     * false, so any whose location is still unknown are discarded. Only when the outcome is Sent
     * is the sync time written. If transferBegin never ran, the current time is used instead.
     */
    override suspend fun transferCompleted(sendOutcome: SendOutcome) {
        sendOutcome.reportSyncError()
        when (query) {
            is ForecastQuery.LocationsAndForecastsQuery -> {
                // Reads the pending list on the main dispatcher, the same thread on which
                // insertForecasts appends to it, so both sides touch the list from one thread.
                insertForecasts(withContext(Dispatchers.Main) { forecasts }, permitDelay = false)
                if (sendOutcome == SendOutcome.Sent) {
                    weatherDao.insertForecastStaleStatesChange(unitId, lastSyncDate ?: Date())
                }
            }
            is ForecastQuery.ForecastDetailQuery -> {
                // A detail query with a null forecast UUID writes nothing at completion, whatever
                // the outcome.
                query.forecastUuid?.let { forecastUuid ->
                    if (sendOutcome == SendOutcome.Sent) {
                        weatherDao.updateForecastModifiedTime(unitId, forecastUuid, lastSyncDate ?: Date())
                    }
                }
            }
        }
    }

    /**
     * Items are only logged. receiveItemReferences always returns an empty request list, so this
     * receiver never asks for full items and any that arrive are unexpected.
     */
    override suspend fun receiveItems(
        items: List<GixServiceModel.Item>,
        invalidItems: List<GixServiceModel.ItemReference>,
        status: GixServiceModel.DataTypeStatus
    ) {
        Logger.log(
            "Unexpected items:%s, invalidItems:%s, status:%s",
            items,
            invalidItems,
            status
        )
    }

    override suspend fun transferBegin() {
        // The time of this sync is recorded for every query type. transferCompleted writes this
        // value back.
        lastSyncDate = Date()
    }

    /**
     * Turns each reference into a weather item, skipping references without a weather extension,
     * and writes the result to the database immediately. The empty request list returned at the
     * end means no further items are requested.
     */
    override suspend fun receiveItemReferences(
        references: List<GixServiceModel.ItemReference>,
        status: GixServiceModel.DataTypeStatus
    ): ItemRequestPlanner.ItemRequests {
        val items = references.mapNotNull { it.asWeatherReferenceExtension()?.item }
        when (query) {
            is ForecastQuery.LocationsAndForecastsQuery -> {
                // Location edits are split in two. Updates are inserted, skipping any whose
                // conversion returns null. Deletions pass their IDs to deleteLocationsForecasts.
                // Locations are written before forecasts so that forecasts in the same batch can
                // find their location.
                val locationEntities = items.filterIsInstance<WeatherItem.Location>().map { it.location }
                weatherDao.insertLocations(
                    locationEntities.filterIsInstance<LocationEdit.Update>().mapNotNull { it.location.toDbLocation(unitId) }
                )
                weatherDao.deleteLocationsForecasts(
                    unitId,
                    locationEntities.filterIsInstance<LocationEdit.Delete>().map { it.locationId }
                )

                // With permitDelay true, forecasts whose location is not yet known are held in the
                // pending list. They get retried in transferCompleted.
                insertForecasts(
                    items.filterIsInstance<WeatherItem.Forecast>().mapNotNull { it.forecast.toDbModel(unitId) },
                    permitDelay = true
                )
            }
            is ForecastQuery.ForecastDetailQuery -> {
                // Every detail row is keyed to the query's forecast UUID, and items of other types
                // are ignored. If the UUID is null, nothing is written and the query is logged
                // instead.
                query.forecastUuid?.let { forecastUuid ->
                    weatherDao.insertDaySummaries(
                        items.filterIsInstance<WeatherItem.DaySummary>().mapNotNull {
                            it.daySummary.toDbForecast(forecastUuid)
                        }
                    )
                    weatherDao.insertLandForecastDetails(
                        items.filterIsInstance<WeatherItem.LandForecastDetail>().mapNotNull {
                            it.landForecastDetail.toDbLandForecast(forecastUuid)
                        }
                    )
                    weatherDao.insertMarineForecastDetails(
                        items.filterIsInstance<WeatherItem.MarineForecastDetail>().mapNotNull {
                            it.marineForecastDetail.toDbMarineForecast(forecastUuid)
                        }
                    )
                } ?: Logger.log("Null forecast uuid (%s)", query)
            }
        }
        return ItemRequestPlanner.ItemRequests(emptyList())
    }

    private suspend fun insertForecasts(
        forecasts: List<ForecastEntity>,
        permitDelay: Boolean
    ) {
        // Pairs each forecast with the result at the same position in the list returned by
        // insertForecasts, then groups forecasts by result. For example, forecasts A, B and C with
        // results UNKNOWN_LOCATION, DELETED_LOCATION and UNKNOWN_LOCATION give UNKNOWN_LOCATION to
        // [A, C] and DELETED_LOCATION to [B]. If the result list is shorter, zip drops the
        // unmatched forecasts.
        forecasts.zip(weatherDao.insertForecasts(forecasts)).groupBy(
            { it.second },
            { it.first }
        ).forEach { (result, entities) ->
            when (result) {
                // Forecasts whose location was deleted are never kept, regardless of permitDelay.
                WeatherDao.InsertForecastResult.DELETED_LOCATION -> {
                    // drop cached forecast
                    entities.size
                }
                WeatherDao.InsertForecastResult.UNKNOWN_LOCATION -> {
                    // The final pass from transferCompleted uses permitDelay false. A forecast
                    // therefore survives only if its location arrives within the same transfer.
                    if (permitDelay) {
                        withContext(Dispatchers.Main) {
                            // keep them in a list for writing after the location is inserted
                            this@WeatherSyncReceiver.forecasts += entities
                        }
                    } else {
                        // drop cached forecast
                        entities.size
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Creates [WeatherSyncReceiver] objects for weather data type configs.
     */
    class ReceiverFactory(
        private val weatherDao: WeatherDao
    ) : ItemRequestPlanner.ReceiverFactory {
        /**
         * Returns null when the config has no weather extension or no query, meaning this factory
         * does not handle that config.
         */
        override fun createReceiver(
            unitId: UnitId,
            config: GixServiceModel.DataTypeConfig
        ): ItemRequestPlanner? {
            return config.asWeatherExtension()?.query?.let { syncRequest ->
                WeatherSyncReceiver(
                    weatherDao,
                    unitId,
                    syncRequest
                )
            }
        }
    }

    /**
     * Provides the [GixServiceModel.DataTypeConfig] used to sync the locations and forecasts of a unit.
     */
    class LocationAndForecastDataTypeConfigProvider(
        private val weatherDao: WeatherDao,
        private val applicationDao: CollectionIdSource
    ) : ItemRequestPlanner.ConfigProvider {

        /**
         * Builds the locations-and-forecasts request from the newest stored forecast time for the
         * unit. When such a time exists, the sync type is INCREMENTAL. When it is null, as with no
         * stored forecasts, the type is FULL. The same time, or null, goes into the query.
         */
        override suspend fun createDataTypeConfig(unitId: UnitId): GixServiceModel.DataTypeConfig {
            val applicationUuid = applicationDao.loadUuid()
            val latestForecastTime = weatherDao.getLatestForecastTime(unitId)

            val syncQuery = ForecastQuery.LocationsAndForecastsQuery(latestForecastTime)

            return GixServiceModel.DataTypeConfig(
                extension = GixServiceModel.DataTypeConfig.DataTypeConfigExtension.WeatherExtension(
                    SyncRequestInfo(
                        1u,
                        applicationUuid,
                        latestForecastTime?.let { SyncRequestInfo.SyncType.INCREMENTAL }
                            ?: SyncRequestInfo.SyncType.FULL
                    ),
                    query = syncQuery
                )
            )
        }
    }

    /**
     * Provides the [GixServiceModel.DataTypeConfig] used to sync the details of one forecast.
     */
    class DetailsDataTypeConfigProvider private constructor(
        private val applicationDao: CollectionIdSource,
        private val forecastUuid: UUID
    ) : ItemRequestPlanner.ConfigProvider {

        /**
         * Detail requests are always FULL and target the single forecast UUID given at
         * construction.
         */
        override suspend fun createDataTypeConfig(unitId: UnitId): GixServiceModel.DataTypeConfig {
            val applicationUuid = applicationDao.loadUuid()
            val syncQuery = ForecastQuery.ForecastDetailQuery(
                forecastUuid
            )

            return GixServiceModel.DataTypeConfig(
                extension =
                GixServiceModel.DataTypeConfig.DataTypeConfigExtension.WeatherExtension(
                    SyncRequestInfo(
                        1u,
                        applicationUuid,
                        SyncRequestInfo.SyncType.FULL
                    ),
                    query = syncQuery
                )
            )
        }

        class Factory(
            private val applicationDao: CollectionIdSource,
            private val weatherDao: WeatherDao
        ) {
            /**
             * Creates one provider for each forecast of the unit that getForecastsEndingAfter
             * returns for the current time. The list is empty when there are none.
             */
            suspend fun createAllUnsynced(unitId: UnitId): List<ItemRequestPlanner.ConfigProvider> =
                weatherDao.getForecastsEndingAfter(
                    unitId,
                    Date()
                ).map { forecast ->
                    createProvider(forecast.uuid)
                }

            /**
             * The only way to build a DetailsDataTypeConfigProvider, since its constructor is
             * private.
             */
            fun createProvider(forecastUuid: UUID) = DetailsDataTypeConfigProvider(applicationDao, forecastUuid)
        }
    }
}
