/*
 * Names three temperature units; no offsets, factors or codes are attached.
 */
package com.garmin.net.weather.model

/**
 * Temperature units.
 */
enum class TemperatureUnit {
    CELSIUS,
    FAHRENHEIT,
    KELVIN;

}
