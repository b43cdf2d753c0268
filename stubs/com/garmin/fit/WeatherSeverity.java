package com.garmin.fit;

/**
 * Stand-in for the FIT library's weather alert's severity, which is not here: the one-byte value that the weather code passes
 * through from its own data. b() wraps a value.
 */
public final class WeatherSeverity {

    private final short value;

    private WeatherSeverity(short value) {
        this.value = value;
    }

    public static WeatherSeverity b(short value) {
        return new WeatherSeverity(value);
    }

    public short getValue() {
        return value;
    }
}
