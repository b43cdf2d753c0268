package mapdownload.convert

import com.garmin.explore.mapdownload.database.MapDownloadStatus
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Status
import app.maps.db.MapDownloadEntity
import app.maps.db.MapPackageEntity
import map.MapType
import map.models.DownloadItem
import map.models.DownloadPackage
import map.models.InstalledStatus
import mapdownload.query.MapPackage
import downloads.FetchDownloadEntry

fun Download.toFetchEntry(): FetchDownloadEntry {
    return FetchDownloadEntry(id, J0(), status.toMapDownloadStatus())
}

/**
 * Some library states share one app state (ADDED with QUEUED, CANCELLED with FAILED, REMOVED with
 * DELETED), so this mapping can't be reversed.
 */
fun Status.toMapDownloadStatus(): MapDownloadStatus {
    return when (this) {
        Status.NONE      -> MapDownloadStatus.NONE
        Status.QUEUED    -> MapDownloadStatus.QUEUED
        Status.ADDED     -> MapDownloadStatus.QUEUED
        Status.DOWNLOADING -> MapDownloadStatus.DOWNLOADING
        Status.COMPLETED -> MapDownloadStatus.DOWNLOADED
        Status.PAUSED    -> MapDownloadStatus.PAUSED
        Status.CANCELLED -> MapDownloadStatus.FAILED
        Status.FAILED    -> MapDownloadStatus.FAILED
        Status.REMOVED   -> MapDownloadStatus.DELETED
        Status.DELETED   -> MapDownloadStatus.DELETED
    }
}

/**
 * lastCheckedVersion is set to the package's own version, so a package saved this way does not
 * read back as UPDATE_AVAILABLE.
 */
fun DownloadPackage.toPackageEntity(): MapPackageEntity {
    return MapPackageEntity(
        packageId = this.packageId,
        version = this.version,
        type = this.mapType.name,
        name = this.name,
        lastCheckedVersion = this.version
    )
}

/**
 * Fields are copied one to one, except that fileId is stored as remoteId and id is left null.
 */
fun DownloadItem.toItemEntity(): MapDownloadEntity {
    return MapDownloadEntity(
        id = null,
        downloadId = downloadId,
        name = name,
        url = itemUrl,
        packageId = packageId,
        packageVersion = packageVersion,
        size = size,
        downloaded = downloaded,
        status = status,
        localPath = localPath,
        md5 = md5,
        dateStarted = dateStarted,
        dateFinished = dateFinished,
        remoteId = fileId
    )
}

fun MapPackage.toPackageWithItems(): DownloadPackage? {
    // Without its package entity the result is null rather than a package with no header.
    val packageEntity = mapType ?: return null

    // Only items of the stored package version belong to the package
    val orphans = items.filter { item ->
        item.packageVersion == packageEntity.version
    }

    val items2 = orphans.map { it.toDownloadItem() }

    return packageEntity.toDownloadPackage(items2)
}

/**
 * A null url or localPath becomes an empty string.
 */
fun MapDownloadEntity.toDownloadItem(): DownloadItem {
    return DownloadItem(
        packageId = packageId,
        packageVersion = packageVersion,
        downloadId = downloadId,
        fileId = remoteId,
        itemUrl = url.orEmpty(),
        name = name,
        size = size,
        downloaded = downloaded,
        md5 = md5,
        status = status,
        localPath = localPath.orEmpty(),
        dateStarted = dateStarted,
        dateFinished = dateFinished
    )
}

/**
 * The first matching branch wins. For example, version 3 with lastCheckedVersion 5 gives
 * UPDATE_AVAILABLE even when every item is finished.
 */
fun MapPackageEntity.toDownloadPackage(items: List<DownloadItem>?): DownloadPackage {
    val installedStatus: InstalledStatus = when {
        lastCheckedVersion == null ->
            InstalledStatus.UNKNOWN

        this.version < lastCheckedVersion ->
            InstalledStatus.UPDATE_AVAILABLE

        // Null or empty items fall through to NOT_INSTALLED, because all() on an empty list would
        // be true.
        !items.isNullOrEmpty() && items.all { it.status == MapDownloadStatus.COMPLETED } ->
            InstalledStatus.ALREADY_INSTALLED

        else ->
            InstalledStatus.NOT_INSTALLED
    }

    return DownloadPackage(
        packageId = packageId,
        version = this.version,
        mapType = MapType.fromRawType(this.type),
        name = this.name,
        installedStatus = installedStatus,
        items = items
    )
}
