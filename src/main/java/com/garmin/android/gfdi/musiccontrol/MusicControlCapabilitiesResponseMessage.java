/*
 * Builds the reply that lists the supported music control commands, one byte per command. The
 * count sits at byte 7 and the commands follow from byte 8, so the length is 10 plus the number of
 * commands.
 */
package com.garmin.android.gfdi.musiccontrol;

import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Arrays;
import java.util.Locale;

/**
 * This message is used to return the list of supported music control commands.
 */
public class MusicControlCapabilitiesResponseMessage extends ResponseBase {

    public MusicControlCapabilitiesResponseMessage(byte[] commands, final int requestStatus) {
        super(requestStatus);
        setRequestId(MusicControlCapabilitiesMessage.MESSAGE_ID);
        setCommands(commands);
    }

    public final void setCommandCount(final byte cnt){buffer[7] = (byte)cnt;}

    public byte getCommandCount(){return buffer[7];}

    public byte[] getCommands(){
        // i * Byte.SIZE / Byte.SIZE works out to i, so a count of 3 reads exactly 3 bytes.
        final int lengthOfCommands = getCommandCount() * Byte.SIZE / Byte.SIZE;
        final byte[] EMPTY = new byte[]{};
        // A count of zero gives an empty array, not null.
        if (lengthOfCommands == 0){
            return EMPTY;
        }
        final byte[] commands = new byte[getCommandCount()];
        for (int i = 0; i < commands.length; i++) {
            commands[i] = buffer[8 + i * Byte.SIZE / Byte.SIZE];
        }
        return commands;
    }

    @Override
    public String toString() {
        byte[] commands = getCommands();
        return String.format(Locale.getDefault(),
                "[music control capabilities response] msg id: %1$d, length: %2$d, request msg id: %3$d, msg status: %4$s, command count: %5$d, commands: %6$s, crc: 0x%7$04x",
                getMessageId(), getLength(), getRequestId(), ResponseBase.statusName(getStatus3()), getCommandCount(), Arrays.toString(commands), getCrc());
    }

    public final void setCommands(final byte[] commands) {
        // Ten bytes with no commands; for example {0, 1, 5} sets the count to 3, fills bytes 8 to
        // 10 and sets the length to 13.
        int length = 10;

        if (commands != null) {
            setCommandCount((byte) commands.length);
            for (int i = 0; i < commands.length; i++) {
                buffer[8 + i * Byte.SIZE / Byte.SIZE] = commands[i];
            }
            length += commands.length * Byte.SIZE / Byte.SIZE;
        } else {
           // A null array is handled like an empty one: count 0 and length 10.
           setCommandCount((byte) 0);
        }
        setLength(length);
    }
}
