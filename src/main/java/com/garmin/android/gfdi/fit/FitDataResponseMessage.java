/*
 * Builds the ten-byte response to a FIT data message (request id 0x1394), carrying a one-byte
 * response code, and turns that code into text for logging.
 */
package com.garmin.android.gfdi.fit;

import com.garmin.android.gfdi.framework.ResponseBase;

public class FitDataResponseMessage extends ResponseBase {
	public FitDataResponseMessage() {
		super(10);
		setLength(10);
		setRequestId(0x1394);
	}

	/**
	 * Offset 7 is the last byte before the CRC, which sits at 8 and 9 for a length of 10. Only the
	 * low eight bits are kept, so 0x1FF is stored as 0xFF.
	 */
	public void setResponseStatus(int status) {
		buffer[7] = (byte) (status & 0xff);
	}

	/**
	 * Masking returns the byte as 0 to 255 rather than as a signed value.
	 */
	public int getResponseStatus() {
		return (buffer[7] & 0xff);
	}
	
	@Override
	public String toString() {
		return String.format(
				"[fit data response] msg id: %1$d, length: %2$d, request message id: %3$d, message status: 0x%4$02x, response: %5$s (0x%6$02x), crc: 0x%7$04x",
				getMessageId(), getLength(), getRequestId(), getStatus3(),
				describeStatus(getResponseStatus()), getResponseStatus(),
				getCrc());
	}

	/**
	 * Codes outside 0 to 3 fall to the default and read as ???.
	 */
	public static String describeStatus(final int value) {
		switch (value) {
			case 0: return "Applied";
			case 1: return "No defintion for this message";
			case 2: return "Message does not match definition";
			case 3: return "Not ready";
			default: return "???";
		}
	}
}
