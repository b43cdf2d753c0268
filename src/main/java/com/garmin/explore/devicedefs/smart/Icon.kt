package com.garmin.explore.devicedefs.smart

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
