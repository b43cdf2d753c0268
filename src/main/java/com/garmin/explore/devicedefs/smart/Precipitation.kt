package com.garmin.explore.devicedefs.smart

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
