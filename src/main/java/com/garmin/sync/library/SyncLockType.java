/*
 * Declares four lock states; UNLOCKED comes first, so its ordinal is zero.
 */
package com.garmin.sync.library;

import kotlin.Metadata;

@Metadata
public enum SyncLockType {
    UNLOCKED,
    WEB,
    DEVICE,
    LOGOUT
}
