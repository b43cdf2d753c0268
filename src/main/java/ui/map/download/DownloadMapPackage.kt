package ui.map.download

import app.map.download.MapDownloadEvent

import optional.MaybeValue

suspend fun downloadMapPackage(model: MapDownloadViewModel,
                               downloadMapPackageEvent: MapDownloadEvent.DownloadMapPackageEvent): MaybeValue<List<String>> {
    // The manager's MaybeValue is returned as is, and no failure is handled here.
    val result = model.exploreMapDownloadManager.downloadPackage(downloadMapPackageEvent.packageId)

    return result
}
