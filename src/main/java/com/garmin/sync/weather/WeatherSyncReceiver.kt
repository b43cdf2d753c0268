package com.garmin.sync.weather

import com.garmin.explore.database.inreach.weather.dao.WeatherDao
import com.garmin.explore.database.inreach.weather.tables.toForecastChartEntity
import com.garmin.explore.database.inreach.weather.tables.toForecastDetailEntity
import com.garmin.explore.database.inreach.weather.tables.toForecastEntity
import com.garmin.explore.database.inreach.weather.tables.toForecastLocationEntity
import com.garmin.explore.database.inreach.weather.tables.toLocationEntity
import com.garmin.explore.devicedefs.smart.GixServiceModel
import com.garmin.explore.devicedefs.smart.Weather.SyncRequestInfo
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shared.core.data.database.local.weather.entities.ForecastChartEntity
import shared.core.data.database.local.weather.entities.ForecastDetailEntity
import app.weather.entity.ForecastEntity
import shared.core.data.database.local.weather.entities.ForecastLocationEntity
import app.weather.entity.LocationEntity
import device.unit.UnitId
import shared.core.data.device.sync.LocationChange
import shared.core.data.device.sync.WeatherItem
import shared.core.data.device.sync.WeatherSyncRange
import shared.core.data.identity.request.RequestUuidProvider
import shared.core.logging.sync.log_receive_random_sync_device_status
import app.devicesync.SyncReceiver
import shared.core.sync.receiver.TransferStatus

/**
 * A [SyncReceiver] that stores the weather data received for the
 * [WeatherSyncRange] it is bound to.
 */
class WeatherSyncReceiver private constructor(
    private val weatherDao: WeatherDao,
    private val syncSession: UnitId,
    private val syncSource: WeatherSyncRange
) : SyncReceiver {

    class ReceiverFactory internal constructor(private val weatherDao: WeatherDao) : SyncReceiver.Factory {

        override fun create(unitId: UnitId, config: GixServiceModel.DataTypeConfig): SyncReceiver? {
            // Returns null when the config has no weather part or no sync range, so no receiver is
            // made for it.
            return config.weather()
                ?.syncRange()
                ?.let { WeatherSyncReceiver(weatherDao, unitId, it) }
        }
    }

    class DetailsDataTypeConfigProvider private constructor(
        private val uuidProvider: RequestUuidProvider,
        private val uuid: UUID
    ) : SyncReceiver.DataTypeConfigProvider {
        class Factory internal constructor(
            private val uuidProvider: RequestUuidProvider,
            private val weatherDao: WeatherDao
        ) {
            /**
             * Builds one details provider for each forecast the DAO reports as unsynced as of the
             * current time. An empty result yields no providers.
             */
            suspend fun createAllUnsynced(unitId: UnitId): List<SyncReceiver.DataTypeConfigProvider> =
                weatherDao.getUnsyncedForecasts(unitId, Date()).map { createProvider(it.uuid()) }

            internal fun createProvider(uuid: UUID) = DetailsDataTypeConfigProvider(uuidProvider, uuid)
        }

        override suspend fun createDataTypeConfig(unitId: UnitId): GixServiceModel.DataTypeConfig {
            val requestUuid: UUID = uuidProvider.nextUuid()
            // Details requests are always FULL and are tied to the single forecast uuid this
            // provider was made for.
            val range: WeatherSyncRange = WeatherSyncRange.Details(uuid)
            val syncRequestInfo =
                SyncRequestInfo(1u, requestUuid, SyncRequestInfo.SyncType.FULL, null)

            return GixServiceModel.DataTypeConfig(GixServiceModel.DataTypeConfig.Config.Weather(syncRequestInfo, range))
        }
    }

    class LocationAndForecastDataTypeConfigProvider(
        private val weatherDao: WeatherDao,
        private val uuidProvider: RequestUuidProvider
    ) : SyncReceiver.DataTypeConfigProvider {
        override suspend fun createDataTypeConfig(unitId: UnitId): GixServiceModel.DataTypeConfig {
            val requestUuid: UUID = uuidProvider.nextUuid()
            val mostRecentEntryDate = weatherDao.getLocationsSyncDate(unitId)
            val range: WeatherSyncRange = WeatherSyncRange.LocationsAndForecasts(mostRecentEntryDate)
            // With no stored locations sync date the device is asked for everything; otherwise
            // only for changes since that date. For example, a first sync with no date is FULL.
            val syncType =
                if (mostRecentEntryDate == null) SyncRequestInfo.SyncType.FULL else SyncRequestInfo.SyncType.INCREMENTAL
            val syncRequestInfo = SyncRequestInfo(1u, requestUuid, syncType, null)

            return GixServiceModel.DataTypeConfig(GixServiceModel.DataTypeConfig.Config.Weather(syncRequestInfo, range))
        }

    }

    // Date the syncSource was last updated.
    private var lastSyncDate: Date? = null

    /**
     * Tracks [ForecastEntity] models that have not been synced yet
     * due to being received before their associated [LocationEntity]
     * was.  These models will be resolved and processed at the end of the
     * sync operation.
     *
     * Note that access and modification to this value is protected by being
     * scoped to the [Dispatchers.Main] dispatcher.
     */
    private var pendingForecasts = listOf<ForecastEntity>()

    override suspend fun transferBegin() {
        when (val currentSyncSource = syncSource) {
            is WeatherSyncRange.Details -> {
                val details =
                    currentSyncSource.forecastUuid() ?: run {
                        // A Details range without a forecast uuid still gets a date, because
                        // transferCompleted dereferences lastSyncDate with !! on success.
                        lastSyncDate = Date()
                        return
                    }

                // The date is taken before any items arrive, so a successful details transfer
                // moves the stored details sync date forward to the start of this transfer.
                lastSyncDate = Date()
            }
            else -> {
                // The date is taken before any items arrive, so changes made on the other side
                // during the transfer fall after it and are picked up by the next incremental
                // sync.
                lastSyncDate = Date()
            }
        }
    }

    override suspend fun receiveItemReferences(
        items: List<GixServiceModel.ItemReference>,
        status: GixServiceModel.Status
    ): SyncReceiver.ReceiveResult {
        // References without a weather item are dropped, so an empty or non-weather batch stores
        // nothing.
        val serviceItems = items.mapNotNull { it.weather()?.item() }

        when (val currentSyncSource = syncSource) {
            is WeatherSyncRange.LocationsAndForecasts -> {
                val locationItems = serviceItems.filterIsInstance<WeatherItem.Location>().map { it.location() }

                // Updated locations are inserted before Deleted ones are removed. If one batch
                // holds both for the same id, the deletion wins.
                val eventItems = locationItems.filterIsInstance<LocationChange.Updated>()
                val events: List<LocationEntity> = eventItems.mapNotNull { eventItem ->
                    toLocationEntity(eventItem.location(), syncSession)
                }
                weatherDao.insertLocations(events)

                val deletedEvents = locationItems.filterIsInstance<LocationChange.Deleted>()
                deletedEvents.map(LocationChange.Deleted::locationId).let {
                    weatherDao.deleteLocations(syncSession, it)
                }

                val forecastItems = serviceItems.filterIsInstance<WeatherItem.Forecast>()

                // Forecasts are inserted after this batch's locations, so a forecast whose
                // location arrives in the same batch resolves at once. Only forecasts whose
                // location comes in a later batch are deferred.
                forecastItems.mapNotNull { forecastItem ->
                    toForecastEntity(forecastItem.forecast(), syncSession)
                }.let { forecasts: List<ForecastEntity> ->
                    insertForecasts(forecasts, true)
                }

                return SyncReceiver.ReceiveResult(emptyList())
            }
            is WeatherSyncRange.Details -> {
                val requestForecastId = currentSyncSource.forecastUuid()

                if (requestForecastId != null) {
                    //filter the data items by type
                    val forecastItems = serviceItems.filterIsInstance<WeatherItem.ForecastDetail>()
                    val forecastChartItems = serviceItems.filterIsInstance<WeatherItem.ForecastChart>()
                    val forecastLocationItems = serviceItems.filterIsInstance<WeatherItem.ForecastLocation>()

                    // transform all the items to insert
                    val forecastsToInsert: List<ForecastDetailEntity> = forecastItems.mapNotNull { toForecastDetailEntity(it.detail(), requestForecastId) }
                    val forecastChartsToInsert: List<ForecastChartEntity> = forecastChartItems.mapNotNull { toForecastChartEntity(it.chart(), requestForecastId) }
                    val forecastLocationsToInsert: List<ForecastLocationEntity> = forecastLocationItems.mapNotNull { toForecastLocationEntity(it.forecastLocation(), requestForecastId) }

                    weatherDao.insertForecastDetails(forecastsToInsert)
                    weatherDao.insertForecastCharts(forecastChartsToInsert)
                    weatherDao.insertForecastLocations(forecastLocationsToInsert)
                } else {
                    // With no forecast uuid nothing can be keyed, so the whole batch is only
                    // logged and not stored.
                    a1.a.a.a("Null forecast uuid (%s)", syncSource)
                }
            }
        }

        return SyncReceiver.ReceiveResult(emptyList())
    }


    /**
     * Inserts the [ForecastEntity] models and handles them grouped by the
     * result the DAO reported for each of them.  Forecasts whose location is
     * not known yet are kept for later processing if
     * [permitDelayedProcessing] is set.
     */
    suspend fun insertForecasts(forecasts: List<ForecastEntity>, permitDelayedProcessing: Boolean) {
        // Assumes the DAO returns exactly one result per forecast, in input order. zip stops at
        // the shorter list, so any extra forecasts would get no result and be dropped silently.
        forecasts
            // associate the insertForecast call output with their forecast inputs
            .zip(weatherDao.insertForecasts(forecasts))
            // swap the list so that it is grouped by DAO response
            .groupBy({ it.second }, { it.first })
            // Process each group of responses independently
            .entries
            .forEach {
                when (it.key) {
                    //db is missing location
                    WeatherDao.InsertForecastResult.DELETED_LOCATION -> {
                        it.value.size
                    }
                    // forecast has been received prior to its associated location
                    WeatherDao.InsertForecastResult.UNKNOWN_LOCATION -> {
                        if (permitDelayedProcessing) {
                            // Mutating shared state is expected to be confined to the main dispatcher
                            withContext(Dispatchers.Main) {
                                // A new list is built rather than mutated, and only on the main
                                // dispatcher, so concurrent batches cannot lose each other's
                                // additions.
                                pendingForecasts = pendingForecasts + it.value
                            }
                        } else {
                            /*
                                 * We were already processing a known pending forecast.  This point is only reached
                                 * if another new pending forecasts comes through at that point.  If the location
                                 * still does not exist this point is reached.
                                 */
                            it.value.size
                        }
                    }
                    // nothing to do for the other results
                    else -> Unit
                }
            }
    }

    override suspend fun receiveItems(
        items: List<GixServiceModel.Item>,
        invalidItems: List<GixServiceModel.ItemReference>,
        status: GixServiceModel.Status
    ) {
        // This method is not expected to be called.
        a1.a.a.a("Unexpected items:%s, invalidItems:%s, status:%s", items, invalidItems, status)
    }


    override suspend fun transferCompleted(status: TransferStatus) {
        log_receive_random_sync_device_status(status)

        when (val currentSyncSource = syncSource) {
            is WeatherSyncRange.LocationsAndForecasts -> {
                //insert those forecasts that are still without associated location, as these locations should
                // have already been inserted at this point in time.
                withContext(Dispatchers.Main) {
                    // The snapshot is read on the main dispatcher, matching the writes in
                    // insertForecasts. The retry passes false, so forecasts whose location is
                    // still unknown are not queued again.
                    pendingForecasts
                }.let { insertForecasts(it, false) }

                // store the sync date if the device reported a successful transfer
                if (status == TransferStatus.Success) {
                    // Relies on transferBegin having run first; lastSyncDate is still null
                    // otherwise and this throws.
                    weatherDao.setLocationsSyncDate(syncSession, lastSyncDate!!)
                }
            }
            is WeatherSyncRange.Details -> {
                val requestForecastUuid = currentSyncSource.forecastUuid()

                if (requestForecastUuid == null) {
                    // getting to this point is unexpected, just ignore it
                } else if (status == TransferStatus.Success) {
                    // Same precondition as the locations branch: transferBegin must have set
                    // lastSyncDate.
                    weatherDao.setDetailsSyncDate(syncSession, requestForecastUuid, lastSyncDate!!)
                }
            }
        }
    }
}
