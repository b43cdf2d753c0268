/*
 * Wraps a caller-supplied byte array whose first byte holds the response code sent back for a GNCS
 * data source message. ResponseType maps that code to a named constant through a lookup table
 * filled once from the enum values.
 */
package com.garmin.android.gncs.datasource;

import android.util.SparseArray;

import java.util.Locale;

/**
 * GNCS_DATA_SOURCE response message definition
 */
public class GncsDataSourceResponseMessage {

    private static final int RESPONSE_OFFSET = 0;
    private static final int RESPONSE_LENGTH = 1;
    private static final int PAYLOAD_END = RESPONSE_OFFSET + RESPONSE_LENGTH;

    private final byte[] frame;

    /**
     * The array is kept without copying, so setResponse writes into the caller's array; an empty
     * array makes both accessors throw.
     */
    public GncsDataSourceResponseMessage(final byte[] frame) {
        this.frame = frame;
    }

    public void setResponse(final byte response) {
        frame[RESPONSE_OFFSET] = response;
    }

    public byte getResponse() {
        return frame[RESPONSE_OFFSET];
    }

    @Override
    public String toString() {
        // Codes outside 0 to 4 have no entry and give null, shown as "???"; a byte such as 0xFF
        // sign-extends to -1 and also misses.
        final ResponseType type = ResponseType.getResponseType(getResponse());
        return String.format(Locale.getDefault(), "[gncs data source response] msg id: %1$d, length: %2$d, response: %3$d (%4$s)",
                GncsDataSourceMessage.MESSAGE_ID, frame.length, getResponse(), type != null ? type.name() : "???");
    }

    /**
     * Response to GncsDataSourceMessage.
     */
    public static enum ResponseType {
        TRANSFER_SUCCESSFUL(0),
        RESEND_LAST_DATA_PACKET(1),
        ABORT_REQUEST(2),
        ERROR_CRC_MISMATCH(3),
        ERROR_DATA_OFFSET_MISMATCH(4);

        private final int value;
        /**
         * Keyed by each constant's code, so lookup needs no scan of values().
         */
        private static final SparseArray<ResponseType> dictionary =
                new SparseArray<>(values().length);
        static {
            for (final ResponseType responseType : values()) {
                dictionary.put(responseType.value, responseType);
            }
        }

        private ResponseType(final int value) {
            this.value = value;
        }

        public static ResponseType getResponseType(final int responseCode) {
            return dictionary.get(responseCode);
        }

        public byte getValue() {
            return (byte) value;
        }
    }

    /**
     * A null type leaves the frame unchanged.
     */
    public void setResponse(final ResponseType responseType) {
        if (responseType != null) {
            setResponse(responseType.getValue());
        }
    }

}
