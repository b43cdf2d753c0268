package com.garmin.explore.devicedefs.smart

import app.inreach.model.Capabilities2
import app.inreach.model.DeviceResponse
import app.inreach.model.GeoPoint2
import app.inreach.model.LocationEdit
import app.inreach.model.LocationId
import app.inreach.model.LocationSource
import device.unit.TimeZoneUtcOffsetMinutes
import java.util.Date
import java.util.UUID
import numeric.UnsignedInt

/**
 * The weather service's models: forecasts and their parts, the service requests, responses and
 * notifications exchanged with the device, and the sync request info.
 */
object Weather {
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
            data class RequestErrorStatus(val requestError: Forecast.RequestError?) : ForecastStatus()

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

    /**
     * Weather icon to represent current conditions
     */
    enum class Icon {
        /**
         * Clear skies
         */
        CLEAR_DAY,

        /**
         * Clear skies
         */
        CLEAR_NIGHT,

        /**
         * Cloudy
         */
        CLOUDY,

        /**
         * Cloudy with some clear skies
         */
        PARTLY_CLOUDY_DAY,

        /**
         * Cloudy with some clear skies
         */
        PARTLY_CLOUDY_NIGHT,

        /**
         * Fog
         */
        FOG,

        /**
         * Rain
         */
        RAIN,

        /**
         * Snow
         */
        SNOW,

        /**
         * Sleet
         */
        SLEET,

        /**
         * Hail
         */
        HAIL,

        /**
         * Thunderstorm
         */
        THUNDERSTORM,

        /**
         * Windy
         */
        WINDY,

        /**
         * Tornado
         */
        TORNADO,

    }

    /**
     * Precipitation type
     */
    enum class Precipitation {
        /**
         * No precipitation
         */
        NONE,

        /**
         * Rain
         */
        RAIN,

        /**
         * Snow
         */
        SNOW,

        /**
         * Sleet
         */
        SLEET,
    }

    /**
     * Device Service model
     */
    sealed class ServiceModel : DeviceResponse {
        /**
         * Empty model
         */
        object EmptyModel : ServiceModel()

        /**
         * Service and feature capabilities
         */
        data class CapabilitiesResponse(
            val capabilities: Capabilities2?,
        ) : ServiceModel()

        /**
         * Request a new forecast for a [LocationSource]
         */
        data class RequestForecastRequest(
            val location: LocationSource,
            val forecastTypes: Set<Forecast.Type>,
        ) : ServiceModel()

        /**
         * Response to a [RequestForecastRequest]
         */
        data class RequestForecastResponse(
            val status: Status,
            val forecasts: List<Forecast>,
        ) : ServiceModel() {
            /**
             * Status of the response
             */
            enum class Status {
                /**
                 * Request was successful
                 */
                OK,

                /**
                 * Generic error
                 */
                GENERIC_ERROR,

                /**
                 * Requested forecast not implemented
                 */
                NOT_IMPLEMENTED,

                /**
                 * Requested forecast is not activated
                 */
                NOT_ACTIVATED,

                /**
                 * The given forecast location has been deleted
                 */
                DELETED_LOCATION,

                /**
                 * The requested forecast type is not supported
                 */
                UNSUPPORTED_FORECAST_TYPE,

                /**
                 * The requested forecast types exclude each other
                 */
                EXCLUSIVE_FORECAST_TYPES,

                /**
                 * The maximum number of forecast locations has been reached
                 */
                LOCATION_LIMIT_REACHED,

                /**
                 * The same forecast type was requested more than once
                 */
                DUPLICATE_FORECAST_TYPE,

                /**
                 * A land forecast type is required
                 */
                LAND_FORECAST_TYPE_REQUIRED,

                /**
                 * Failed to get the GPS position
                 */
                FAILED_TO_GET_GPS_POSITION,

                /**
                 * The request is missing location fields
                 */
                LOCATION_FIELDS_MISSING,

                /**
                 * Failed to create location
                 */
                FAILED_TO_CREATE_LOCATION,

                /**
                 * Location coordinates are missing
                 */
                COORDINATES_MISSING,
            }
        }

        /**
         * Device synchronization request details
         */
        data class SyncRequest(
            val requestInfo: SyncRequestInfo?,
            val modifiedTime: Date?,
        ) : ServiceModel()

        /**
         * Device synchronization response
         */
        data class SyncResponse(
            val status: Status,
        ) : ServiceModel() {
            /**
             * Synchronization status
             */
            enum class Status {
                /**
                 * Request completed successfully
                 */
                OK,

                /**
                 * Already up to date
                 */
                UP_TO_DATE,

                /**
                 * Generic error
                 */
                GENERIC_ERROR,

                /**
                 * Busy
                 */
                BUSY,

                /**
                 * The protocol version is not supported
                 */
                UNSUPPORTED_PROTOCOL_VERSION,

                /**
                 * Required info is missing
                 */
                MISSING_INFO,
            }
        }

        /**
         * Subscribe request details for the device
         */
        data class SubscribeRequest(
            val wantLocationModified: Boolean = false,
            val wantForecastStatus: Boolean = false,
        ) : ServiceModel()

        /**
         * Subscribe response for the device
         */
        data class SubscribeResponse(
            val status: Status,
        ) : ServiceModel() {
            /**
             * Subscription status
             */
            enum class Status {
                /**
                 * Request completed successfully
                 */
                OK,

                /**
                 * Generic error
                 */
                GENERIC_ERROR,
            }
        }

        /**
         * Notification that a location was modified
         */
        data class LocationModifiedNotification(
            val location: LocationEdit?,
        ) : ServiceModel()

        /**
         * Notification of forecasts and their statuses
         */
        data class ForecastStatusNotification(
            val forecasts: List<Forecast>,
        ) : ServiceModel()
    }

    /**
     * Sync request info for a device sync request
     */
    data class SyncRequestInfo(
        val protocolVersion: UnsignedInt?,
        val appUuid: UUID?,
        val syncType: SyncType,
    ) {
        /**
         * Sync type to the device
         */
        enum class SyncType {
            /**
             * Full sync
             */
            FULL,

            /**
             * Incremental sync
             */
            INCREMENTAL,
        }
    }

    /**
     * Weather data type status
     */
    enum class DataTypeStatus {
        /**
         * The requested protocol version is not supported
         */
        UNSUPPORTED_PROTOCOL_VERSION,

        /**
         * The query is not supported
         */
        UNSUPPORTED_QUERY,

        /**
         * A required piece of info is missing from the request
         */
        MISSING_INFO,

        /**
         * No forecast was found
         */
        FORECAST_NOT_FOUND,
    }
}
