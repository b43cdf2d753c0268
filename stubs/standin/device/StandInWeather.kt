// Part of the stand-in device (StandInDevice.kt): its inReach weather service. A forecast request gets one forecast
// record per type asked for, at the request's location (its saved location's position, or the position given), ready
// to go out (READY, which the app shows as a request in flight). The stand-in has no satellite link and no forecast
// provider: a moment later it makes each forecast itself, as if it had been received, from its position and type:
// three-hourly details over three days (a premium forecast five) from local midnight at the position's solar time
// zone (its longitude), a day's mean temperature falling away from the equator (its latitude) and swinging 4 °C over
// the day, and winds by latitude; a land forecast has day summaries (highs and lows of their hours) and land details
// (a premium one also feels-like temperature, pressure, gusts, humidity and cloud cover), a marine one marine details.
// It then reports the forecast received (STALE and unread, the status that the app reads as received), or, beyond the
// latitudes that it covers (80° north or south), failed (REQUEST_ERROR, NO_COVERAGE, with no details), to an app that
// subscribed to forecast status. It serves the weather sync: the app's item lists (generic item transfer) of the saved
// locations and forecasts changed after a time, or of one forecast's details; a sync of the app's own locations to it
// is answered up to date (it takes none but those its forecasts were asked for).
package standin.device

import com.garmin.proto.generated.GDIGenericItemTransferProto
import com.garmin.proto.generated.GDIGenericItemTransferProto.ItemListResponse
import com.garmin.proto.generated.GDIInReachWeather
import com.garmin.proto.generated.GDIInReachWeather.Forecast
import com.garmin.proto.generated.GDIInReachWeather.ForecastType
import com.garmin.proto.generated.GDIInReachWeather.GenericItemReferenceExt
import com.garmin.proto.generated.GDIInReachWeather.RequestForecastResponse
import com.garmin.proto.generated.GDISmartProto
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt
import standin.device.StandInProtobuf.Answer

class StandInWeather(private val device: StandInDevice) {
    /** The forecasts that the device made, in order, each as it stands now (read and written under its lock). */
    val forecasts = mutableListOf<Forecast>()

    /** Each received forecast's details (day summaries, land or marine details), by forecast uuid. */
    val details = ConcurrentHashMap<UUID, List<GenericItemReferenceExt>>()

    /** The saved locations that forecasts were asked for. */
    private val locations = LinkedHashMap<UUID, GDIInReachWeather.Location>()
    private var forecastStatusWanted = false
    private val openSessions = HashSet<Int>()
    private var nextSessionId = 1

    fun serve(service: GDIInReachWeather.InReachWeatherService): Answer? = when {
        service.hasCapabilitiesRequest() -> reply {
            setCapabilitiesResponse(GDIInReachWeather.CapabilitiesResponse.newBuilder().setMaxProtocolVersion(1)
                .addAllForecastTypes(ForecastType.values().toList()).setMaxLocationCount(MAX_LOCATIONS))
        }
        service.hasSubscribeRequest() -> {
            forecastStatusWanted = service.subscribeRequest.wantForecastStatus
            reply { setSubscribeResponse(GDIInReachWeather.SubscribeResponse.newBuilder().setStatus(GDIInReachWeather.SubscribeResponse.Status.OK)) }
        }
        service.hasRequestForecastRequest() -> forecast(service.requestForecastRequest)
        service.hasSyncRequest() -> reply {
            setSyncResponse(GDIInReachWeather.SyncResponse.newBuilder().setStatus(GDIInReachWeather.SyncResponse.Status.UP_TO_DATE))
        }
        else -> null
    }

    private fun forecast(request: GDIInReachWeather.RequestForecastRequest): Answer {
        val response = RequestForecastResponse.newBuilder()
        val location = request.location
        val fixed = location.takeIf { it.hasFixedLocation() }?.fixedLocation
        val position = fixed?.takeIf { it.hasPosition() }?.position ?: location.takeIf { it.hasCurrentPosition() }?.currentPosition
        when {
            position == null -> response.status = RequestForecastResponse.Status.COORDINATES_MISSING
            request.forecastTypesCount == 0 -> response.status = RequestForecastResponse.Status.LAND_FORECAST_TYPE_REQUIRED
            else -> {
                val now = StandInProtobuf.now()
                if (fixed != null && fixed.hasUuid()) locations[StandInProtobuf.uuid(fixed.uuid)] = fixed.toBuilder().setModifiedTime(now).build()
                for (type in request.forecastTypesList) {
                    val forecast = Forecast.newBuilder()
                        .setUuid(StandInProtobuf.uuid(UUID.randomUUID())).setPosition(position).setType(type)
                        .setStatus(Forecast.Status.newBuilder().setKind(Forecast.Status.Kind.READY))
                        .setRead(false).setCreatedTime(now).setModifiedTime(now).setIssuedTime(now)
                    if (fixed != null && fixed.hasUuid()) forecast.locationUuid = fixed.uuid
                    synchronized(forecasts) { forecasts += forecast.build() }
                    response.addForecasts(forecast)
                }
                response.status = RequestForecastResponse.Status.OK
            }
        }
        val made = response.forecastsList
        return Answer(smart { setRequestForecastResponse(response) }) {
            if (made.isNotEmpty()) device.later(ARRIVAL_MILLIS) { receive(made) }
        }
    }

    /** The forecasts arrive: each within the covered latitudes gets its details, each is reported (received or failed) to a subscribed app. */
    private fun receive(made: List<Forecast>) {
        val now = StandInProtobuf.now()
        val received = made.map { forecast ->
            if (abs(degrees(forecast.position.lat)) > COVERED_LATITUDE) return@map forecast.toBuilder().setStatus(Forecast.Status.newBuilder()
                .setKind(Forecast.Status.Kind.REQUEST_ERROR).setRequestError(Forecast.Status.RequestError.NO_COVERAGE)).setModifiedTime(now).build()
            val lon = degrees(forecast.position.lon)
            val zone = (lon / 15).roundToInt() * 60
            val midnight = Math.floorDiv(now.toLong() + zone * 60, DAY) * DAY - zone * 60
            val days = if (forecast.type == ForecastType.FORECAST_TYPE_PREMIUM) 5 else 3
            details[StandInProtobuf.uuid(forecast.uuid)] = details(forecast, midnight, days)
            forecast.toBuilder().setStatus(Forecast.Status.newBuilder().setKind(Forecast.Status.Kind.STALE)).setRead(false)
                .setModifiedTime(now).setIssuedTime(now).setEndTime((midnight + days * DAY).toInt()).setZoneOffset1Minutes(zone).build()
        }
        synchronized(forecasts) { received.forEach { r -> forecasts.replaceAll { if (it.uuid == r.uuid) r else it } } }
        if (forecastStatusWanted) {
            device.protobuf.notify(smart { setForecastStatusNotification(GDIInReachWeather.ForecastStatusNotification.newBuilder().addAllForecasts(received)) })
        }
    }

    /** A forecast's details, every three hours of [days] days from [midnight] (seconds), from its position and type. */
    private fun details(forecast: Forecast, midnight: Long, days: Int): List<GenericItemReferenceExt> {
        val lat = abs(degrees(forecast.position.lat))
        val mean = 27 - 0.4 * lat
        val wind = (2 + lat / 10).toFloat()
        val bearing = if (lat in 30.0..60.0) 270 else 90
        val premium = forecast.type == ForecastType.FORECAST_TYPE_PREMIUM
        // Each three hours: the hour of the day and its temperature, warmest at three in the afternoon, a degree up each day.
        val hours = (0 until days * 8).map { i ->
            val hour = i * 3 % 24
            hour to (mean + i / 8 + 4 * cos(2 * Math.PI * (hour - 15) / 24)).roundToInt().toFloat()
        }
        fun at(i: Int) = (midnight + i * 3 * 3600L).toInt()
        fun sky(hour: Int) = if (hour in 6..18) GDIInReachWeather.Icon.ICON_CLEAR_DAY else GDIInReachWeather.Icon.ICON_CLEAR_NIGHT
        if (forecast.type == ForecastType.FORECAST_TYPE_MARINE) return hours.indices.map { i ->
            GenericItemReferenceExt.newBuilder().setMarineForecastDetail(GDIInReachWeather.MarineForecastDetail.newBuilder()
                .setDetailTime(at(i)).setWindSpeedMps(wind).setGustSpeedMps(wind * 1.5f).setWindBearingDegrees(bearing)
                .setWaveBearingDegrees(bearing).setWaveHeightMeters(0.5f + wind / 5).setWavePeriodSeconds(6).setVisibilityMeters(10_000f)).build()
        }
        val summaries = (0 until days).map { day ->
            val temperatures = hours.subList(day * 8, day * 8 + 8).map { it.second }
            GenericItemReferenceExt.newBuilder().setDaySummary(GDIInReachWeather.DaySummary.newBuilder().setStartTime(at(day * 8))
                .setIcon(GDIInReachWeather.Icon.ICON_CLEAR_DAY).setHighTempC(temperatures.max()).setLowTempC(temperatures.min())
                .setPrecipType(GDIInReachWeather.Precipitation.PRECIPITATION_NONE).setPrecipChancePercent(PRECIPITATION_CHANCE)).build()
        }
        return summaries + hours.mapIndexed { i, (hour, temperature) ->
            val detail = GDIInReachWeather.LandForecastDetail.newBuilder().setDetailTime(at(i)).setIcon(sky(hour))
                .setTemperatureC(temperature).setWindSpeedMps(wind).setWindBearingDegrees(bearing)
                .setPrecipType(GDIInReachWeather.Precipitation.PRECIPITATION_NONE).setPrecipChancePercent(PRECIPITATION_CHANCE)
            if (premium) detail.setFeelsLikeTempC((temperature - wind / 2).roundToInt().toFloat()).setPressureMillibar(1013f)
                .setGustSpeedMps(wind * 1.5f).setHumidityPercent(60).setCloudCoverPercent(10)
            GenericItemReferenceExt.newBuilder().setLandForecastDetail(detail).build()
        }
    }

    /**
     * The weather sync's item lists (generic item transfer): a list request with a weather query gets its items in one
     * list, under a session that the app's completion ends; null for the lists of other data types.
     */
    fun transfer(service: GDIGenericItemTransferProto.GenericItemTransferService): Answer? = when {
        service.hasItemListRequest() && service.itemListRequest.config.hasExtension(GDIInReachWeather.configExt) ->
            list(service.itemListRequest.config.getExtension(GDIInReachWeather.configExt).query)
        service.hasSessionCompletedNotification() && openSessions.remove(service.sessionCompletedNotification.sessionId) -> Answer(null)
        else -> null
    }

    private fun list(query: GDIInReachWeather.ForecastQuery): Answer {
        val response = ItemListResponse.newBuilder()
        val items = when {
            query.hasLocationsAndForecasts() -> {
                val after = query.locationsAndForecasts.modifiedAfter.toLong() and 0xFFFFFFFFL
                synchronized(forecasts) {
                    locations.values.filter { (it.modifiedTime.toLong() and 0xFFFFFFFFL) > after }.map {
                        GenericItemReferenceExt.newBuilder().setLocation(GDIInReachWeather.LocationEdit.newBuilder().setUpdatedLocation(it)).build()
                    } + forecasts.filter { (it.modifiedTime.toLong() and 0xFFFFFFFFL) > after }.map {
                        GenericItemReferenceExt.newBuilder().setForecast(it).build()
                    }
                }
            }
            query.hasForecastDetail() -> forecastDetails(query.forecastDetail, response)
            else -> emptyList<GenericItemReferenceExt>().also { response.status = ItemListResponse.Status.UNSUPPORTED_REQUEST_TYPE }
        }
        if (!response.hasStatus() && items.isEmpty()) response.status = ItemListResponse.Status.NO_ITEMS
        if (!response.hasStatus()) {
            val session = nextSessionId++
            openSessions += session
            response.setStatus(ItemListResponse.Status.SUCCESS).setSessionId(session)
            items.forEach { response.addItems(GDIGenericItemTransferProto.GenericItemReference.newBuilder().setExtension(GDIInReachWeather.itemRefExt, it)) }
        }
        return Answer(GDISmartProto.Smart.newBuilder().setExtension(GDIGenericItemTransferProto.genericItemTransferService,
            GDIGenericItemTransferProto.GenericItemTransferService.newBuilder().setItemListResponse(response).build()).build())
    }

    /** The details of the forecast that [query] names, within its times (inclusive); none, for a forecast it never made. */
    private fun forecastDetails(query: GDIInReachWeather.ForecastQuery.ForecastDetail, response: ItemListResponse.Builder): List<GenericItemReferenceExt> {
        val begin = if (query.hasDetailTimeBegin()) query.detailTimeBegin.toLong() and 0xFFFFFFFFL else 0L
        val end = if (query.hasDetailTimeEnd()) query.detailTimeEnd.toLong() and 0xFFFFFFFFL else Long.MAX_VALUE
        if (synchronized(forecasts) { forecasts.none { it.uuid == query.forecastUuid } }) {
            response.dataTypeStatus = GDIGenericItemTransferProto.DataTypeStatus.newBuilder().setExtension(GDIInReachWeather.statusExt,
                GDIInReachWeather.DataTypeStatusExt.newBuilder().setStatus(GDIInReachWeather.DataTypeStatusExt.Status.FORECAST_NOT_FOUND).build()).build()
        }
        return details[StandInProtobuf.uuid(query.forecastUuid)].orEmpty().filter { (time(it) and 0xFFFFFFFFL) in begin..end }
    }

    private fun time(item: GenericItemReferenceExt) = when {
        item.hasDaySummary() -> item.daySummary.startTime.toLong()
        item.hasLandForecastDetail() -> item.landForecastDetail.detailTime.toLong()
        else -> item.marineForecastDetail.detailTime.toLong()
    }

    private fun smart(fill: GDIInReachWeather.InReachWeatherService.Builder.() -> GDIInReachWeather.InReachWeatherService.Builder) =
        GDISmartProto.Smart.newBuilder()
            .setExtension(GDIInReachWeather.inreachWeatherService, GDIInReachWeather.InReachWeatherService.newBuilder().fill().build()).build()

    private fun reply(fill: GDIInReachWeather.InReachWeatherService.Builder.() -> GDIInReachWeather.InReachWeatherService.Builder) =
        Answer(smart(fill))

    private companion object {
        const val MAX_LOCATIONS = 10
        const val DAY = 24 * 3600L
        const val PRECIPITATION_CHANCE = 10

        /** The latitude (degrees, north or south) up to which the forecasts are made; beyond it a forecast fails. */
        const val COVERED_LATITUDE = 80.0

        /** How long a forecast takes to arrive once asked for. */
        const val ARRIVAL_MILLIS = 2_000L

        fun degrees(semicircles: Int) = semicircles * 180.0 / 2147483648.0
    }
}
