/*
 * Declares four sync component constants; declaration order sets their ordinal values.
 */
package com.garmin.sync.inreach;

import kotlin.Metadata;

@Metadata
public enum InReachSyncComponent {
    PRESET,
    SOCIAL,
    QUICK_TEXT,
    CONTACT
}
