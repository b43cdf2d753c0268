package ui.map.download

import app.map.download.MapDownloadEvent

import optional.MaybeValue

internal suspend fun downloadMapPackage(model: MapDownloadViewModel,
                               downloadMapPackageEvent: MapDownloadEvent.DownloadMapPackageEvent): MaybeValue<List<String>> {
    // The manager's queued ids are wrapped as they are (null becomes empty), and no failure is handled here.
    val result = MaybeValue.ofNullable(model.exploreMapDownloadManager.queueDownload(downloadMapPackageEvent.packageId))

    return result
}
