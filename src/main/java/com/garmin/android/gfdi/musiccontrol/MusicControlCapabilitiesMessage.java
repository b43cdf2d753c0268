package com.garmin.android.gfdi.musiccontrol;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

/**
 * This message is used to request the list of supported music control commands.
 * Expects a {@link MusicControlCapabilitiesResponseMessage} response.
 */
public class MusicControlCapabilitiesMessage extends MessageBase {

    private static final int LENGTH = 7;
    public static final int MESSAGE_ID = 0x13b2;

    public MusicControlCapabilitiesMessage() {
        super(LENGTH);
        setMessageId(MESSAGE_ID);
        setLength(LENGTH);
    }

    public MusicControlCapabilitiesMessage(final MessageBase m) {
        super(m);
    }

    /**
     * Reads the single byte at offset 4 as a signed value, so stored values above 127 come back
     * negative.
     */
    public byte getCommandCount(){
        return buffer[4];
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "[music control capabilities] msg id: %1$d, length: %2$d, crc: 0x%3$04x",
                getMessageId(), getLength(), getCrc());
    }
}
