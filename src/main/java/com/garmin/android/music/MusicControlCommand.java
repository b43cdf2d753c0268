/*
 * Maps each music control command to an Android media or volume key code and a one-byte wire ID,
 * and turns a received ID back into its command.
 */
package com.garmin.android.music;

import android.view.KeyEvent;

/**
 * <p>
 * Music control command definitions. Each command has an Android key code and a unique
 * single-byte ID.
 * </p>
 */
public enum MusicControlCommand {

    /**
     * IDs run from 0x00 to 0x08 with no gaps. fromId depends on each ID appearing only once.
     */
    TOGGLE_PLAY_PAUSE(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, (byte) 0x00),
    SKIP_TO_NEXT_ITEM(KeyEvent.KEYCODE_MEDIA_NEXT, (byte) 0x01),
    SKIP_TO_PREVIOUS_ITEM(KeyEvent.KEYCODE_MEDIA_PREVIOUS, (byte) 0x02),
    VOLUME_UP(KeyEvent.KEYCODE_VOLUME_UP, (byte) 0x03),
    VOLUME_DOWN(KeyEvent.KEYCODE_VOLUME_DOWN, (byte) 0x04),
    PLAY(KeyEvent.KEYCODE_MEDIA_PLAY, (byte) 0x05),
    PAUSE(KeyEvent.KEYCODE_MEDIA_PAUSE, (byte) 0x06),
    SKIP_FORWARD(KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD, (byte) 0x07),
    SKIP_BACKWARDS(KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD, (byte) 0x08),
    ;

    public final int keyCode;
    public final byte id;

    MusicControlCommand(int keyCode, byte id) {
        this.keyCode = keyCode;
        this.id = id;
    }

    /**
     * Linear search over all constants. For example, 0x05 returns PLAY, while 0x09 or any other
     * unlisted byte throws IllegalArgumentException.
     */
    public static MusicControlCommand fromId(byte id) {
        for (MusicControlCommand value : values()) {
            if (value.id == id) {
                return value;
            }
        }

        throw new IllegalArgumentException("Unsupported ID: " + id);
    }
}
