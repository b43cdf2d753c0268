/*
 * Reads a received reply to a confirm number message by wrapping an existing message. It reads a
 * result code at byte offset 7 and a 16-byte confirm number at offsets 8 to 23. toString names the
 * code through ResponseType, printing null for a code it lacks, and prints the number in hex. The
 * number sits four bytes later here than in StkConfirmNumberMessage, which puts it at offset 4.
 */
package com.garmin.android.gfdi.auth;

import android.util.SparseArray;

import com.garmin.android.gfdi.framework.MessageBase;
import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Locale;

import app.io.binary.ByteFormatter;

public class StkConfirmNumberResponseMessage extends ResponseBase {
	public enum ResponseType {
		/**
		 * Indicates success.
		 */
		SUCCESSFUL(0),

		/**
		 * Indicates that authentication has not been started.
		 */
		AUTH_NOT_STARTED_FAILURE(1);

		public final int value;

        /**
         * Filled once from every constant so that fromValue can go from a raw code to its
         * constant.
         */
        public final static SparseArray<ResponseType> responseDictionary = new SparseArray<ResponseType>(ResponseType.values().length);
	    static {
	        for (ResponseType response : ResponseType.values())
	            responseDictionary.put(response.value, response);
	    }

		private ResponseType(int value) {
            this.value = value;
        }

		public byte toByte() {
			return (byte)value;
		}

        public static ResponseType fromValue(int v) {
	    	// Returns null for an unmapped code. A signed read of 0xFF arrives here as -1 and also
	    	// gives null.
	    	return StkConfirmNumberResponseMessage.ResponseType.responseDictionary.get(v);
	     }
    }

    public StkConfirmNumberResponseMessage(MessageBase baseMessage) {
        super(baseMessage);
    }

    /**
     * Response code
     * @return byte
     */
    public byte getResponseCode() {
		return buffer[7];
	}

    /**
     * Confirm number
     * @return A 16 byte array
     */
	public byte[] getConfirmNumber() {
		// Returns a fresh array. A buffer shorter than 24 bytes makes System.arraycopy throw
		// IndexOutOfBoundsException.
		final byte confirmNumberData[] = new byte[16];
        System.arraycopy(buffer, 8, confirmNumberData, 0, 16);
        return confirmNumberData;
	}

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
        		"[stk confirm number response] msg id: %1$d, length: %2$d, request msg id: %3$d, msg status: %4$s, response: %5$d (%6$s), confirm number: %7$s, crc: 0x%8$04x",
                getMessageId(),
                getLength(),
                getRequestId(),
                statusName(getStatus3()),
                getResponseCode(),
                ResponseType.fromValue(getResponseCode()),
                ByteFormatter.toHexString(getConfirmNumber()),
                getCrc());
    }
}
