/*
 * Maps each MapDownloadStatus to its stored integer, 0 for NONE up to 7 for FAILED; the exhaustive
 * when forces a code for any new status.
 */
package app.mapdownload

import com.garmin.explore.mapdownload.database.MapDownloadStatus

fun MapDownloadStatus.toCode(): Int {
    return when (this) {
        MapDownloadStatus.NONE -> 0
        MapDownloadStatus.QUEUED -> 1
        MapDownloadStatus.DOWNLOADING -> 2
        MapDownloadStatus.PAUSED -> 3
        MapDownloadStatus.DOWNLOADED -> 4
        MapDownloadStatus.COMPLETED -> 5
        MapDownloadStatus.DELETED -> 6
        MapDownloadStatus.FAILED -> 7
    }
}
