/*
 * Builds a 22-byte outgoing message that carries a 16-byte random number at offsets 4 to 19. The
 * number is set through setRandNumber, which rejects null and any other size. getRandNumber copies
 * it back out for toString, which prints it in hex.
 */
package com.garmin.android.gfdi.auth;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

import app.io.binary.ByteFormatter;

public class StkRandNumberMessage extends MessageBase {

	public StkRandNumberMessage(byte[] randNumber) {
		super(22);
		this.setMessageId(5105);
		this.setRandNumber(randNumber);
		this.setLength(22);
	}

	public void setRandNumber(byte[] data) {
		// Null counts as length 0, so a null array and a 15-byte array both throw before anything
		// is copied into the buffer.
		int len = (data!= null) ? data.length : 0;
		if(len!=16) {
			throw new IllegalArgumentException("Rand number must be 16 bytes");
		}
		System.arraycopy(data, 0, buffer, 4, len);
	}

	public byte[] getRandNumber() {
		// Returns a new copy each time, so the caller cannot change the buffer through it.
		final byte randNumberData[] = new byte[16];
        System.arraycopy(buffer, 4, randNumberData, 0, 16);
        return randNumberData;
	}

	@Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "[stk rand number] msg id: %1$d, length: %2$d, rand number: %3$s, crc: 0x%4$04x",
                getMessageId(),
                getLength(),
                ByteFormatter.toHexString(getRandNumber()),
                getCrc());
    }
}
