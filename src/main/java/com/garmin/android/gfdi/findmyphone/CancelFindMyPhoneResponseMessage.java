/*
 * Builds the reply to a cancel find-my-phone message, tagged with request id 5040, and prints its
 * header, request id, status and CRC for logging.
 */
package com.garmin.android.gfdi.findmyphone;

import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Locale;

public class CancelFindMyPhoneResponseMessage extends ResponseBase {
	public CancelFindMyPhoneResponseMessage() {
		// Nine bytes; since the CRC sits at length minus two, it occupies bytes 7 and 8.
		super(9);
		setLength(9);
		setRequestId(5040);
	}

	@Override
	public String toString() {
		return String.format(
			Locale.getDefault(),
			"[cancel find my phone response] msg id: %1$d, length: %2$d, request msg id: %3$d, msg status: %4$s, crc: 0x%5$04x",
			getMessageId(), getLength(), getRequestId(), statusName(getStatus3()), getCrc());
	}
}
