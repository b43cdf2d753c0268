/*
 * Declares three line store constants, with ordinals following the listed order.
 */
package com.garmin.sync.library.device;

import kotlin.Metadata;

@Metadata
public enum LineStore {
    LIBRARY,
    ACTIVE,
    ASSET
}
