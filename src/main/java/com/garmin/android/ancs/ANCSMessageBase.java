package com.garmin.android.ancs;

import java.nio.charset.StandardCharsets;
import java.util.EnumSet;

/**
 * Base class of the ANCS (notification center service) messages: the ids that the messages carry,
 * and the little-endian readers and writers that their parsers and serializers use.
 */
public abstract class ANCSMessageBase {

    /** Command ids of the control point messages (first byte). */
    public enum CommandID {
        GET_NOTIFICATION_ATTRIBUTES((byte) 0),
        GET_APP_ATTRIBUTES((byte) 1),
        PERFORM_NOTIFICATION_ACTION((byte) 2),
        PERFORM_ANDROID_ACTION((byte) 3);

        public final byte id;

        CommandID(byte id) {
            this.id = id;
        }

        /** Throws IllegalArgumentException for an unknown id. */
        public static CommandID fromId(byte id) {
            for (CommandID value : values()) {
                if (value.id == id) {
                    return value;
                }
            }
            throw new IllegalArgumentException("Unknown command id: " + id);
        }
    }

    /** What happened to the notification that a notification source reports. */
    public enum EventID {
        NOTIFICATION_ADDED((byte) 0),
        NOTIFICATION_MODIFIED((byte) 1),
        NOTIFICATION_REMOVED((byte) 2);

        public final byte id;

        EventID(byte id) {
            this.id = id;
        }
    }

    /** Bits of the event flags byte. */
    public enum EventFlag {
        SILENT(1),
        IMPORTANT(1 << 1),
        PRE_EXISTING(1 << 2),
        POSITIVE_ACTION(1 << 3),
        NEGATIVE_ACTION(1 << 4);

        public final int flag;

        EventFlag(int flag) {
            this.flag = flag;
        }

        public static int toFlags(EnumSet<EventFlag> flags) {
            int result = 0;
            for (EventFlag f : flags) {
                result |= f.flag;
            }
            return result;
        }
    }

    /** Bits of the feature flags byte that follows the standard notification source. */
    public enum FeatureFlag {
        PHONE_NUMBER_AVAILABLE(1),
        HAS_ANDROID_ACTIONS(1 << 1);

        public final int flag;

        FeatureFlag(int flag) {
            this.flag = flag;
        }

        public static EnumSet<FeatureFlag> fromFlags(int flags) {
            EnumSet<FeatureFlag> result = EnumSet.noneOf(FeatureFlag.class);
            for (FeatureFlag f : values()) {
                if ((flags & f.flag) != 0) {
                    result.add(f);
                }
            }
            return result;
        }

        public static int toFlags(EnumSet<FeatureFlag> flags) {
            int result = 0;
            for (FeatureFlag f : flags) {
                result |= f.flag;
            }
            return result;
        }
    }

    /** Notification categories; the ids are those of the notification types. */
    public enum CategoryID {
        OTHER((byte) 0),
        INCOMING_CALL((byte) 1),
        MISSED_CALL((byte) 2),
        VOICEMAIL((byte) 3),
        SOCIAL((byte) 4),
        SCHEDULE((byte) 5),
        EMAIL((byte) 6),
        NEWS((byte) 7),
        HEALTH_AND_FITNESS((byte) 8),
        BUSINESS_AND_FINANCE((byte) 9),
        LOCATION((byte) 10),
        ENTERTAINMENT((byte) 11);

        public final byte id;

        CategoryID(byte id) {
            this.id = id;
        }
    }

    /** Attributes of a notification that a Get Notification Attributes request asks for. */
    public enum NotificationAttributeID {
        APP_IDENTIFIER((byte) 0),
        TITLE((byte) 1),
        SUBTITLE((byte) 2),
        MESSAGE((byte) 3),
        MESSAGE_SIZE((byte) 4),
        DATE((byte) 5),
        POSITIVE_ACTION_LABEL((byte) 6),
        NEGATIVE_ACTION_LABEL((byte) 7),
        PHONE_NUMBER((byte) 8),
        MEDIA_OBJECT_COUNT((byte) 9),
        ACTIONS((byte) 10);

        public final byte id;

        NotificationAttributeID(byte id) {
            this.id = id;
        }

        /** Null for an unknown id. */
        public static NotificationAttributeID fromId(byte id) {
            for (NotificationAttributeID value : values()) {
                if (value.id == id) {
                    return value;
                }
            }
            return null;
        }
    }

    /** Attributes of an app that a Get App Attributes request asks for. */
    public enum AppAttributeID {
        DISPLAY_NAME((byte) 0);

        public final byte id;

        AppAttributeID(byte id) {
            this.id = id;
        }

        /** Null for an unknown id. */
        public static AppAttributeID fromId(byte id) {
            for (AppAttributeID value : values()) {
                if (value.id == id) {
                    return value;
                }
            }
            return null;
        }
    }

    /** Actions that a Perform Notification Action request asks for. */
    public enum ActionID {
        POSITIVE((byte) 0),
        NEGATIVE((byte) 1);

        public final byte id;

        ActionID(byte id) {
            this.id = id;
        }

        /** Null for an unknown id. */
        public static ActionID fromId(byte id) {
            for (ActionID value : values()) {
                if (value.id == id) {
                    return value;
                }
            }
            return null;
        }
    }

    /** Result of a control point message, sent back to the device. */
    public enum AncsError {
        NO_ERROR((byte) 0),
        UNKNOWN_COMMAND((byte) 0xA0),
        INVALID_COMMAND((byte) 0xA1),
        INVALID_PARAMETER((byte) 0xA2),
        ACTION_FAILED((byte) 0xA3);

        public final byte value;

        AncsError(byte value) {
            this.value = value;
        }
    }

    /** The message as sent on the wire. */
    public abstract byte[] serialize();

    /** Number of bytes that serialize writes. */
    public abstract int size();

    protected static byte getByte(byte[] message, int offset) {
        return message[offset];
    }

    protected static short getShort(byte[] message, int offset) {
        return (short) ((message[offset] & 0xFF) | ((message[offset + 1] & 0xFF) << 8));
    }

    /** Reads an unsigned 32-bit value. */
    protected static long getInt(byte[] message, int offset) {
        return (message[offset] & 0xFFL)
                | ((message[offset + 1] & 0xFFL) << 8)
                | ((message[offset + 2] & 0xFFL) << 16)
                | ((message[offset + 3] & 0xFFL) << 24);
    }

    protected static byte[] getBytes(byte[] message, int offset, int length) {
        byte[] result = new byte[length];
        System.arraycopy(message, offset, result, 0, length);
        return result;
    }

    /** Reads a null-terminated UTF-8 string; throws when the terminator is missing. */
    protected static String getString(byte[] message, int offset) {
        int end = offset;
        while (message[end] != 0) {
            ++end;
        }
        return new String(message, offset, end - offset, StandardCharsets.UTF_8);
    }

    protected static void putByte(byte[] message, int offset, byte value) {
        message[offset] = value;
    }

    protected static void putShort(byte[] message, int offset, short value) {
        message[offset] = (byte) value;
        message[offset + 1] = (byte) (value >> 8);
    }

    protected static void putInt(byte[] message, int offset, int value) {
        message[offset] = (byte) value;
        message[offset + 1] = (byte) (value >> 8);
        message[offset + 2] = (byte) (value >> 16);
        message[offset + 3] = (byte) (value >> 24);
    }

    protected static void putBytes(byte[] message, int offset, byte[] value) {
        System.arraycopy(value, 0, message, offset, value.length);
    }

    /** Writes the string with its null terminator and returns the number of bytes written. */
    protected static int putString(byte[] message, int offset, String value) {
        byte[] bytes = value.getBytes();
        putBytes(message, offset, bytes);
        message[offset + bytes.length] = 0;
        return bytes.length + 1;
    }
}
