/*
 * Declares five category constants whose name() strings keep the capitalized form shown.
 */
package com.garmin.sync.library.device;

import kotlin.Metadata;

@Metadata
public enum SyncCategory {
    ChangeDigest,
    Collection,
    CollectionList,
    Line,
    Waypoint
}
