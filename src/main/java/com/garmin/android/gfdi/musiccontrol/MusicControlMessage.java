/*
 * Decodes a request to run one music playback command. The command is a single byte at offset 4.
 * The Command enum pairs each command with its wire value and keeps a table from value back to
 * constant.
 */
package com.garmin.android.gfdi.musiccontrol;

import android.util.SparseArray;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

/**
 * This message is used to request that the specified music playback control command be carried out.
 * Expects a {@link MusicControlResponseMessage} response.
 */
public class MusicControlMessage extends MessageBase {
    public static final int MESSAGE_ID = 0x13b1;

    public enum Command {
        TOGGLE_PLAY_PAUSE(0),
        SKIP_TO_NEXT_ITEM(1),
        SKIP_TO_PREVIOUS_ITEM(2),
        VOLUME_UP(3),
        VOLUME_DOWN(4),
        PLAY(5),
        PAUSE(6),
        SKIP_FORWARD(7),
        SKIP_BACKWARDS(8);

        /**
         * Filled once in the static block from every constant, keyed by its value.
         */
        public static final SparseArray<Command> lookupByValue;
        public final int value;

        static {
            lookupByValue = new SparseArray<>(Command.values().length);
            for (Command type : Command.values()) {
                lookupByValue.put(type.value, type);
            }
        }

        Command(final int value) {
            this.value = value;
        }

        /**
         * Returns null for a value with no constant, such as 9.
         */
        public static Command fromValue(final int value) {
            return lookupByValue.get(value);
        }

        public byte getByteValue() {
            return (byte) value;
        }
    }

    public MusicControlMessage(final MessageBase m) {
        super(m);
    }

    /**
     * Returns the raw signed byte, so 5 maps to PLAY.
     */
    public byte getCommand() {
        return buffer[4];
    }

    @Override
    public String toString() {
        // An unknown byte gives a null command, which String.format prints as "null".
        final Command command = Command.fromValue(getCommand());
        return String.format(Locale.getDefault(),
                "[music control] msg id: %1$d, length: %2$d, command: %3$d (%4$s), crc: 0x%5$04x",
                getMessageId(), getLength(), getCommand(), command, getCrc());
    }
}
