package com.garmin.fit;

/**
 * Stand-in for the FIT library's air quality index type, which is not here: the one-byte value that the weather code passes
 * through from its own data. b() wraps a value.
 */
public final class AirQualityType {

    /** No value. */
    public static final AirQualityType INVALID = new AirQualityType((short) 0xFF);

    private final short value;

    private AirQualityType(short value) {
        this.value = value;
    }

    public static AirQualityType b(short value) {
        return new AirQualityType(value);
    }

    public short getValue() {
        return value;
    }
}
