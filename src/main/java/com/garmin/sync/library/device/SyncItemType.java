/*
 * Declares four item type constants; valueOf needs their exact capitalized spelling.
 */
package com.garmin.sync.library.device;

import kotlin.Metadata;

@Metadata
public enum SyncItemType {
    Track,
    Route,
    Activity,
    CurrentRecording
}
