package com.garmin.fit;

/**
 * Stand-in for the FIT library's weather condition type, which is not here: the conditions the weather code maps its
 * icons to, and "not set". The stored byte value of each is its position here, this stand-in's own.
 */
public enum WeatherStatus {
    CLEAR,
    PARTLY_CLOUDY,
    HAZY,
    MOSTLY_CLOUDY,
    CLOUDY,
    UNKNOWN_PRECIPITATION,
    SCATTERED_SHOWERS,
    LIGHT_RAIN,
    SCATTERED_THUNDERSTORMS,
    THUNDERSTORMS,
    RAIN,
    HEAVY_RAIN,
    LIGHT_SNOW,
    SNOW,
    HEAVY_SNOW,
    WINTRY_MIX,
    LIGHT_RAIN_SNOW,
    HEAVY_RAIN_SNOW,
    HAIL,
    WINDY,
    FOG,
    INVALID;

    public short getValue() {
        return this == INVALID ? (short) 0xFF : (short) ordinal();
    }
}
