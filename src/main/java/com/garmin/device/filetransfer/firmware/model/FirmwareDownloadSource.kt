/*
 * Adds getters to FirmwareDownloadSource2 that turn a missing update into defaults.
 */
package com.garmin.device.filetransfer.firmware.model

import com.garmin.device.filetransfer.core.data.FileMetadata
import com.garmin.sync.omt.FirmwareUpdate
import gfdi.messaging.DeviceInfo
import firmwaredownload.FirmwareDownloadSource2

class FirmwareDownloadSource(
    info: DeviceInfo,
    firmwareUpdate: FirmwareUpdate,
    metadata: FileMetadata,
) : FirmwareDownloadSource2(info, firmwareUpdate, metadata) {
    /**
     * Returns an empty string when the update or its remoteUrl is null.
     */
    fun getDownloadUrl() = firmwareUpdate?.remoteUrl?.toString().orEmpty()

    fun getMetaData() = metadata

    /**
     * Returns 0 when there is no update.
     */
    fun getTotalSize() = firmwareUpdate?.fileSize ?: 0L

    fun getUpdateDetails() = firmwareUpdate
}
