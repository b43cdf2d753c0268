// Part of the stand-in device (StandInDevice.kt): its inReach weather service. A forecast request gets one forecast
// record per type asked for, at the request's location (its saved location's position, or the position given), and
// the device keeps the forecasts it made. It has no forecast provider: a record holds no weather details.
package standin.device

import com.garmin.proto.generated.GDIInReachWeather
import com.garmin.proto.generated.GDIInReachWeather.RequestForecastResponse
import com.garmin.proto.generated.GDISmartProto
import java.util.UUID
import standin.device.StandInProtobuf.Answer

class StandInWeather {
    /** The forecasts that the device made, in order. */
    val forecasts = mutableListOf<GDIInReachWeather.Forecast>()

    fun serve(service: GDIInReachWeather.InReachWeatherService): Answer? = when {
        service.hasCapabilitiesRequest() -> reply {
            setCapabilitiesResponse(GDIInReachWeather.CapabilitiesResponse.newBuilder().setMaxProtocolVersion(1)
                .addAllForecastTypes(GDIInReachWeather.ForecastType.values().toList()).setMaxLocationCount(MAX_LOCATIONS))
        }
        service.hasSubscribeRequest() -> reply {
            setSubscribeResponse(GDIInReachWeather.SubscribeResponse.newBuilder().setStatus(GDIInReachWeather.SubscribeResponse.Status.OK))
        }
        service.hasRequestForecastRequest() -> reply { setRequestForecastResponse(forecast(service.requestForecastRequest)) }
        else -> null
    }

    private fun forecast(request: GDIInReachWeather.RequestForecastRequest): RequestForecastResponse.Builder {
        val response = RequestForecastResponse.newBuilder()
        val location = request.location
        val fixed = location.takeIf { it.hasFixedLocation() }?.fixedLocation
        val position = fixed?.takeIf { it.hasPosition() }?.position ?: location.takeIf { it.hasCurrentPosition() }?.currentPosition
        when {
            position == null -> response.status = RequestForecastResponse.Status.COORDINATES_MISSING
            request.forecastTypesCount == 0 -> response.status = RequestForecastResponse.Status.LAND_FORECAST_TYPE_REQUIRED
            else -> {
                val now = StandInProtobuf.now()
                for (type in request.forecastTypesList) {
                    val forecast = GDIInReachWeather.Forecast.newBuilder()
                        .setUuid(StandInProtobuf.uuid(UUID.randomUUID())).setPosition(position).setType(type)
                        .setStatus(GDIInReachWeather.Forecast.Status.newBuilder().setKind(GDIInReachWeather.Forecast.Status.Kind.READY))
                        .setRead(false).setCreatedTime(now).setModifiedTime(now).setIssuedTime(now)
                    if (fixed != null && fixed.hasUuid()) forecast.locationUuid = fixed.uuid
                    synchronized(forecasts) { forecasts += forecast.build() }
                    response.addForecasts(forecast)
                }
                response.status = RequestForecastResponse.Status.OK
            }
        }
        return response
    }

    private fun reply(fill: GDIInReachWeather.InReachWeatherService.Builder.() -> GDIInReachWeather.InReachWeatherService.Builder) =
        Answer(GDISmartProto.Smart.newBuilder()
            .setExtension(GDIInReachWeather.inreachWeatherService, GDIInReachWeather.InReachWeatherService.newBuilder().fill().build()).build())

    private companion object {
        const val MAX_LOCATIONS = 10
    }
}
