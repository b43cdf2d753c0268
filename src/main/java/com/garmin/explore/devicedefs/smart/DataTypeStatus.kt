package com.garmin.explore.devicedefs.smart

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
