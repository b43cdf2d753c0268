package com.garmin.explore.devicedefs.smart

import app.inreach.model.Capabilities2
import app.inreach.model.DeviceResponse
import app.inreach.model.LocationEdit
import app.inreach.model.LocationSource
import java.util.Date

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
