/*
 * The constructor checks the command byte and the length, then reads each field at a fixed offset.
 * serialize writes them back at the same offsets into a buffer sized by size(), so a change to the
 * layout must touch the constructor, serialize and size together.
 */
package com.garmin.android.ancs;

/**
 * A Perform Android Action request: command id, the notification's id (4 bytes, little endian),
 * the id of the action to run and, for a reply, its text as a null-terminated string.
 */
public class ANCSPerformAndroidAction extends ANCSCommandMessage {

    public final long notificationId;
    public final int actionId;
    public final String text;

    public ANCSPerformAndroidAction(byte[] message)
            throws ANCSInvalidCommandException, ANCSInvalidFormatException {
        super(CommandID.PERFORM_ANDROID_ACTION);
        // A first byte naming another command raises the invalid-command exception, which the
        // validator reports as UNKNOWN_COMMAND.
        if (getByte(message, 0) != commandId.id) {
            throw new ANCSInvalidCommandException(getByte(message, 0));
        }
        // Six bytes are needed: command id, four id bytes and the action byte.
        if (message.length < 6) {
            throw new ANCSInvalidFormatException("Perform android action is " + message.length + " bytes long", null);
        }
        notificationId = getInt(message, 1);
        // Masking reads the action byte as 0 to 255, so a byte of -1 gives 255, not -1.
        actionId = getByte(message, 5) & 0xFF;
        try {
            // Any bytes after the action id are read as reply text, and a failure there is
            // reported as a format error.
            text = message.length > 6 ? getString(message, 6) : null;
        } catch (Exception e) {
            throw new ANCSInvalidFormatException("Failed to parse the reply text", e);
        }
    }

    @Override
    public byte[] serialize() {
        byte[] message = new byte[size()];
        putByte(message, 0, commandId.id);
        putInt(message, 1, (int) notificationId);
        putByte(message, 5, (byte) actionId);
        if (text != null) {
            putString(message, 6, text);
        }
        return message;
    }

    @Override
    public int size() {
        // The extra byte after the UTF-8 text is its null terminator, so text "ok" adds 3 bytes.
        return COMMAND_ID_LENGTH + 4 + 1 + (text != null ? text.getBytes(java.nio.charset.StandardCharsets.UTF_8).length + 1 : 0);
    }

    @Override
    public void dump() {
        com.garmin.android.util.GNCSCoreUtil.logDebug("ANCSPerformAndroidAction: NotificationId: " + notificationId + ", ActionId: " + actionId);
    }
}
