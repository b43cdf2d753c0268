/*
 * Builds the 10-byte reply to a session key verification message, holding a result code at byte
 * offset 7. The constructor needs a non-null ResponseType, and setResponseCode can later write any
 * raw byte. ResponseType has three constants, including one for mismatched session keys. Its
 * lookup names the code in toString, which prints null for a code that no constant has.
 */
package com.garmin.android.gfdi.auth;

import android.util.SparseArray;

import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Locale;

public class SessionKeyVerificationResponseMessage extends ResponseBase {
	public enum ResponseType {
		/**
		 * Indicates success.
		 */
		SUCCESSFUL(0),

		/**
		 * Indicates that authentication has not been started.
		 */
		AUTH_NOT_STARTED_FAILURE(1),

		/**
		 * Indicates that the session keys do not match.
		 */
		MISMATCHED_SESSION_KEY(2);

		public final int value;

        /**
         * Filled once from all three constants so that fromValue can go from a raw code to its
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
	    	// Returns null for any code other than 0, 1 or 2, for example 3, or -1 from a wire
	    	// byte of 0xFF.
	    	return SessionKeyVerificationResponseMessage.ResponseType.responseDictionary.get(v);
	     }
    }

    public SessionKeyVerificationResponseMessage(ResponseType responseType) {
        super(10);
        // A null responseType throws here, so the constructor never returns a message without a
        // chosen result.
        setResponseType(responseType);
        setLength(10);
    	setRequestId(5109);
    }

    /**
     * Sets the response type (a convenience wrapper around setResponseCode)
     * @param type ResponseType
     * @see #setResponseCode(byte)
     */
    public void setResponseType(ResponseType type) {
		// Null is rejected rather than ignored. Use setResponseCode for a raw value.
		if(type == null) {
			throw new IllegalArgumentException("ResponseType cannot be null");
		} else {
			setResponseCode(type.toByte());
		}
	}

    /**
     * Writes the raw byte without a check, so a value outside ResponseType is kept and shows as
     * null in toString.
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
        		"[session key verification response] msg id: %1$d, length: %2$d, request msg id: %3$d, msg status: %4$s, response: %5$d (%6$s), crc: 0x%7$04x",
                getMessageId(),
                getLength(),
                getRequestId(),
                statusName(getStatus3()),
                getResponseCode(),
                ResponseType.fromValue(getResponseCode()),
                getCrc());
    }
}
