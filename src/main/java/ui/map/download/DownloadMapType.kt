package ui.map.download

import app.map.download.MapDownloadEvent

import optional.MaybeValue

suspend fun downloadMapType(model: MapDownloadViewModel,
                            downloadMapTypeEvent: MapDownloadEvent.DownloadMapTypeEvent): MaybeValue<List<String>> {
    // The manager's MaybeValue is returned as is, and no failure is handled here.
    val result = model.exploreMapDownloadManager.downloadMapType(downloadMapTypeEvent.mapType)

    return result
}
