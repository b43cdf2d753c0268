/*
 * Reads a received reply to a passkey redisplay request by wrapping an existing message and taking
 * the result code at byte offset 7 of its buffer. ResponseType turns that raw byte into a named
 * constant, and toString combines the two with the header fields for logging. Nothing in this
 * class writes to the buffer.
 */
package com.garmin.android.gfdi.auth;

import android.util.SparseArray;

import com.garmin.android.gfdi.framework.MessageBase;
import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Locale;

public class PasskeyRedisplayRequestResponseMessage extends ResponseBase {
	public enum ResponseType {
		/**
		 * Indicates success.
		 */
		SUCCESSFUL(0),

		/**
		 * Indicates an invalid state failure.
		 */
		INVALID_STATE_FAILURE(1);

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
	    	// Returns null for an unmapped code. getResponseCode returns a signed byte, so a wire
	    	// value of 0xFF arrives here as -1 and also maps to null.
	    	return PasskeyRedisplayRequestResponseMessage.ResponseType.responseDictionary.get(v);
	     }
    }

    public PasskeyRedisplayRequestResponseMessage(MessageBase baseMessage) {
        super(baseMessage);
    }

    /**
     * Response code
     * @return byte
     * @see com.garmin.android.gfdi.auth.PasskeyRedisplayRequestResponseMessage.ResponseType
     */
    public byte getResponseCode() {
        // This is a signed byte, so compare it with ResponseType.toByte or value rather than with
        // an unsigned number.
        return buffer[7];
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
        		"[passkey redisplay request response] " +
                "msg id: %1$d, length: %2$d, request msg id: %3$d, msg status: %4$s, response: %5$d (%6$s), crc: 0x%7$04x",
                getMessageId(),
                getLength(),
                getRequestId(),
                statusName(getStatus3()),
                getResponseCode(),
                ResponseType.fromValue(getResponseCode()),
                getCrc());
    }
}
