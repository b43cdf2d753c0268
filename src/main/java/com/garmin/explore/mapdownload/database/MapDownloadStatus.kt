/*
 * Lists the states a map download can be in and groups them into overlapping named sets that
 * callers can filter by.
 */
package com.garmin.explore.mapdownload.database

enum class MapDownloadStatus {
    NONE,
    QUEUED,
    DOWNLOADING,
    PAUSED,
    DOWNLOADED,
    COMPLETED,
    DELETED,
    FAILED;

    companion object {
        /**
         * DOWNLOADED is in progress but not downloading, and COMPLETED is only in the
         * progress-valid set.
         */
        val inProgressStatuses = listOf(QUEUED, DOWNLOADING, PAUSED, DOWNLOADED)

        val downloadingStatuses = listOf(QUEUED, DOWNLOADING, PAUSED)

        val downloadProgressValidStatuses = listOf(QUEUED, DOWNLOADING, PAUSED, DOWNLOADED, COMPLETED)

        val incompleteStatuses = listOf(DELETED, FAILED)
    }
}
