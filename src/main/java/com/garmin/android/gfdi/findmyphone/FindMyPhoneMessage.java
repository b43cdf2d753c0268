/*
 * Wraps a received find-my-phone message and exposes its duration field, read from the first
 * payload byte, for use and logging.
 */
package com.garmin.android.gfdi.findmyphone;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

public class FindMyPhoneMessage extends MessageBase {

	public FindMyPhoneMessage(MessageBase msg) {
		super(msg);
	}

	public byte getDuration() {
		// Offset 4 is the first byte after the two-byte length and the two-byte message id.
		return buffer[4]; // Duration is in seconds
	}

	@Override
	public String toString() {
		return String.format(
			Locale.getDefault(),
			"[find my phone] msg id: %1$d, length: %2$d, duration (second): %3$d, crc: 0x%4$04x",
			getMessageId(), getLength(), getDuration(), getCrc());
	}
	
}
