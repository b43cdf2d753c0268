/*
 * Builds the 18-byte reply to a session key diversifier distribution message. It holds a result
 * code at byte offset 7 and an 8-byte master session key diversifier at offsets 8 to 15. The
 * constructor requires both values and checks them through the same setters a caller can use
 * later. ResponseType converts between constants and raw codes, and toString reads both fields
 * back to log the code by name and the diversifier in hex.
 */
package com.garmin.android.gfdi.auth;

import android.util.SparseArray;

import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Locale;

import app.io.binary.ByteFormatter;

public class SessionKeyDiversifierDistributionResponseMessage extends ResponseBase {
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
	    	// Returns null for a code with no constant, which toString then prints as null.
	    	return SessionKeyDiversifierDistributionResponseMessage.ResponseType.responseDictionary.get(v);
	     }
    }

    public SessionKeyDiversifierDistributionResponseMessage(ResponseType responseType, byte[] masterSessionKeyDiversifier) {
        super(18);
        // Either setter can throw IllegalArgumentException here, for a null type or a diversifier
        // that is not exactly 8 bytes. In that case the constructor fails and no partly filled
        // message is returned.
        setResponseType(responseType);
        setMasterSessionKeyDiversifier(masterSessionKeyDiversifier);
        setLength(18);
    	setRequestId(5108);
    }

    /**
     * Sets the response type (a convenience wrapper around setResponseCode)
     * @param type ResponseType
     * @see #setResponseCode(byte)
     */
    public void setResponseType(ResponseType type) {
		// Null is rejected rather than ignored. Use setResponseCode to write a raw code outside
		// the enum.
		if(type == null) {
			throw new IllegalArgumentException("ResponseType cannot be null");
		} else {
			setResponseCode(type.toByte());
		}
	}

    /**
     * Writes the raw byte without a check, so codes outside ResponseType are kept as given.
     */
    public void setResponseCode(byte responseCode) {
		buffer[7] = responseCode;
	}

    /**
     * Master session key diversifier
     * @return A 8 byte array
     */
    public byte[] getMasterSessionKeyDiversifier() {
        final byte sessionKeyData[] = new byte[8];
        // Reads back the same offsets the setter writes and returns a copy.
        System.arraycopy(buffer, 8, sessionKeyData, 0, 8);
        return sessionKeyData;
    }

    public void setMasterSessionKeyDiversifier(byte[] data) {
    	// Treating null as length 0 lets one check reject both null and wrong sizes. Null gives 0
    	// and a 7-byte array gives 7, and both throw before any byte is copied.
    	int len = (data!= null) ? data.length : 0;
    	if(len!=8) {
    		throw new IllegalArgumentException("Master Session Key Diversifier must be 8 bytes");
    	}
		System.arraycopy(data, 0, buffer, 8, len);
	}

    public byte getResponseCode() {
    	return buffer[7];
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
        		"[session key diversifier distribution] " +
                "msg id: %1$d, length: %2$d, request msg id: %3$d, msg status: %4$s, response: %5$d (%6$s), master session key diversifier: %7$s, crc: 0x%8$04x",
                getMessageId(),
                getLength(),
                getRequestId(),
                statusName(getStatus3()),
                getResponseCode(),
                ResponseType.fromValue(getResponseCode()),
                ByteFormatter.toHexString(getMasterSessionKeyDiversifier()),
                getCrc());
    }
}
