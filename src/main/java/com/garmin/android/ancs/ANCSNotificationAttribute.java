package com.garmin.android.ancs;

/**
 * One attribute of a Get Notification Attributes request (id and limits) or response (id and
 * value). Text values are cut to maxLength when read with truncation.
 */
public class ANCSNotificationAttribute {
    public final ANCSMessageBase.NotificationAttributeID notificationAttributeId;
    public final int maxLength;
    public final int maxActions;
    public final int actionFlags;
    private byte[] value;

    public ANCSNotificationAttribute(ANCSMessageBase.NotificationAttributeID notificationAttributeId, int maxLength,
                                     int maxActions, int actionFlags, byte[] value) {
        this.notificationAttributeId = notificationAttributeId;
        this.maxLength = maxLength;
        this.maxActions = maxActions;
        this.actionFlags = actionFlags;
        this.value = value;
    }

    /**
     * The value, or an empty array when none is set; with truncate, at most maxLength bytes (a
     * maxLength of 0 sets no limit).
     */
    public byte[] getValue(boolean truncate) {
        if (value == null) {
            return new byte[0];
        }
        if (truncate && maxLength > 0 && value.length > maxLength) {
            byte[] result = new byte[maxLength];
            System.arraycopy(value, 0, result, 0, maxLength);
            return result;
        }
        return value;
    }

    public int getValueLength(boolean truncate) {
        return getValue(truncate).length;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }
}
