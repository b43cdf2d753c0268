package com.garmin.android.ancs;

import java.util.EnumSet;

/**
 * A notification source message: tells the device that a notification was added, modified or
 * removed, with its category, the number of notifications in that category and its id.
 */
public class ANCSNotificationSource extends ANCSMessageBase {
    private static final int LENGTH = 9;

    public final EventID eventId;
    public final EnumSet<EventFlag> eventFlags;
    public final CategoryID categoryId;
    public final int categoryCount;
    public final long notificationId;
    public final EnumSet<FeatureFlag> featureFlags;

    public ANCSNotificationSource(EventID eventId, EnumSet<EventFlag> eventFlags, CategoryID categoryId,
                                  int categoryCount, long notificationId, EnumSet<FeatureFlag> featureFlags) {
        this.eventId = eventId;
        this.eventFlags = eventFlags;
        this.categoryId = categoryId;
        this.categoryCount = categoryCount;
        this.notificationId = notificationId;
        this.featureFlags = featureFlags;
    }

    /**
     * Event id, event flags, category id, category count (capped at 255), the 4-byte notification
     * id, then the feature flags.
     */
    @Override
    public byte[] serialize() {
        byte[] message = new byte[size()];
        putByte(message, 0, eventId.id);
        putByte(message, 1, (byte) EventFlag.toFlags(eventFlags));
        putByte(message, 2, categoryId.id);
        putByte(message, 3, (byte) Math.min(categoryCount, 0xFF));
        putInt(message, 4, (int) notificationId);
        putByte(message, 8, (byte) FeatureFlag.toFlags(featureFlags));
        return message;
    }

    @Override
    public int size() {
        return LENGTH;
    }
}
