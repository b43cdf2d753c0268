/*
 * Builds the request message (id 5001), which names another message id being requested, in an
 * eight-byte buffer.
 */
package com.garmin.android.gfdi.framework;

import java.util.Locale;

public class RequestMessage extends MessageBase {

	public RequestMessage(int requestId) {
		// Eight bytes: header at 0 to 3, requested id at 4 and 5 low byte first, CRC at 6 and 7.
		super(8);
		setMessageId(5001);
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
		return String.format(Locale.getDefault(),
				"[Requet Message] length: %1$d, Request message id: %2$d",
				getLength(), getRequestId());
	}
}
