/*
 * Defines every message type exchanged with the core service as one sealed hierarchy, so a `when`
 * over a CoreServiceModel can be exhaustive. It covers location fetch, enabling location updates,
 * sync status, batched location lists and a payload-free Empty.
 */
package com.garmin.explore.devicedefs.smart

import app.inreach.model.DeviceResponse

sealed class CoreServiceModel : DeviceResponse {
    object Empty : CoreServiceModel()

    data class SyncResponse(
        val status: ResponseStatus,
    ) : CoreServiceModel() {
        enum class ResponseStatus {
            UNKNOWN_RESPONSE_STATUS,
            OK,
            BUSY_WITH_ANOTHER_APP,
        }
    }

    /**
     * requestType is nullable, so null appears only when passed explicitly; omitting the argument
     * gives STANDARD.
     */
    data class GetLocationRequest(
        val requestType: RequestType? = RequestType.STANDARD,
    ) : CoreServiceModel() {
        enum class RequestType {
            STANDARD,
            EMERGENCY,
        }
    }

    /**
     * Defaults are OK with no location, so locationData can be null even when status is OK.
     */
    data class GetLocationResponse(
        val status: Status = Status.OK,
        val locationData: LocationData? = null,
    ) : CoreServiceModel() {
        enum class Status {
            OK,
            NO_VALID_LOCATION,
            LOCATION_SERVICES_UNAVAILABLE,
            LOCATION_SERVICES_DISABLED,
            TRY_AGAIN_LATER,
        }
    }

    data class LocationUpdatedSetEnabledRequest(
        val enabled: Boolean,
        val requests: List<Request2>,
    ) : CoreServiceModel() {
        data class Request2(
            val requested: LocationData.DataType? = null,
            val minUpdateThreshold: UInt? = null,
            val distanceThresholdMeters: Double? = null,
        )
    }

    data class LocationUpdatedSetEnabledResponse(
        val status: Status = Status.OK,
        val requests: List<RequestStatus> = emptyList(),
    ) : CoreServiceModel() {

        enum class Status {
            OK,
            NOT_AVAILABLE,
        }

        data class RequestStatus(
            val requested: LocationData.DataType? = null,
            val status: Status? = null,
        ) {
            /**
             * This inner Status shadows the response-level Status, so inside RequestStatus the
             * name refers to these four values.
             */
            enum class Status {
                OK,
                NOT_AVAILABLE,
                UNSUPPORTED_CRITERIA,
                GENERIC_ERROR,
            }
        }
    }

    /**
     * Not a data class, so two instances holding equal lists still compare unequal and have no
     * copy().
     */
    class LocationsUpdated(val locationData: List<LocationData>) : CoreServiceModel()
}
