/*
 * Sends an incremental weather sync request to a device and answers its weather queries from
 * WeatherDao. awaitItems pairs a new session id with the latest locally stored modified time and
 * sends them through syncWeather. For a WeatherExtension carrying a LocationsAndForecastsQuery,
 * sendExtensionRequest collects deleted location ids, locations and forecasts changed after the
 * query's cutoff into one WeatherSyncUpdate. Every other extension or query ends as Done.
 */
package com.garmin.explore.sync.generic

import com.garmin.explore.database.inreach.weather.dao.WeatherDao
import com.garmin.explore.devicedefs.smart.GixServiceModel
import com.garmin.explore.devicedefs.smart.Weather.ServiceModel.SyncRequest
import com.garmin.explore.devicedefs.smart.Weather.ServiceModel.SyncResponse
import com.garmin.explore.devicedefs.smart.Weather.SyncRequestInfo
import com.garmin.explore.devicedefs.smart.Weather.SyncRequestInfo.SyncType
import contactsync.ContactSyncRepository
import device.unit.UnitId
import app.inreach.model.ApiResult
import app.inreach.model.DeviceResponse
import app.inreach.model.ForecastQuery
import app.devicesync.SyncReceiver
import app.devicesync.SyncReceiver.ReceiveResult
import app.explore.di.ExploreServiceApi
import app.weather.sync.WeatherSyncUpdate

/**
 * Sync receiver which syncs weather to devices.
 */
class WeatherGenericSyncDataSource(
    private val deviceContactSyncDataSource: ContactSyncRepository,
    private val weatherDao: WeatherDao,
    private val smartProtobufSender: ExploreServiceApi,
): SyncReceiver {
    override suspend fun awaitItems(unitId: UnitId): ApiResult<SyncResponse> {
        val messageId = deviceContactSyncDataSource.createSessionId()
        // The newest local modified time is sent as modifiedTime alongside the INCREMENTAL sync
        // type.
        val latestModifiedTime = weatherDao.getLatestModifiedTime()

        val requestInfo = SyncRequestInfo(
            protocolVersion = 1u,
            appUuid = messageId,
            syncType = SyncType.INCREMENTAL
        )

        val request = SyncRequest(
            requestInfo = requestInfo,
            modifiedTime = latestModifiedTime,
        )

        return smartProtobufSender.syncWeather(unitId, request)
    }

    override suspend fun sendExtensionRequest(
        deviceUnitId: UnitId,
        requestExtension: GixServiceModel.DataTypeConfig.DataTypeConfigExtension
    ): ReceiveResult {
        // Never returns Empty: unmatched extensions and other query types both give Done.
        return when (requestExtension) {
            is GixServiceModel.DataTypeConfig.DataTypeConfigExtension.WeatherExtension -> {
                when (val query = requestExtension.query) {
                    is ForecastQuery.LocationsAndForecastsQuery -> {                        getWeatherLocationResult(query)
                    }

                    else -> ReceiveResult.Done
                }
            }
            else -> {
                ReceiveResult.Done
            }
        }
    }

    private suspend fun getWeatherLocationResult(query: ForecastQuery.LocationsAndForecastsQuery): ReceiveResult {
        val lastModifiedTimeMs = query.modifiedAfter
        // These ids go out as deletedLocations; all three reads share the modifiedAfter cutoff.
        val locationUuids = weatherDao.getLocationUuidsModifiedAfter(lastModifiedTimeMs)
        val locations = weatherDao.getLocationsModifiedAfter(lastModifiedTimeMs)
        val forecasts = weatherDao.getForecastsModifiedAfter(lastModifiedTimeMs)

        return ReceiveResult.Success(
            WeatherSyncUpdate(
                deletedLocations = locationUuids,
                updatedLocations = locations,
                updatedForecasts = forecasts
            )
        )
    }

    /**
     * Only a weather SyncResponse with status OK gives true.
     */
    override fun acceptResponse(response: DeviceResponse): Boolean =
        (response as? SyncResponse)?.status == SyncResponse.Status.OK

    /**
     * Accepts any WeatherExtension, though only a LocationsAndForecastsQuery produces Success.
     */
    override fun supportsExtension(ext: GixServiceModel.DataTypeConfig.DataTypeConfigExtension) =
        ext is GixServiceModel.DataTypeConfig.DataTypeConfigExtension.WeatherExtension
}
