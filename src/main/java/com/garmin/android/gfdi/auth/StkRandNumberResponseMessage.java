/*
 * Reads a response whose fixed layout holds a one-byte response code at offset 7 and a 16-byte
 * random number at offsets 8 to 23 of the buffer inherited from ResponseBase. ResponseType maps
 * the numeric code to a named outcome through a static lookup table, and toString uses that table
 * to label the code.
 */
package com.garmin.android.gfdi.auth;

import android.util.SparseArray;

import com.garmin.android.gfdi.framework.MessageBase;
import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Locale;

import app.io.binary.ByteFormatter;

public class StkRandNumberResponseMessage extends ResponseBase {

    public enum ResponseType {
        SUCCESSFUL(0x00),
        AUTH_NOT_STARTED_FAILURE(0x01),
        CONFIRM_VALUE_FAILED(0x02),
        ;
        public final int value;

        ResponseType(int value) {
            this.value = value;
        }

        /**
         * Filled once by the static block below, so fromValue returns null for any code not
         * listed, such as 0x03, and toString then prints "null" beside it.
         */
        public final static SparseArray<ResponseType> responseDictionary = new SparseArray<ResponseType>(ResponseType.values().length);
        static {
            for (ResponseType type : ResponseType.values()) {
                responseDictionary.put(type.value, type);
            }
        }

        public static ResponseType fromValue(int value) {
            return responseDictionary.get(value);
        }

        public byte getValue() { return (byte) value; }
    }

    public StkRandNumberResponseMessage(MessageBase message) {
        super(message);
    }

    public byte[] getRandNumber() {
        byte[] value = new byte[16];
        // Always copies 16 bytes from offset 8, so the buffer must hold at least 24 bytes or
        // arraycopy throws IndexOutOfBoundsException.
        System.arraycopy(buffer, 8, value, 0, value.length);
        return value;
    }

    public byte getResponseCode() {
        return buffer[7];
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "[stk rand number response] msg id: %1$d, length: %2$d, request msg id: %3$d, msg status: %4$s, response: %5$d (%6$s), rand number: %7$s, crc: 0x%8$04x",
                getMessageId(),
                getLength(),
                getRequestId(),
                statusName(getStatus3()),
                getResponseCode(),
                ResponseType.fromValue(getResponseCode()),
                ByteFormatter.format(getRandNumber()),
                getCrc()
        );
    }
}
