/*
 * Builds a 22-byte outgoing message that carries a 16-byte confirm number at offsets 4 to 19. The
 * constructor sets the message id, then validates and copies the number, then sets the length. A
 * bad input therefore throws before any object is returned.
 */
package com.garmin.android.gfdi.auth;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

import app.io.binary.ByteFormatter;

public class StkConfirmNumberMessage extends MessageBase {

	public StkConfirmNumberMessage(byte[] confirmNumber) {
		super(22);
		this.setMessageId(5104);
		this.setConfirmNumber(confirmNumber);
		this.setLength(22);
	}

	public void setConfirmNumber(byte[] data) {
		// Treating null as length 0 lets one check reject null as well as arrays of 15 or 17
		// bytes, all before anything is copied.
		int len = (data!= null) ? data.length : 0;
		if(len!=16) {
			throw new IllegalArgumentException("Confirm number must be 16 bytes");
		}
		System.arraycopy(data, 0, buffer, 4, len);
	}

	public byte[] getConfirmNumber() {
		// Returns a new copy, so changes by the caller do not reach the buffer.
		final byte confirmNumberData[] = new byte[16];
        System.arraycopy(buffer, 4, confirmNumberData, 0, 16);
        return confirmNumberData;
	}

	@Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "[stk confirm number] msg id: %1$d, length: %2$d, confirm number: %3$s, crc: 0x%4$04x",
                getMessageId(),
                getLength(),
                ByteFormatter.toHexString(getConfirmNumber()),
                getCrc());
    }
}
