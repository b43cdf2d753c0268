package devices.weather

import com.garmin.explore.devicedefs.smart.Weather.ServiceModel.RequestForecastResponse.Status

/**
 * The possible outcomes for a request (to a device) for a weather forecast.
 */
enum class ForecastRequestResponseStatus {
    /**
     * GENERIC has no single device status of its own. It stands for every status that is not
     * listed below.
     */
    OK, GENERIC, NOT_ACTIVATED, DELETED_LOCATION, LOCATION_LIMIT_REACHED, FAILED_TO_GET_GPS_POSITION;

    companion object {
        /**
         * Converts the device's [Status] to a [ForecastRequestResponseStatus].
         */
        fun toForecastRequestResponseStatus(status: Status) : ForecastRequestResponseStatus {
            // Any device status not named here maps to GENERIC, including unrecognised ones.
            return when (status) {
                Status.OK -> OK
                Status.NOT_ACTIVATED -> NOT_ACTIVATED
                Status.DELETED_LOCATION -> DELETED_LOCATION
                Status.LOCATION_LIMIT_REACHED -> LOCATION_LIMIT_REACHED
                Status.FAILED_TO_GET_GPS_POSITION -> FAILED_TO_GET_GPS_POSITION
                else -> GENERIC
            }
        }

    }

}
