/*
 * Routes incoming smart protobuf requests for weather to the weather delegate. The adapter first
 * turns the request into a service model. Location-modified and forecast-status notifications are
 * then passed on for the given unit. Any other model, including one the adapter does not
 * recognise, gets an EmptyResponse and is not passed on.
 */
package com.garmin.explore.deviceinteraction.weather

import com.garmin.explore.devicedefs.smart.Weather
import com.garmin.proto.generated.GDISmartProto
import device.unit.UnitId
import devicelink.SmartRequestClient
import inject.weather.DeviceWeatherSource
import inject.weather.WeatherDelegate

class IncomingInReachWeatherProtobufDelegate(
    private val adapter: DeviceWeatherSource,
    private val inReachWeatherManager: WeatherDelegate
) : SmartRequestClient {

    override suspend fun sendSmartRequest(
        unitId: UnitId,
        macAddress: String,
        request: GDISmartProto.Smart
    ): SmartRequestClient.SmartResponse {
        return when (val notification = adapter.toServiceModel(request)) {
            is Weather.ServiceModel.LocationModifiedNotification -> {
                inReachWeatherManager.sendServiceNotification(unitId, notification)
                // A forwarded notification answers MissingResponse, so the caller gets no reply
                // payload for it.
                SmartRequestClient.SmartResponse.MissingResponse
            }

            is Weather.ServiceModel.ForecastStatusNotification -> {
                inReachWeatherManager.sendServiceNotification(unitId, notification)
                SmartRequestClient.SmartResponse.MissingResponse
            }

            else -> SmartRequestClient.SmartResponse.EmptyResponse
        }
    }
}
