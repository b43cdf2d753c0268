/*
 * Builds the 11-byte reply to an STK begin generation message, with a result code at byte offset 7
 * and a passkey mode at offset 8. The mode uses the PasskeyMode numbering from
 * StkBeginGenerationMessage, the same numbering that class uses to read a mode. The two fields
 * treat null differently: a null ResponseType throws, while a null passkey mode falls back to
 * VISIBLE. toString names both fields, showing unknown result codes as null and unknown modes as
 * VISIBLE.
 */
package com.garmin.android.gfdi.auth;

import android.util.SparseArray;

import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Locale;

public class StkBeginGenerationResponseMessage extends ResponseBase {
	public enum ResponseType {
		/**
		 * Indicates success.
		 */
		SUCCESSFUL(0),

		/**
		 * Indicates that the encryption algorithm is not supported.
		 */
		ENCRYPTION_ALGORITHM_NOT_SUPPORTED(1);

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
	    	// Returns null for a code with no constant, for example 2.
	    	return StkBeginGenerationResponseMessage.ResponseType.responseDictionary.get(v);
	     }
    }

    public StkBeginGenerationResponseMessage(ResponseType responseType, StkBeginGenerationMessage.PasskeyMode passkeyMode) {
        super(11);
        setLength(11);
    	setRequestId(5103);
        // A null responseType throws here, before the mode is written.
        setResponseType(responseType);
        setPasskeyMode(passkeyMode);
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

     public void setResponseCode(byte responseCode) {
		buffer[7] = responseCode;
	}

	/**
	 * Sets the raw passkey mode value
	 * @param passkeyModeValue The mode value
	 */
	public void setPasskeyModeValue(byte passkeyModeValue) {
		// Writes the byte without a check, so a value that matches no PasskeyMode is kept as
		// given.
		buffer[8] = passkeyModeValue;
	}

	/**
	 * Sets the passkey mode
	 * @param passkeyMode the mode to set; VISIBLE is used when null
	 */
	public void setPasskeyMode(StkBeginGenerationMessage.PasskeyMode passkeyMode) {
		StkBeginGenerationMessage.PasskeyMode passkeyModeToSet = passkeyMode;
		// A null mode is replaced rather than rejected, so this setter never throws.
		if(passkeyModeToSet == null) {
			passkeyModeToSet = StkBeginGenerationMessage.PasskeyMode.VISIBLE;
		}
		setPasskeyModeValue(passkeyModeToSet.toByte());
	}

    public byte getPasskeyMode() {
    	// SIMULATED is 99, which fits in a signed byte, so no PasskeyMode value changes sign when
    	// stored or read back.
    	return buffer[8];
    }

    /**
     * Response code
     * @return byte
     * @see com.garmin.android.gfdi.auth.StkBeginGenerationResponseMessage.ResponseType
     */
    public byte getResponseCode() {
		return buffer[7];
	}

    @Override
    public String toString() {
        // PasskeyMode.fromValue falls back to VISIBLE, so a stored mode of 5 prints as 5
        // (VISIBLE). ResponseType.fromValue instead gives null for an unknown code.
        return String.format(Locale.getDefault(),
        		"[stk begin generation response] msg id: %1$d, length: %2$d, request msg id: %3$d, msg status: %4$s, response: %5$d (%6$s), passkey mode: %7$d (%8$s), crc: 0x%9$04x",
                getMessageId(),
                getLength(),
                getRequestId(),
                statusName(getStatus3()),
                getResponseCode(),
                ResponseType.fromValue(getResponseCode()),
                getPasskeyMode(),
                StkBeginGenerationMessage.PasskeyMode.fromValue(getPasskeyMode()),
                getCrc());
    }
}
