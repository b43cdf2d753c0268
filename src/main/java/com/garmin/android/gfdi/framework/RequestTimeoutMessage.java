/*
 * Builds the request timeout message (id 5021), naming the request that timed out, in the same
 * eight-byte layout as a request.
 */
package com.garmin.android.gfdi.framework;

import java.util.Locale;

public class RequestTimeoutMessage extends MessageBase {

	public RequestTimeoutMessage(int requestId) {
		// The requested id sits at bytes 4 and 5, low byte first, before the CRC at 6 and 7.
		super(8);
		setMessageId(5021);
		setRequestId(requestId);
	}

	public void setRequestId(int requestId) {
		writeUnsignedShort(4, requestId);
	}

	public int getRequestId() {
		return readUnsignedShortAt(4);
	}

	@Override
	public String toString() {
		return String
				.format(Locale.getDefault(),
						"[Request Timeout Message] length: %1$d, Request Timeout message id: %2$d",
						getLength(), getRequestId());
	}
}
