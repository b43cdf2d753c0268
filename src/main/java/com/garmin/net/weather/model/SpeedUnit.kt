/*
 * Names six speed units; no conversion factors or codes are attached.
 */
package com.garmin.net.weather.model

/**
 * Speed units.
 */
enum class SpeedUnit {
    KILOMETERS_PER_HOUR,
    MILES_PER_HOUR,
    METERS_PER_SECOND,
    CENTIMETERS_PER_MILLISECOND,
    KNOTS,
    FEET_PER_SECOND;

}
