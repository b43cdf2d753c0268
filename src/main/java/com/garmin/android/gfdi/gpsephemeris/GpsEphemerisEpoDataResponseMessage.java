/*
 * Decodes the reply to an EPO data message: the response code at byte 7 is mapped to a
 * ResponseType, which covers transfer success, resending the last packet, an abort, and CRC or
 * data-offset mismatches.
 */
package com.garmin.android.gfdi.gpsephemeris;

import android.util.SparseArray;

import com.garmin.android.gfdi.framework.MessageBase;
import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Locale;

public class GpsEphemerisEpoDataResponseMessage extends ResponseBase
{
    public enum ResponseType
    {
        TRANSFER_SUCCESSFUL(0),
        RESEND_LAST_DATA_PACKET(1),
        ABORT_EPHEMERIS_REQUEST(2),
        ERROR_CRC_MISMATCH(3),
        ERROR_DATA_OFFSET_MISMATCH(4);


        /**
         * Filled from every constant by the static block below, which runs after the constants
         * exist; fromValue then returns null for any code outside 0 to 4.
         */
        public static final SparseArray<ResponseType> dictionary = new SparseArray<>(values().length);

        static
        {
            for (ResponseType type : values())
            {
                dictionary.put(type.value, type);
            }
        }

        public final int value;

        ResponseType(int value)
        {
            this.value = value;
        }

        public static ResponseType fromValue(int value)
        {
            return dictionary.get(value);
        }
    }

    // tooling
    public GpsEphemerisEpoDataResponseMessage(MessageBase message)
    {
        super(message);
    }

    // properties
    public byte getResponseCode()
    {
        return buffer[7];
    }

    public ResponseType getResponseType()
    {
        // Can return null; toString passes it through String.valueOf, so an unknown code prints as
        // null instead of throwing.
        return ResponseType.fromValue(getResponseCode());
    }

    // object
    @Override
    public String toString()
    {
        return String.format(
                Locale.getDefault(),
                "[gps ephemeris epo data response] msg id: %1$d, length: %2$d, request msg id: %3$d, response: %4$s, crc: 0x%5$04x",
                getMessageId(),
                getLength(),
                getRequestId(),
                String.valueOf(getResponseType()),
                getCrc());
    }
}
