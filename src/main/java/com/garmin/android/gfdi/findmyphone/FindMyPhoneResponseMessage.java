/*
 * Builds the nine-byte reply to a find-my-phone message, tagged with request id 5039, and prints
 * its fields for logging.
 */
package com.garmin.android.gfdi.findmyphone;

import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Locale;

public class FindMyPhoneResponseMessage extends ResponseBase {
	public FindMyPhoneResponseMessage() {
		// With a length of 9, the CRC lands at bytes 7 and 8.
		super(9);
		setLength(9);
		setRequestId(5039);
	}

	@Override
	public String toString() {
		return String.format(
			Locale.getDefault(),
			"[find my phone response] msg id: %1$d, length: %2$d, request msg id: %3$d, msg status: %4$s, crc: 0x%5$04x",
			getMessageId(), getLength(), getRequestId(), statusName(getStatus3()), getCrc());
	}
}
