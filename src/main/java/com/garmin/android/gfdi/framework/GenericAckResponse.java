/*
 * Builds or rewraps the generic acknowledgement message (id 5000), whose single payload byte
 * carries a status code, and prints it with a status name.
 */
package com.garmin.android.gfdi.framework;

import java.util.Locale;

public class GenericAckResponse extends MessageBase {
	public GenericAckResponse(int status) {
		// Seven bytes: header at 0 to 3, status at 4, CRC at 5 and 6.
		super(7);
		setMessageId(5000);
		setLength(7);
		setStatus(status);
	}

	public void setStatus(int status) {
		// Only the low eight bits of status are kept.
		buffer[4] = (byte) (status & 0xff);
	}

	public int getStatus() {
		return (buffer[4] & 0xff);
	}

	@Override
	public String toString() {
		return String.format(
				Locale.getDefault(),
				"[generic ack response] length: %1$d, id: %2$d, status: %3$d (%4$s), crc: 0x%5$04x",
				getLength(), getMessageId(), getStatus(),
				ResponseBase.statusName(getStatus()), getCrc());
	}

	public GenericAckResponse(MessageBase msg) {
		super(msg);
	}
}
