package com.garmin.explore.devicedefs.smart

import app.inreach.model.GeoPoint2
import app.inreach.model.LocationId
import device.unit.TimeZoneUtcOffsetMinutes
import java.util.Date
import java.util.UUID

/**
 * A point forecast
 */
data class Forecast(
    val uuid: UUID,
    val locationId: LocationId,
    val point: GeoPoint2?,
    val type: Type?,
    val provider: Provider?,
    val status: ForecastStatus?,
    val read: Boolean?,
    val modifiedTime: Date?,
    val issuedTime: Date?,
    val endTime: Date?,
    val createdTime: Date?,
    val zoneOffset1Minutes: TimeZoneUtcOffsetMinutes?,
    val zoneOffset2StartTime: Date?,
    val zoneOffset2Minutes: TimeZoneUtcOffsetMinutes?,
) {
    /**
     * Forecast types
     */
    enum class Type {
        /**
         * Basic forecast
         */
        BASIC,

        /**
         * Premium forecast
         */
        PREMIUM,

        /**
         * Marine forecast
         */
        MARINE,
    }

    /**
     * Forecast providers
     */
    enum class Provider {
        /**
         * Dark Sky forecast provider
         */
        DARK_SKY,

        /**
         * OCENS forecast provider
         */
        OCENS,

        /**
         * Meteoblue forecast provider
         */
        METEOBLUE,
    }

    /**
     * Forecast status
     */
    sealed class ForecastStatus {
        /**
         * The forecast is ready
         */
        object ReadyStatus : ForecastStatus()

        /**
         * The last forecast request failed with the given [requestError]
         */
        data class RequestError(val requestError: Forecast.RequestError?) : ForecastStatus()

        /**
         * A request is in progress for this forecast
         */
        object LoadingStatus : ForecastStatus()

        /**
         * The forecast is stale
         */
        object StaleStatus : ForecastStatus()

        /**
         * Unknown status
         */
        object UnknownStatus : ForecastStatus()
    }

    /**
     * The forecast request error
     */
    enum class RequestError {
        /**
         * Generic request error
         */
        GENERIC_REQUEST_ERROR,
        /**
         * The request was not sent
         */
        REQUEST_NOT_SENT,
        /**
         * No response was received in time
         */
        RESPONSE_TIMEOUT,
        /**
         * No coverage for the requested forecast
         */
        NO_COVERAGE,
        /**
         * The response could not be decoded
         */
        DECODE_ERROR,
        /**
         * Connecting to the server failed
         */
        SERVER_CONNECTION_FAILED,
        /**
         * Server error
         */
        SERVER_ERROR,
        /**
         * The maximum number of server retries was exceeded
         */
        SERVER_RETRIES_EXCEEDED,
    }
}
