/*
 * Builds a 7-byte outgoing message whose one payload byte, at offset 4, is a generation status:
 * SUCCESS or CONFIRM_VALUE_FAILED. setStatusType converts the enum to that byte and setStatus
 * writes a raw one. toString reads the byte back and names it through StatusType, printing null
 * for a value with no constant.
 */
package com.garmin.android.gfdi.auth;

import android.util.SparseArray;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

public class StkGenerationStatusMessage extends MessageBase {

	public enum StatusType {
		SUCCESS(0),

		CONFIRM_VALUE_FAILED(1);

		public final int value;

		private StatusType(int value) {
            this.value = value;
        }

		public byte toByte() {
			return (byte)value;
		}

        /**
         * Filled once from both constants so that fromValue can go from a raw status to its
         * constant.
         */
        public final static SparseArray<StatusType> statusDictionary = new SparseArray<StatusType>(StatusType.values().length);
	    static {
	        for (StatusType status : StatusType.values())
	            statusDictionary.put(status.value, status);
	    }

	    public static StatusType fromValue(int v) {
	    	return StatusType.statusDictionary.get(v);
	     }
    }

	public StkGenerationStatusMessage(StatusType statusType) {
		super(7);
		this.setMessageId(5106);
		this.setStatusType(statusType);
		this.setLength(7);
	}

	public void setStatus(byte status) {
		buffer[4] = status;
	}

	public void setStatusType(StatusType type) {
		// Null is ignored, not rejected, so constructing with null leaves byte 4 as the buffer
		// already held it.
		if(type!=null) {
			this.setStatus(type.toByte());
		}
	}

	public byte getStatus() {
		return buffer[4];
	}

	@Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "[stk generation status] msg id: %1$d, length: %2$d, status: %3$d (%4$s), crc: 0x%5$04x",
                getMessageId(),
                getLength(),
                getStatus(),
                StatusType.fromValue(getStatus()),
                getCrc());
    }
}
