/*
 * Sync modes chosen by sync request option bytes 0, 1, 2.
 */
package com.garmin.gfdi.event

enum class SyncOption {
    MANUAL,
    INVISIBLE,
    VISIBLE_AS_NEEDED;
}
