/*
 * Cancels a package's download through the view model's download manager and wraps the ids the
 * manager returns in a cancel result. The call suspends, so it must run from a coroutine.
 */
package ui.map.download

import app.map.download.MapDownloadEvent
import app.map.download.MapDownloadResult

internal suspend fun cancelDownloadOfPackage(model: MapDownloadViewModel,
                                    cancelMapPackageEvent: MapDownloadEvent.CancelDownloadOfPackageEvent): MapDownloadResult.CancelDownloadPackagesResult {
    val ids = model.exploreMapDownloadManager.cancelDownload(cancelMapPackageEvent.packageId)

    return MapDownloadResult.CancelDownloadPackagesResult(ids)
}
