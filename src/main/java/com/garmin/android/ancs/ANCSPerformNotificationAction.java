/*
 * The constructor reads a fixed layout of command byte, notification id and action byte, and
 * rejects what it can't map. serialize writes the same layout back into a buffer of size() bytes.
 */
package com.garmin.android.ancs;

/**
 * A Perform Notification Action request: command id, the notification's id (4 bytes, little
 * endian) and the action id.
 */
public class ANCSPerformNotificationAction extends ANCSCommandMessage {

    public final long notificationId;
    public final ActionID actionId;

    public ANCSPerformNotificationAction(byte[] message)
            throws ANCSInvalidCommandException, ANCSInvalidFormatException, ANCSInvalidParameterException {
        super(CommandID.PERFORM_NOTIFICATION_ACTION);
        // A wrong command byte surfaces in the validator as UNKNOWN_COMMAND.
        if (getByte(message, 0) != commandId.id) {
            throw new ANCSInvalidCommandException(getByte(message, 0));
        }
        // Bytes past the sixth are not read and cause no error.
        if (message.length < 6) {
            throw new ANCSInvalidFormatException("Perform notification action is " + message.length + " bytes long", null);
        }
        notificationId = getInt(message, 1);
        actionId = ActionID.fromId(getByte(message, 5));
        // An action byte that ActionID does not map gives null here, which the validator reports
        // as INVALID_PARAMETER.
        if (actionId == null) {
            throw new ANCSInvalidParameterException("Unknown action id " + getByte(message, 5));
        }
    }

    @Override
    public byte[] serialize() {
        byte[] message = new byte[size()];
        putByte(message, 0, commandId.id);
        // The cast keeps the low 32 bits, matching the four bytes the constructor read.
        putInt(message, 1, (int) notificationId);
        putByte(message, 5, actionId.id);
        return message;
    }

    @Override
    public int size() {
        return COMMAND_ID_LENGTH + 4 + 1;
    }

    @Override
    public void dump() {
        com.garmin.android.util.GNCSCoreUtil.logDebug("ANCSPerformNotificationAction: NotificationId: " + notificationId + ", ActionId: " + actionId);
    }
}
