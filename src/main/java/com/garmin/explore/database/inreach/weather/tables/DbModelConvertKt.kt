/*
 * Converts device-side weather models into database entities. A Forecast becomes a ForecastEntity,
 * or null when a required field is missing. Day summaries and land or marine details become rows
 * tied to a forecast UUID that the caller supplies. A Fixed LocationSource becomes a
 * LocationEntity. Optional percent, bearing, amount and period values are narrowed to Int with
 * toInt, and null stays null.
 */
package com.garmin.explore.database.inreach.weather.tables

import com.garmin.explore.devicedefs.smart.Weather.Forecast
import app.weather.entity.DaySummaryEntity
import app.weather.entity.ForecastEntity
import app.weather.entity.LandForecastDetailEntity
import app.weather.entity.LocationEntity
import app.weather.entity.MarineForecastDetailEntity
import java.util.Date
import java.util.UUID
import app.inreach.model.ForecastDaySummary
import app.inreach.model.LandForecastDetail
import app.inreach.model.LocationId
import app.inreach.model.LocationSource
import app.inreach.model.MarineForecastDetail
import device.unit.UnitId
import timber.log.Timber

/**
 * Yields null and logs an error when any of point, type, status or createdTime is null; otherwise
 * it builds a ForecastEntity for the given unit.
 */
fun Forecast.toDbModel(
    unitId: UnitId,
) = run {
    // Copies the properties into locals so the null checks below smart-cast them to non-null types
    // for the else branch.
    val point = point
    val type = type
    val status = status
    val createdTime = createdTime
    if (point == null || type == null || status == null || createdTime == null) {
        // Only the missing fields are named. With a null type and status, the message reads
        // "Invalid forecast: type is null, status is null", because joinToString separates entries
        // with ", " by default.
        Timber.e(
            "Invalid forecast: %s",
            listOfNotNull(
                "point".takeIf { point == null },
                "type".takeIf { type == null },
                "status".takeIf { status == null },
                "createdTime".takeIf { createdTime == null },
            ).joinToString { "$it is null" }
        )
        // Because this branch yields null, the run block and so toDbModel return a nullable
        // ForecastEntity.
        null
    } else {
        // notificationId always starts as null here. locationUuid is set only for a
        // LocationId.Fixed, and any other location id maps to null. The zone offsets store the
        // .value of their wrappers.
        ForecastEntity(
            uuid = uuid,
            locationUuid = (locationId as? LocationId.Fixed)?.uuid,
            unitId = unitId,
            latitude = point.latitude,
            longitude = point.longitude,
            type = type,
            provider = provider,
            read = read,
            status = status,
            notificationId = null,
            modifiedTime = modifiedTime,
            createdTime = createdTime,
            issuedTime = issuedTime,
            endTime = endTime,
            zoneOffset1Minutes = zoneOffset1Minutes?.value,
            zoneOffset2StartTime = zoneOffset2StartTime,
            zoneOffset2Minutes = zoneOffset2Minutes?.value,
        )
    }
}

/**
 * When only one temperature is present, it fills both columns: highTempC null and lowTempC 5
 * stores 5 as both high and low; when both are null, both stay null.
 */
fun ForecastDaySummary.toDbForecast(
    forecastUuid: UUID,
) = DaySummaryEntity(
    forecastUuid = forecastUuid,
    time = startTime,
    icon = icon,
    /** falls back to [lowTempC] if no high temp */
    highTemperature = highTempC ?: lowTempC,
    /** falls back to [highTempC] if no low temp */
    lowTemperature = lowTempC ?: highTempC,
    precipitationType = precipType,
    precipitationChance = precipChancePercent?.toInt(),
    precipitationAmount = precipAmountMm?.toInt(),
    snowfallAmount = snowfallAmountMm?.toInt()
)

/**
 * Temperatures, pressure and wind or gust speeds pass through unchanged, while bearing, humidity,
 * cloud cover and precipitation values are narrowed with toInt.
 */
fun LandForecastDetail.toDbLandForecast(
    forecastUuid: UUID,
) = LandForecastDetailEntity(
    forecastUuid = forecastUuid,
    time = detailTime,
    icon = icon,
    temperature = temperatureC,
    feelsLikeTemperature = feelsLikeTempC,
    pressure = pressureMillibar,
    windSpeed = windSpeedMps,
    gustSpeed = gustSpeedMps,
    windBearing = windBearingDegrees?.toInt(),
    humidity = humidityPercent?.toInt(),
    cloudCover = cloudCoverPercent?.toInt(),
    precipitationType = precipType,
    precipitationChance = precipChancePercent?.toInt(),
    precipitationAmount = precipAmountMm?.toInt(),
    snowfallAmount = snowfallAmountMm?.toInt()
)

/**
 * Visibility, speeds and wave height pass through unchanged, while bearings and wave period are
 * narrowed with toInt.
 */
fun MarineForecastDetail.toDbMarineForecast(
    forecastUuid: UUID,
) = MarineForecastDetailEntity(
    forecastUuid = forecastUuid,
    time = detailTime,
    visibility = visibilityMeters,
    windSpeed = windSpeedMps,
    gustSpeed = gustSpeedMps,
    windBearing = windBearingDegrees?.toInt(),
    currentBearing = currentBearingDegrees?.toInt(),
    currentSpeed = currentSpeedMps,
    waveBearing = waveBearingDegrees?.toInt(),
    waveHeight = waveHeightMeters,
    wavePeriod = wavePeriodSeconds?.toInt()
)

/**
 * Only Fixed sources produce a LocationEntity, and Current yields null. A missing modifiedTime is
 * replaced with the current time from Date().
 */
fun LocationSource.toDbLocation(unitId: UnitId) =
    when (this) {
        is LocationSource.Fixed -> LocationEntity(
            uuid = uuid,
            unitId = unitId,
            modifiedTime = modifiedTime ?: Date(),
            latitude = point.latitude,
            longitude = point.longitude,
            name = name,
        )
        is LocationSource.Current -> null
    }
