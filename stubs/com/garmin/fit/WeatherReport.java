package com.garmin.fit;

/**
 * Stand-in for the FIT library's weather report kind, which is not here: current conditions, an hourly or a daily
 * forecast. The stored byte values are this stand-in's own.
 */
public enum WeatherReport {
    CURRENT((short) 0),
    HOURLY_FORECAST((short) 1),
    DAILY_FORECAST((short) 2),
    INVALID((short) 0xFF);

    private final short value;

    WeatherReport(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }
}
