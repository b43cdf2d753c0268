/*
 * Builds the reply to an out-of-band passkey message: a 10-byte response whose byte at offset 7
 * holds a result code. The constructor sets length and request id and presets SUCCESSFUL, so a
 * caller only needs setResponseType or setResponseCode to report a failure. ResponseType maps
 * between constants and raw codes. toString uses that map to name the code and prints null for a
 * raw code that no constant has.
 */
package com.garmin.android.gfdi.auth;

import android.util.SparseArray;

import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Locale;

public class OutOfBandPasskeyResponseMessage extends ResponseBase {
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
         * Filled once, when the enum loads, from every constant. values() already works in this
         * initializer because enum constants are created before the other static fields.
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
	    	// Returns null for a code with no constant, for example 7, or -1 for a wire byte of
	    	// 0xFF read as signed.
	    	return OutOfBandPasskeyResponseMessage.ResponseType.responseDictionary.get(v);
	     }
    }

    public OutOfBandPasskeyResponseMessage() {
        super(10);
		setLength(10);
		setRequestId(5112);
		setResponseType(ResponseType.SUCCESSFUL);
	}

	/**
	 * Sets the response type (a convenience wrapper around setResponseCode)
	 * @param type ResponseType
	 * @see #setResponseCode(byte)
	 */
	public void setResponseType(ResponseType type) {
		// Null is rejected here rather than ignored. To write a code outside the enum, call
		// setResponseCode directly.
		if(type == null) {
			throw new IllegalArgumentException("ResponseType cannot be null");
		} else {
			setResponseCode(type.toByte());
		}
	}

	/**
	 * Writes the raw byte without a check, so a value outside ResponseType is kept and later shows
	 * as null in toString.
	 */
	public void setResponseCode(byte responseCode) {
		buffer[7] = responseCode;
	}

	public byte getResponseCode() {
		return buffer[7];
	}

	@Override
    public String toString() {
        return String.format(Locale.getDefault(),
        		"[out of band passkey data response] " +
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
