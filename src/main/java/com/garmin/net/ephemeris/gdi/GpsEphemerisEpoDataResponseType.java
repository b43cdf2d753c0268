/*
 * Maps reply codes 0 to 4 to named responses through a SparseArray that the static initializer
 * fills once.
 */
package com.garmin.net.ephemeris.gdi;

import android.util.SparseArray;

public enum GpsEphemerisEpoDataResponseType {
    TRANSFER_SUCCESSFUL(0),
    RESEND_LAST_DATA_PACKET(1),
    ABORT_EPHEMERIS_REQUEST(2),
    ERROR_CRC_MISMATCH(3),
    ERROR_DATA_OFFSET_MISMATCH(4);
    
    private static final SparseArray<GpsEphemerisEpoDataResponseType> dictionary = new SparseArray<>(values().length);
    private final int value;

    static {
        for (GpsEphemerisEpoDataResponseType t : values()) {
            dictionary.put(t.value, t);
        }
    }

    private GpsEphemerisEpoDataResponseType(int value) {
        this.value = value;
    }

    /**
     * Any value outside 0 to 4 returns ABORT_EPHEMERIS_REQUEST instead of null, so callers always
     * receive a constant.
     */
    public static GpsEphemerisEpoDataResponseType fromValue(int value) {
        GpsEphemerisEpoDataResponseType type = dictionary.get(value);
        return type != null ? type : ABORT_EPHEMERIS_REQUEST;
    }
}
