/*
 * Wraps a received session key diversifier distribution message and copies the 8-byte slave
 * session key diversifier from offsets 4 to 11 of its buffer. toString prints it in hex with the
 * header fields.
 */
package com.garmin.android.gfdi.auth;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

import app.io.binary.ByteFormatter;

public class SessionKeyDiversifierDistributionMessage extends MessageBase {

    public SessionKeyDiversifierDistributionMessage(MessageBase baseMessage) {
        super(baseMessage);
    }

    /**
     * Slave session key diversifier
     * @return A 8 byte array
     */
    public byte[] getSessionKeyDiversifier() {
        // Returns a new array on each call. A buffer shorter than 12 bytes makes System.arraycopy
        // throw IndexOutOfBoundsException.
        final byte sessionKeyData[] = new byte[8];
        System.arraycopy(buffer, 4, sessionKeyData, 0, 8);
        return sessionKeyData;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "[session key diversifier distribution] msg id: %1$d, length: %2$d, slave session key diversifier: %3$s, crc: 0x%4$04x",
                getMessageId(),
                getLength(),
                ByteFormatter.toHexString(getSessionKeyDiversifier()),
                getCrc());
    }
}
