package com.garmin.fit;

/**
 * Stand-in for the FIT library's day-of-week type, which is not here: the days the weather code sends with a daily
 * forecast, and "not set". The stored byte values are this stand-in's own.
 */
public enum DayOfWeek {
    MONDAY((short) 1),
    TUESDAY((short) 2),
    WEDNESDAY((short) 3),
    THURSDAY((short) 4),
    FRIDAY((short) 5),
    SATURDAY((short) 6),
    SUNDAY((short) 7),
    INVALID((short) 0xFF);

    private final short value;

    DayOfWeek(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }
}
