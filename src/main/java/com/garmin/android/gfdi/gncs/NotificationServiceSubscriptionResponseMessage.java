/*
 * Builds the 12-byte answer to a notification service subscription request, which the manager
 * fills and sends. It reuses the response status at byte 6 and adds the response type at byte 7,
 * the echoed intent at byte 8 and the echoed feature flags at byte 9.
 */
package com.garmin.android.gfdi.gncs;

import android.util.SparseArray;

import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Locale;

public class NotificationServiceSubscriptionResponseMessage extends ResponseBase {
    public enum ResponseType {
        SUCCESSFUL(0x00),
        UNSUCCESSFUL_NOT_SUPPORTED(0x01),
        UNSUCCESSFUL_NOT_READY(0x02);

        public final int value;

        ResponseType(int value) {
            this.value = value;
        }

        /**
         * Maps wire values back to constants. SparseArray.get returns null for an absent key, so
         * fromValue(2) gives UNSUCCESSFUL_NOT_READY but fromValue(7) gives null.
         */
        public static final SparseArray<ResponseType> dictionary = new SparseArray<>(ResponseType.values().length);

        static {
            for (ResponseType type : values()) {
                dictionary.put(type.value, type);
            }
        }

        public static ResponseType fromValue(int value) {
            return dictionary.get(value);
        }

        public byte getByteValue() {
            return (byte)value;
        }
    }

    public NotificationServiceSubscriptionResponseMessage() {
        // 4 header + 2 request ID + 1 status + 1 response + 1 intent + 1 feature flags + 2 CRC
        super(12);
        // The ResponseBase(int) constructor does not write the length field, so it is set here.
        // Request ID 5036 is the subscription message ID that the manager registers for.
        setLength(12);
        setRequestId(5036);
    }

    public void setResponseType(ResponseType type) {
        // A null type leaves byte 7 unchanged.
        if (type != null) {
            setResponseCode(type.getByteValue());
        }
    }

    public void setResponseCode(byte responseCode) {
        buffer[7] = responseCode;
    }

    public byte getResponseCode() {
        return buffer[7];
    }

    public void setIntent(byte intent) {
        buffer[8] = intent;
    }

    public void setFeatureFlags(byte flags) {
        buffer[9] = flags;
    }

    @Override
    public String toString() {
        ResponseType responseType = ResponseType.fromValue(getResponseCode());
        // Unknown codes print as "???", as statusName does.
        String responseTpeName = responseType != null ? responseType.name() : "???";
        return String.format(Locale.getDefault(),
                "[notification service subscription response] msg id: %1$d, length: %2$d, request msg id: %3$d, msg status: %4$s, response: %5$d (%6$s), crc: 0x%7$04x",
                getMessageId(),
                getLength(),
                getRequestId(),
                ResponseBase.statusName(getStatus3()),
                getResponseCode(),
                responseTpeName,
                getCrc());
    }
}
