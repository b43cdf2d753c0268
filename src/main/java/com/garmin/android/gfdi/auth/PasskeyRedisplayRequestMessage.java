/*
 * Builds a 6-byte outgoing message that carries only a message id and a length, with no payload of
 * its own. toString prints those fields and the CRC for logging.
 */
package com.garmin.android.gfdi.auth;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

public class PasskeyRedisplayRequestMessage extends MessageBase {

	public PasskeyRedisplayRequestMessage() {
		super(6);

		this.setMessageId(5110);
		this.setLength(6);
	}

	@Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "[passkey redisplay request] msg id: %1$d, length: %2$d, crc: 0x%3$04x",
                getMessageId(),
                getLength(),
                getCrc());
    }
}
