/*
 * Lists the kinds of sync lock; UNLOCKED means no one holds it.
 */
package com.garmin.explore.sync.library

enum class SyncLockType {
    UNLOCKED,
    WEB,
    DEVICE,
    LOGOUT
}
