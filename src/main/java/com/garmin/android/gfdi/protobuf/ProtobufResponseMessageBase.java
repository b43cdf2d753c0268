/*
 * Builds and reads the reply to a protobuf chunk message. A new reply has a fixed 17-byte layout:
 * the payload offset is an unsigned short at byte 7, the data offset an unsigned int at 9, the
 * status at 13 and the status code at 14. StatusType maps the status values to constants.
 */
package com.garmin.android.gfdi.protobuf;

import android.util.SparseArray;

import com.garmin.android.gfdi.framework.MessageBase;
import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Locale;

import app.io.binary.ByteFormatter;

/**
 * Protobuf base response message.
 */
public class ProtobufResponseMessageBase extends ResponseBase {

    public enum StatusType {
        SUCCESS(0),
        CANCEL(1);

        public final int value;

        public static final SparseArray<StatusType> dictionary;

        static {
            dictionary = new SparseArray<>(StatusType.values().length);
            for (StatusType type : StatusType.values()) {
                dictionary.put(type.value, type);
            }
        }

        StatusType(final int value) {
            this.value = value;
        }

        /**
         * Returns null for any value other than 0 or 1.
         */
        public static StatusType fromValue(final int value) {
            return dictionary.get(value);
        }
    }

    public ProtobufResponseMessageBase() {
        super(17);
        setLength(17);
    }

    public ProtobufResponseMessageBase(final MessageBase m) {
        super(m);
    }

    public void setDataOffset(final long dataOffset) {
        writeUnsignedInt(9, dataOffset);
    }

    /**
     * Reads the same byte that setStatus2 writes, as a signed value.
     */
    public int getStatus() { return buffer[13]; }

    public void setStatusCode(final int statusCode) {
        buffer[14] = (byte)statusCode;
    }

    public void setPayloadOffset(final int payloadOffset) {
        writeUnsignedShort(7, payloadOffset);
    }

    public void setStatus2(int status2) {
        buffer[13] =  (byte) status2;
    }

    public long getDataOffset(){
        return readUnsignedIntAt(9);
    }

    private static final String FMT =
            "[protobuf message base] msg id: %d, length: %d, data offset: %d, payload: %s, crc: 0x%04x";

    @Override
    public String toString() {
        final String payloadStr = ByteFormatter.toHexString(getPayload());
        long dataOffset;

        // A wrapped message whose buffer ends before byte 13 can't hold the data offset, so the
        // string shows -1 instead of throwing.
        try {
            dataOffset = getDataOffset();
        } catch (ArrayIndexOutOfBoundsException e) {
            dataOffset = -1;
        }

        return String.format(Locale.ENGLISH, FMT,
                getMessageId(), getLength(), dataOffset, payloadStr, getCrc());
    }

}
