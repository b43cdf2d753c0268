/*
 * Builds the ten-byte response to a FIT definition message (request id 0x1393) with a one-byte
 * response code, and gives that code a readable description for logs.
 */
package com.garmin.android.gfdi.fit;

import com.garmin.android.gfdi.framework.ResponseBase;

public class FitDefinitionResponseMessage extends ResponseBase {
	public FitDefinitionResponseMessage() {
		super(10);
		setLength(10);
		setRequestId(0x1393);
	}

	/**
	 * Byte 7 sits just before the CRC at bytes 8 and 9; the mask keeps only the low byte of
	 * status.
	 */
	public void setResponseStatus(int status) {
		buffer[7] = (byte) (status & 0xff);
	}

	public int getResponseStatus() {
		return (buffer[7] & 0xff);
	}

	/**
	 * Maps codes 0 to 3; any other value, such as 4, yields ???.
	 */
	public static String describeStatus(final int value) {
		switch (value) {
			case 0: return "Applied";
			case 1: return "Definition local numbers are not unique";
			case 2: return "Out of range local number";
			case 3: return "Not ready";
			default: return "???";
		}
	}
	
	@Override
	public String toString() {
		return String.format(
				"[fit definition response] msg id: %1$d, length: %2$d, request message id: %3$d, message status: 0x%4$02x, response: %5$s (0x%6$02x), crc: 0x%7$04x",
				getMessageId(), getLength(), getRequestId(), getStatus3(),
				describeStatus(getResponseStatus()), getResponseStatus(),
				getCrc());
	}

}
