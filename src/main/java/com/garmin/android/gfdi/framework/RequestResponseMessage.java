/*
 * Builds the ten-byte response to a request message (request id 5001). Its one-byte response code
 * starts at 0, and toString formats both the status and the response as text.
 */
package com.garmin.android.gfdi.framework;

import java.util.Locale;

public class RequestResponseMessage extends ResponseBase {
	public RequestResponseMessage() {
		super(10);
		setLength(10);
		setRequestId(5001);
		setResponseStatus(0);
	}

	public void setResponseStatus(int status) {
		// Byte 7 is the last before the CRC at 8 and 9; the mask keeps the low byte only.
		buffer[7] = (byte) (status & 0xff);
	}

	public int getResponseStatus() {
		return (buffer[7] & 0xff);
	}

	/**
	 * Codes 0 to 2 are named; any other, such as 3, returns ???.
	 */
	public static String describeStatus(final int value) {
		switch (value) {
			case 0: return "Okay";
			case 1: return "Message not supported";
			case 2: return "Not ready";
			default: return "???";
		}
	}
	
	@Override
	public String toString() {
		return String.format(Locale.getDefault(),
				"[Request response] length: %1$d, request message id: %2$d, message status: %3$s, response: %4$s, crc: 0x%5$04x",
				getLength(), getRequestId(), statusName(getStatus3()),
				describeStatus(getResponseStatus()), getCrc());
	}
}
