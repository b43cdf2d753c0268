package com.garmin.fit;

/**
 * Stand-in for the FIT library's weather alert's severe-weather type, which is not here: the one-byte value that the weather code passes
 * through from its own data. b() wraps a value.
 */
public final class WeatherSevereType {

    private final short value;

    private WeatherSevereType(short value) {
        this.value = value;
    }

    public static WeatherSevereType b(short value) {
        return new WeatherSevereType(value);
    }

    public short getValue() {
        return value;
    }
}
