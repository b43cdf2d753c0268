/*
 * Connects a unit's weather service to two listeners: one stores responses and one manages
 * forecast requests. During the handshake it fetches capabilities and subscribes to notifications,
 * but only when the storing listener reports a pending request for that unit. A forecast request
 * becomes a flow that yields Pending and then one final outcome, storing successful replies on the
 * way. Incoming notifications go to the storing listener, and stale forecasts from a status update
 * are cancelled through the other listener.
 */
package com.garmin.explore.deviceinteraction.weather

import com.garmin.explore.devicedefs.smart.Weather
import com.garmin.explore.deviceinteraction.features.GfdiConnectionLifecycleDelegate
import device.unit.UnitId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import app.inreach.model.ApiResult
import app.inreach.model.FetchState
import app.inreach.model.LocationEdit
import app.inreach.model.LocationId
import app.inreach.model.LocationSource
import app.inreach.model.SyncState
import app.explore.di.ExploreServiceApi
import app.explore.di.getSuccessValue
import inject.weather.WeatherDelegate

class InReachWeatherManagerImpl(
    private val smartProtobufSender: ExploreServiceApi,
    private val databaseDelegate: WeatherDelegate.WeatherResponseListener,
    private val syncDelegate: WeatherDelegate.ForecastRequestListener
) : WeatherDelegate {

    override suspend fun onHandshakeExchangeCapabilities(
        unitId: UnitId,
        pass: Int
    ): GfdiConnectionLifecycleDelegate.Completion {
        // Only pass 1 does work; any other pass number returns REQUIRES_MORE without contacting
        // the unit.
        if (pass != 1) {
            return GfdiConnectionLifecycleDelegate.Completion.REQUIRES_MORE
        }
        // A null from checkPendingRequest counts as false, so nothing is fetched in that case.
        if (databaseDelegate.checkPendingRequest(unitId) == true) {
            val fetchResult = smartProtobufSender.getWeatherCapabilities(unitId, Weather.ServiceModel.EmptyModel)
            val capabilities = fetchResult.getSuccessValue<Weather.ServiceModel.CapabilitiesResponse>()?.capabilities
            // A failed reply, or one of another type, leaves capabilities null; nothing is stored,
            // yet the pass still finishes with DONE.
            if (capabilities != null) {
                databaseDelegate.onCapabilities(unitId, capabilities)
            }
        }
        return GfdiConnectionLifecycleDelegate.Completion.DONE
    }

    override suspend fun onHandshakeSubscribeToNotifications(unitId: UnitId) {
        if (databaseDelegate.checkPendingRequest(unitId) == true) {
            val finalSubscribeRequest = Weather.ServiceModel.SubscribeRequest(true, true)
            // The subscribe reply is read but not acted on, so a failed subscription does not stop
            // the handshake.
            smartProtobufSender.subscribeWeather(unitId, finalSubscribeRequest).getSuccessValue()
        }
    }

    override fun observeForecasts(
        unitId: UnitId,
        location: LocationSource,
        types: List<Weather.Forecast.Type>
    ): Flow<WeatherDelegate.ForecastResult> = flow<FetchState<Weather.ServiceModel.RequestForecastResponse>> {
        // Report pending first, then the device's reply
        emit(FetchState.Pending())
        // Converting to a set collapses duplicate forecast types, so a list of Daily, Daily,
        // Hourly requests two types.
        val request = Weather.ServiceModel.RequestForecastRequest(location, types.toSet())
        emit(FetchState.Complete(smartProtobufSender.requestForecast(unitId, request)))
    }.map { fetchState ->
        when (fetchState) {
            is FetchState.Pending -> WeatherDelegate.ForecastResult.Pending
            is FetchState.Complete -> when (val result = fetchState.complete) {
                is ApiResult.Success -> {
                    // Only successful replies reach the storing listener, and they are stored
                    // before Complete is passed downstream.
                    databaseDelegate.onForecastResponse(unitId, result.message)
                    WeatherDelegate.ForecastResult.Complete(result.message)
                }

                is ApiResult.Empty -> WeatherDelegate.ForecastResult.Cancelled
                else -> WeatherDelegate.ForecastResult.Failed
            }
        }
    }

    /**
     * Only fixed locations can be deleted on the device.
     */
    override suspend fun checkLocation(unitId: UnitId, locationId: LocationId): Boolean {
        // Non-fixed locations return false without contacting the unit. Fixed ones return true
        // only when the call yields SyncState.Done.
        return if (locationId is LocationId.Fixed) {
            smartProtobufSender.unsubscribeWeather(
                unitId, Weather.ServiceModel.LocationModifiedNotification(LocationEdit.Delete(locationId))
            ) == SyncState.Done
        } else false
    }

    override suspend fun sendServiceNotification(unitId: UnitId, notification: Weather.ServiceModel) {
        // Notification types other than the two handled below are ignored.
        when (notification) {
            is Weather.ServiceModel.LocationModifiedNotification -> databaseDelegate.onServiceResponse(
                unitId,
                notification
            )

            is Weather.ServiceModel.ForecastStatusNotification -> {
                databaseDelegate.onRefreshResponse(unitId, notification)
                // Stale entries are collected after the refresh has been stored. Their uuids go to
                // cancelForecasts even when none are stale and the list is empty.
                val stale = notification.forecasts.filter {
                    it.status == Weather.Forecast.ForecastStatus.StaleStatus
                }
                syncDelegate.cancelForecasts(unitId, stale.map { it.uuid })
            }

            else -> return
        }
    }
}
