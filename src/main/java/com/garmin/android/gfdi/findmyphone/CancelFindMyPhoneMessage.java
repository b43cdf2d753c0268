/*
 * Represents the cancel find-my-phone message (id 5040). It is either rebuilt from a received
 * MessageBase or created empty for sending, and it renders as a log string.
 */
package com.garmin.android.gfdi.findmyphone;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

public class CancelFindMyPhoneMessage extends MessageBase {

	public CancelFindMyPhoneMessage(MessageBase msg) {
		super(msg);
	}

	@Override
	public String toString() {
		return String.format(
			Locale.getDefault(),
			"[cancel find my phone] msg id: %1$d, length: %2$d, crc: 0x%3$04x",
			getMessageId(), getLength(), getCrc());
	}
	
	/**
	 * Six bytes hold only the four-byte header and the two-byte CRC, so the payload is empty.
	 */
	public CancelFindMyPhoneMessage() {
		super(6);
		setMessageId(5040);
		setLength(6);
	}
}
