/*
 * Names the kinds of data an InReach sync can cover.
 */
package com.garmin.explore.sync.inreach

enum class InReachSyncComponent {
    PRESET,
    SOCIAL,
    QUICK_TEXT,
    CONTACT
}
