/*
 * Converts stored device settings and forecast entities into a WeatherLocationModel and its
 * ForecastModel parts, and turns a location option into a LocationSource. toWeatherLocationModel
 * sorts all forecast entries newest first and, for each type, picks the newest entry and the
 * newest stale one. It then maps each pick through toForecastModel. toForecastModel sorts its day
 * summaries, land details and marine details by time, and gives each one the time zone that
 * resolveTimeZone picks from the forecast header. Numeric fields are wrapped in unit types, and
 * null stays null.
 */
package app.weather

import app.inreach.model.GeoPoint2
import app.inreach.model.LocationSource
import app.settings3.timeZoneFromOffset
import app.weather.entity.DaySummaryEntity
import app.weather.entity.ForecastEntity
import app.weather.entity.LandForecastDetailEntity
import app.weather.entity.MarineForecastDetailEntity
import com.garmin.explore.devicedefs.smart.Weather
import devices.weather.WeatherLocationOption
import device.unit.UnitId
import device.unit.unitIdFromInt
import geo3.GeoPoint2dDegrees
import pairing.model.DeviceSetupState
import pairing.model.DeviceSettingsState
import measure.Distance
import units.DoubleMath
import java.util.Date
import java.util.TimeZone

// Picks the second zone offset once the given time reaches its start time, the first one otherwise.
private fun ForecastEntity.resolveTimeZone(
    time: Date,
): TimeZone? {
    val boundary = zoneOffset2StartTime
    // Example: with a boundary of 06:00, an entry at exactly 06:00 uses zoneOffset2 and one at
    // 05:59 uses zoneOffset1. With no boundary, zoneOffset1 is always used, and a missing offset
    // yields a null zone.
    return if (boundary != null && time >= boundary) {
        zoneOffset2?.value?.let { it.timeZoneFromOffset() }
    } else {
        zoneOffset1?.value?.let { it.timeZoneFromOffset() }
    }
}

/**
 * MyLocation passes the current point through. Fixed copies the option's point and name and stamps
 * modifiedTime with the current time. A Fixed option without a uuid gets a fresh random UUID on
 * every call, so two calls for the same option give different ids.
 */
fun optionToLocation(
    option: WeatherLocationOption,
    currentLocation: GeoPoint2,
): LocationSource =
    when (option) {
        is WeatherLocationOption.MyLocation ->
            LocationSource.Current(
                point = currentLocation,
            )

        is WeatherLocationOption.Fixed ->
            LocationSource.Fixed(
                uuid = option.uuid ?: java.util.UUID.randomUUID(),
                modifiedTime = Date(),
                point = GeoPoint2(option.point.latitude, option.point.longitude),
                name = option.name,
            )
    }

/**
 * If the stored amounts are floating values, toInt drops the fraction, so 2.7 becomes 2.
 */
private fun DaySummaryEntity.toHourlyForecastModel(
    timeZone: TimeZone?,
) = DaySummaryModel(
    time = time,
    timeZone = timeZone,
    icon = icon,
    high = highTemperature?.let { Celsius(it.toFloat()) },
    low = lowTemperature?.let { Celsius(it.toFloat()) },
    precipitationType = precipitationType,
    precipitationChance = precipitationChance?.let { Percentage(it.toInt()) },
    precipitationAmount = precipitationAmount?.let { Millimeter(it.toInt()) },
    snowfallAmount = snowfallAmount?.let { Millimeter(it.toInt()) },
)

/**
 * Returns null when the state has no header, so the caller gets no forecast model for that entry.
 */
private fun DeviceSetupState.toForecastModel(): ForecastModel? {
    val header = header ?: return null
    // Each list is sorted by time ascending before mapping, which checks such as
    // isLandForecastDetailsExpired rely on when they read last(). Each entry resolves its own
    // zone, so a list that spans the offset switch mixes both zones.
    return ForecastModel(
        uuid = header.uuid,
        type = header.type,
        provider = header.provider,
        read = header.read,
        status = header.resolvedStatus,
        errorAcknowledged = header.errorAcknowledged,
        modifiedTime = header.modifiedTime,
        createdTime = header.createdTime,
        issuedTime = header.issuedTime,
        endTime = header.endTime,
        daySummaries =
            entries
                .sortedBy { it.time }
                .map { e -> e.toHourlyForecastModel(header.resolveTimeZone(e.time)) },
        landForecasts =
            tags
                .sortedBy { it.time }
                .map { d -> d.toDailyForecastModel(header.resolveTimeZone(d.time)) },
        marineForecasts =
            attachments
                .sortedBy { it.time }
                .map { m -> m.toMarineForecastModel(header.resolveTimeZone(m.time)) },
        notificationId = header.notificationId,
    )
}

private fun LandForecastDetailEntity.toDailyForecastModel(timeZone: TimeZone?) =
    LandForecastModel(
        time = time,
        timeZone = timeZone,
        icon = icon,
        temperature = temperature?.let { Celsius(it.toFloat()) },
        feelsLikeTemperature = feelsLikeTemperature?.let { Celsius(it.toFloat()) },
        windSpeed = windSpeed?.let { DoubleMath(it.toDouble()) },
        windDirection = windBearing?.let { Degrees(it.toInt()) },
        precipitationType = precipitationType,
        precipitationChance = precipitationChance?.let { Percentage(it.toInt()) },
        precipitationAmount = precipitationAmount?.let { Millimeter(it.toInt()) },
        snowfallAmount = snowfallAmount?.let { Millimeter(it.toInt()) },
    )

private fun MarineForecastDetailEntity.toMarineForecastModel(timeZone: TimeZone?) =
    MarineForecastModel(
        time = time,
        timeZone = timeZone,
        visibility = visibility?.let { Distance(it.toDouble()) },
        windSpeed = windSpeed?.let { DoubleMath(it.toDouble()) },
        gustSpeed = gustSpeed?.let { DoubleMath(it.toDouble()) },
        windDirection = windBearing?.let { Degrees(it.toInt()) },
        currentBearing = currentBearing?.let { Degrees(it.toInt()) },
        currentSpeed = currentSpeed?.let { DoubleMath(it.toDouble()) },
        waveBearing = waveBearing?.let { Degrees(it.toInt()) },
        waveHeight = waveHeight?.let { Distance(it.toDouble()) },
        wavePeriod = wavePeriod?.let { Seconds(it.toInt()) },
    )

fun DeviceSettingsState.toWeatherLocationModel(): WeatherLocationModel {
    // Newest forecasts first
    val allForecasts =
        entries.sortedByDescending { it.header?.createdTime }

    // Takes the newest BASIC or PREMIUM entry whatever its status. Entries with a null header or
    // createdTime sort last, because nulls compare lowest and the sort is descending.
    val landState =
        allForecasts
            .filter {
                it.header?.type == Weather.Forecast.Type.BASIC ||
                    it.header?.type == Weather.Forecast.Type.PREMIUM
            }
            .firstOrNull()

    val marineState =
        allForecasts
            .filter { it.header?.type == Weather.Forecast.Type.MARINE }
            .firstOrNull()

    // Newest land entry with StaleStatus; it is the same entry as landState when the newest land
    // forecast is itself stale.
    val lastLandState =
        allForecasts
            .filter {
                (it.header?.type == Weather.Forecast.Type.BASIC ||
                    it.header?.type == Weather.Forecast.Type.PREMIUM) &&
                    it.header?.status == Weather.Forecast.ForecastStatus.StaleStatus
            }
            .firstOrNull()

    val lastMarineState =
        allForecasts
            .filter {
                it.header?.type == Weather.Forecast.Type.MARINE &&
                    it.header?.status == Weather.Forecast.ForecastStatus.StaleStatus
            }
            .firstOrNull()

    val settingsHeader = header

    // Latest creation time among the four picked entries, or Date(0) when none of them has one.
    val modifiedTime =
        listOfNotNull(
            landState?.header?.createdTime,
            marineState?.header?.createdTime,
            lastLandState?.header?.createdTime,
            lastMarineState?.header?.createdTime,
        ).maxOrNull() ?: Date(0)

    // The settings header's coordinates win; otherwise the newest land header, then the newest
    // marine header, is used; the result is null when none of them exists.
    val location =
        settingsHeader?.let {
            GeoPoint2dDegrees(
                latitudeDegrees = it.latitude,
                longitudeDegrees = it.longitude,
            )
        }
            ?: landState?.header?.let {
                GeoPoint2dDegrees(
                    latitudeDegrees = it.latitude,
                    longitudeDegrees = it.longitude,
                )
            }
            ?: marineState?.header?.let {
                GeoPoint2dDegrees(
                    latitudeDegrees = it.latitude,
                    longitudeDegrees = it.longitude,
                )
            }

    // unitId follows the same fallback order and ends at unitIdFromInt(0) when no header is
    // present; uuid and name come only from the settings header.
    return WeatherLocationModel(
        unitId = settingsHeader?.unitId
            ?: landState?.header?.unitId
            ?: marineState?.header?.unitId
            ?: UnitId.unitIdFromInt(0),
        uuid = settingsHeader?.uuid,
        point = location,
        name = settingsHeader?.name,
        modifiedTime = modifiedTime,
        latestLandForecast = landState?.toForecastModel(),
        latestMarineForecast = marineState?.toForecastModel(),
        lastReceivedLandForecast = lastLandState?.toForecastModel(),
        lastReceivedMarineForecast = lastMarineState?.toForecastModel(),
    )
}
