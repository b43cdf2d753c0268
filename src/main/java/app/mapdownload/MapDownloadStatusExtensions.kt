/*
 * Gives MapDownloadStatus yes-or-no checks by equality or by membership in enum-defined
 * collections.
 */
package app.mapdownload

import com.garmin.explore.mapdownload.database.MapDownloadStatus

fun MapDownloadStatus.isPaused(): Boolean = this == MapDownloadStatus.PAUSED

fun MapDownloadStatus.isInAllStatuses(): Boolean {
    return this in MapDownloadStatus.entries
}

/**
 * The valid set comes from MapDownloadStatus.downloadProgressValidStatuses, not from this file.
 */
fun MapDownloadStatus.hasValidDownloadProgress(): Boolean {
    return this in MapDownloadStatus.downloadProgressValidStatuses
}

fun MapDownloadStatus.isDownloadedOrCompleted(): Boolean =
    this == MapDownloadStatus.DOWNLOADED || this == MapDownloadStatus.COMPLETED
