/*
 * Builds the outgoing message 5048, which carries one reason byte at buffer index 4. toString
 * decodes that byte back through Reason, so an unknown code prints as "null".
 */
package com.garmin.android.gfdi.livetrack;

import android.util.SparseArray;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

public class AutoStartTrackingFailureMessage extends MessageBase {

    public AutoStartTrackingFailureMessage(final Reason reason) {
        super(7);

        setMessageId(5048);

        setReason(reason);
    }

    public void setReasonCode(byte reasonCode) {
        buffer[4] = reasonCode;
    }

    public byte getReasonCode() {
        return buffer[4];
    }

    @Override
    public String toString() {
        final Reason r = Reason.fromValue(getReasonCode());
        return String.format(
                Locale.ENGLISH,
                "[auto start tracking failure] msg id: %1$d, length: %2$d, reason: %3$d (%4$s), crc: 0x%5$04x",
                this.getMessageId(), this.getLength(), this.getReasonCode(), String.valueOf(r), this.getCrc());
    }

    public void setReason(final Reason status) {
        if (status != null) {
            setReasonCode(status.getValue());
        } else {
            // Casting 0xFFFFFFFF to byte gives 0xFF, which matches no Reason, so fromValue returns
            // null for it.
            setReasonCode((byte) 0xFFFFFFFF);
        }
    }

    public enum Reason {
        GENERAL_AUTO_START_FAILURE(0x01),
        AUTO_START_TRACKING_REQUEST_BEING_PROCESSED(0x02),
        AUTO_START_TRACKING_REQUEST_NOT_FROM_TARGETED_DEVICE(0x03),
        TRACKING_ALREADY_IN_PROGRESS(0x04),
        NETWORK_UNAVAILABLE(0x05),
        SHARING_FAILURE(0x06);

        /**
         * Filled once in the static block. Keys are the byte values widened to int, and fromValue
         * widens its byte argument the same way. All the values are 0x01 to 0x06, so none turn
         * negative.
         */
        public static final SparseArray<Reason> lookupByValue = new SparseArray<>(Reason.values().length);

        static {
            for (final Reason s : Reason.values()) {
                lookupByValue.put(s.value, s);
            }
        }

        public final byte value;

        Reason(final int val) {
            this.value = (byte) val;
        }

        /**
         * SparseArray.get returns null for a code that is not listed.
         */
        public static Reason fromValue(final byte val) {
            return lookupByValue.get(val);
        }

        public byte getValue() {
            return value;
        }
    }
}
