package downloads

import com.garmin.explore.mapdownload.database.MapDownloadStatus

/**
 * The state of one downloading item as the download client reports it: the item's download id, the bytes
 * downloaded so far, and its status.
 */
data class FetchDownloadEntry(
    val itemId: Int,
    val progress: Long,
    val state: MapDownloadStatus,
)
