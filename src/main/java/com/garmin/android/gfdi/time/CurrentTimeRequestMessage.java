/*
 * Wraps a received current-time query whose only field is an unsigned 32-bit reference id at byte
 * 4.
 */
package com.garmin.android.gfdi.time;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

/**
 * This message is used to query the current time.
 */
public class CurrentTimeRequestMessage extends MessageBase {

    public CurrentTimeRequestMessage(final MessageBase m) {
        super(m);
    }

    public long getReferenceId(){
        return readUnsignedIntAt(4);
    }

    @Override
    public String toString() {
        // The reference id is printed in hex, padded to at least four digits.
        return String.format(Locale.getDefault(),
                "[current time request msg id: %1$d, length: %2$d, referenceID: 0x%3$04x, crc: 0x%4$04x",
                getMessageId(), getLength(), getReferenceId(), getCrc());
    }
}
