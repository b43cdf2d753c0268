/*
 * Wraps a received secure session message and copies the 4-byte diversifier from offsets 12 to 15
 * of its buffer. toString prints it in hex with the header fields. Bytes 4 to 11 are not read
 * here.
 */
package com.garmin.android.gfdi.auth;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

import app.io.binary.ByteFormatter;

public class SecureSessionMessage extends MessageBase {

    public SecureSessionMessage(MessageBase baseMessage) {
        super(baseMessage);
    }

    /**
     * Diversifier
     * @return A 4 byte array
     */
    public byte[] getDiversifier() {
        // A fresh array on each call keeps callers from changing the buffer through the result.
        final byte divData[] = new byte[4];
        System.arraycopy(buffer, 12, divData, 0, 4);
        return divData;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "[secure session message] msg id: %1$d, length: %2$d, div: %3$s, crc: 0x%4$04x",
                getMessageId(),
                getLength(),
                ByteFormatter.toHexString(getDiversifier()),
                getCrc());
    }
}
