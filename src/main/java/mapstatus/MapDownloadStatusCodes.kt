package mapstatus

import com.garmin.explore.mapdownload.database.MapDownloadStatus

/*
 * The number under which the map download database stores each status. Each is written out, so
 * reordering the enum leaves stored rows readable.
 */
fun dbIntValue(status: MapDownloadStatus): Int = when (status) {
    MapDownloadStatus.NONE -> 0
    MapDownloadStatus.QUEUED -> 1
    MapDownloadStatus.DOWNLOADING -> 2
    MapDownloadStatus.PAUSED -> 3
    MapDownloadStatus.DOWNLOADED -> 4
    MapDownloadStatus.COMPLETED -> 5
    MapDownloadStatus.DELETED -> 6
    MapDownloadStatus.FAILED -> 7
}
