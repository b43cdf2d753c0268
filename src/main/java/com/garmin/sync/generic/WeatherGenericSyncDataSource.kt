/*
 * Answers a device's weather sync in two steps: an outgoing incremental sync request and the
 * device's incoming cursor requests. requestStartSync sends a request built from a freshly
 * generated sync id and the DAO's last sync date. A weather cursor request is then answered by
 * getWeatherLocationResult with deleted locations, forecasts and users read from the same DAO.
 * Other request or payload types are reported as NotHandled so they can be handled elsewhere.
 */
package com.garmin.sync.generic

import com.garmin.explore.database.inreach.weather.dao.WeatherDao
import com.garmin.explore.devicedefs.smart.GixServiceModel
import com.garmin.explore.devicedefs.smart.Weather
import device.unit.UnitId
import sdk.common.gix.model.message.RequestPayload
import sdk.common.gix.model.message.SyncResponseBase
import sync.result.SyncResult
import sdk.common.gix.service.identity.UuidProvider
import explore.sync.SyncRequestSender
import sdk.common.sync.source.SyncDataSource
import sdk.common.weather.cursor.WeatherLocationResultData

class WeatherGenericSyncDataSource(
    val uuidProvider: UuidProvider,
    val weatherDao: WeatherDao,
    val syncRequestSender: SyncRequestSender
) : SyncDataSource {

    /**
     * Each call generates a new sync id. The request also carries the stored last sync date, so
     * the device can answer with only what changed since then.
     */
    override suspend fun requestStartSync(unitId: UnitId): SyncResult<Weather.ServiceModel.SyncResponse> {
        val syncId = uuidProvider.generate()
        val latestSyncDate = weatherDao.getLastSyncDate()

        val requestPayload = Weather.ServiceModel.SyncRequest(
            Weather.SyncRequestInfo(1, syncId, Weather.SyncRequestInfo.SyncType.INCREMENTAL, null),
            latestSyncDate
        )

        return syncRequestSender.send(unitId, requestPayload)
    }

    override fun isSyncSuccessful(response: SyncResponseBase): Boolean {
        // The safe cast makes any response that is not a weather sync response count as a failure
        // instead of throwing, and so does any status other than OK.
        return (response as? Weather.ServiceModel.SyncResponse)?.getStatus() == Weather.ServiceModel.SyncResponse.Status.OK
    }

    override fun isCursorRequest(request: GixServiceModel.Incoming.Request): Boolean =
        request is GixServiceModel.Incoming.Request.CursorRequest

    override suspend fun createIncomingRequestCursor(
        unitId: UnitId,
        request: GixServiceModel.Incoming.Request
    ): SyncDataSource.CursorResult {
        // The type check also smart-casts request, which lets getPayload be called below.
        if (request !is GixServiceModel.Incoming.Request.CursorRequest)
            return SyncDataSource.CursorResult.NotHandled

        val weatherRequestCursor = request.getPayload()

        // Only requests carrying a weather request cursor payload are handled
        if (weatherRequestCursor !is RequestPayload.WeatherRequestCursor)
            return SyncDataSource.CursorResult.NotHandled

        return getWeatherLocationResult(weatherRequestCursor)
    }

    suspend fun getWeatherLocationResult(weatherRequestCursor: RequestPayload.WeatherRequestCursor): SyncDataSource.CursorResult {
        // Deleted locations and forecasts are both filtered by the same cursor date, so the two
        // lists describe the same time window.
        val deletedLocations = weatherDao.getDeletedLocations(weatherRequestCursor.getDate())
        val weatherForecasts = weatherDao.getWeatherForecasts(weatherRequestCursor.getDate())
        // Users are fetched with a null argument, with no cursor date applied.
        val user = weatherDao.getUsers(null)

        // Bundle the queried lists into the cursor result
        return SyncDataSource.CursorResult.Data(WeatherLocationResultData(deletedLocations, weatherForecasts, user))
    }
}
