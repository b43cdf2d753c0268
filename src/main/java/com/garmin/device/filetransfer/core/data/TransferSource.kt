package com.garmin.device.filetransfer.core.data

/**
 * Where a queued transfer came from: the device's own list, an agent's download or upload, the app,
 * or the local cache.
 */
enum class TransferSource {
    DEVICE,
    DOWNLOAD_AGENT,
    UPLOAD_AGENT,
    APP_DOWNLOAD,
    APP_UPLOAD,
    CACHE,
}
