package com.garmin.device.filetransfer.core.data

/**
 * Where a queued transfer came from: the device's own list, an agent's download or upload, the app,
 * or the local cache.
 */
enum class TransferSource(val direction: TransferDirection) {
    DEVICE(TransferDirection.DEVICE_TO_PHONE),
    DOWNLOAD_AGENT(TransferDirection.PHONE_TO_DEVICE),
    UPLOAD_AGENT(TransferDirection.DEVICE_TO_PHONE),
    APP_DOWNLOAD(TransferDirection.PHONE_TO_DEVICE),
    APP_UPLOAD(TransferDirection.DEVICE_TO_PHONE),
    CACHE(TransferDirection.PHONE_TO_DEVICE),
}
