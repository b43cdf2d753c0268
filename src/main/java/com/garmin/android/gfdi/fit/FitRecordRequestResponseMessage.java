/*
 * Builds the response to a FIT record request (request id 0x1395) with a one-byte response code
 * that defaults to 0, and describes the code for logging.
 */
package com.garmin.android.gfdi.fit;

import com.garmin.android.gfdi.framework.ResponseBase;

public class FitRecordRequestResponseMessage extends ResponseBase {
	public FitRecordRequestResponseMessage() {
		// A length of 10 puts the CRC at bytes 8 and 9, right after the response byte at 7.
		setLength(10);
		setRequestId(0x1395);
		// Starts with code 0, so an unset response reads as Okay.
		setResponseStatus(0);
	}

	public void setResponseStatus(int status) {
		buffer[7] = (byte) (status & 0xff);
	}

	public int getResponseStatus() {
		return (buffer[7] & 0xff);
	}

	@Override
	public String toString() {
		return String.format(
				"[fit record request response] msg id: %1$d, length: %2$d, request message id: %3$d, message status: 0x%4$02x, response: %5$s (0x%6$02x), crc: 0x%7$04x",
				getMessageId(), getLength(), getRequestId(), getStatus3(),
				describeStatus(getResponseStatus()), getResponseStatus(),
				getCrc());
	}

	/**
	 * Only codes 0 to 2 have text; anything else prints ???.
	 */
	public static String describeStatus(final int value) {
		switch (value) {
			case 0: return "Okay";
			case 1: return "Unsupported global message";
			case 2: return "Not ready";
			default: return "???";
		}
	}
}
