/*
 * Wraps a received message and reads the 16 bytes starting at offset 4 of its buffer as the
 * out-of-band passkey. toString prints them in hex with the id, length and CRC for logging.
 */
package com.garmin.android.gfdi.auth;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

import app.io.binary.ByteFormatter;

public class OutOfBandPasskeyMessage extends MessageBase {

    public OutOfBandPasskeyMessage(MessageBase baseMessage) {
        super(baseMessage);
    }

    /**
     * Passkey data
     * @return A 16 byte array
     */
    public byte[] getOutOfBandPasskey() {
        // Returns a new copy on each call, so callers can change it without touching the buffer. A
        // buffer shorter than 20 bytes makes System.arraycopy throw IndexOutOfBoundsException.
        final byte oobPasskeyData[] = new byte[16];
        System.arraycopy(buffer, 4, oobPasskeyData, 0, 16);
        return oobPasskeyData;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "[out of band passkey data] msg id: %1$d, length: %2$d, oob passkey: %3$s, crc: 0x%4$04x",
                getMessageId(),
                getLength(),
                ByteFormatter.toHexString(getOutOfBandPasskey()),
                getCrc());
    }
}
