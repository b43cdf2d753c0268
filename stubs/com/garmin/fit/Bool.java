package com.garmin.fit;

/**
 * Stand-in for the FIT library's boolean type, which is not here: true, false and "not set", as the project's
 * device-settings code writes them. The stored byte values are this stand-in's own.
 */
public enum Bool {
    FALSE((short) 0),
    TRUE((short) 1),
    INVALID((short) 0xFF);

    private final short value;

    Bool(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }
}
