/*
 * Holds one map download record: its package and version, total and downloaded sizes, status,
 * local path, checksum, and start and finish times.
 */
package app.maps.db

import com.garmin.explore.mapdownload.database.MapDownloadStatus
import java.util.Date

data class MapDownloadEntity(
    val id: Long?,
    val downloadId: Int,
    val name: String,
    val url: String?,
    val packageId: String,
    val packageVersion: Int,
    val size: Long,
    val downloaded: Long,
    val status: MapDownloadStatus,
    val localPath: String?,
    val md5: String?,
    val dateStarted: Date?,
    val dateFinished: Date?,
    val remoteId: String?)
