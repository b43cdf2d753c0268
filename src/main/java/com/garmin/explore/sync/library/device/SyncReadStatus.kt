/*
 * Three read outcomes, with NONE kept apart from success and failure.
 */
package com.garmin.explore.sync.library.device

enum class SyncReadStatus{
    SUCCESS,
    FAILED,
    NONE
}
