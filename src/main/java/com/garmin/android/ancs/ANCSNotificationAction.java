package com.garmin.android.ancs;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;

/**
 * One action of a notification as it goes to the device in the ACTIONS attribute: its id, its flag
 * byte and its title, cut to at most maxTitleLength bytes of UTF-8.
 */
public class ANCSNotificationAction {

    /** Bits of the action's flag byte. */
    public enum ActionFlag {
        REQUEST_INPUT(1),
        POSITIVE_ACTION(1 << 1),
        NEGATIVE_ACTION(1 << 2),
        DISMISS_ACTION(1 << 3);

        public final int flag;

        ActionFlag(int flag) {
            this.flag = flag;
        }
    }

    public final byte id;
    public final Set<ActionFlag> flags;
    public final String title;
    public final int maxTitleLength;

    public ANCSNotificationAction(byte id, Set<ActionFlag> flags, String title, int maxTitleLength) {
        this.id = id;
        this.flags = flags;
        this.title = title;
        this.maxTitleLength = maxTitleLength;
    }

    public byte flagByte() {
        int result = 0;
        for (ActionFlag flag : flags) {
            result |= flag.flag;
        }
        return (byte) result;
    }

    /** The title's UTF-8 bytes, cut to maxTitleLength (and 255) without splitting a character. */
    public byte[] titleBytes() {
        byte[] bytes = title == null ? new byte[0] : title.getBytes(StandardCharsets.UTF_8);
        int limit = Math.min(255, maxTitleLength > 0 ? maxTitleLength : 255);
        if (bytes.length <= limit) {
            return bytes;
        }
        int end = limit;
        // Back up over continuation bytes so the cut falls between characters.
        while (end > 0 && (bytes[end] & 0xC0) == 0x80) {
            end--;
        }
        return Arrays.copyOf(bytes, end);
    }
}
