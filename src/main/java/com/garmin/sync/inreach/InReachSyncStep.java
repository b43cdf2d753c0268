/*
 * Lists six sync step constants; declaration order fixes ordinal() and values() order.
 */
package com.garmin.sync.inreach;

import kotlin.Metadata;

@Metadata
public enum InReachSyncStep {
    PRESETS_TO_DEVICE,
    QUICK_TEXTS_TO_DEVICE,
    MESSAGES_FROM_DEVICE,
    MESSAGE_STATUSES_TO_DEVICE,
    CONTACTS,
    WEATHER
}
