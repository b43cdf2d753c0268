package com.garmin.device.filetransfer.firmware.util

import com.garmin.device.filetransfer.core.data.FileMetadata
import com.garmin.device.filetransfer.core.util.CoreTransferException
import gfdi.messaging.DeviceInfo
import filetransfer.CalmeLinAction
import filetransfer.FileRegistry
import filetransfer.InMemoryFileRegistry
import java.util.UUID

/**
 * Implementation of [CalmeLinAction] that will clear the acked files in the [FileRegistry] when a
 * device updates to a lower version than the previously registered one.
 */
internal class DowngradeSensitiveTransferRegistryImpl(
  private val dataSource: FileRegistry = InMemoryFileRegistry()
) : CalmeLinAction {
  override suspend fun perform(device: DeviceInfo) {
    val trackedVersion = dataSource.getSoftwareVersion(device.unitId)
    // Must run before the stored version is overwritten, because it compares against the
    // previously tracked version.
    resetAcksOnDowngrade(trackedVersion, device)
    if (trackedVersion != null && trackedVersion == device.softwareVersion) {
      return
    }
    dataSource.setSoftwareVersion(device.unitId, device.softwareVersion)
  }

  override suspend fun onDownloadFailure(device: DeviceInfo, metadata: FileMetadata, failure: CoreTransferException?) {
    // Only software-update transfers without a failure are recorded; isFileAcked then reports that
    // file for the unit until a downgrade clears it.
    if (metadata.dataType == "software-update" && failure == null) {
      recordSoftwareUpdate(device, metadata)
    }
  }

  internal suspend fun resetAcksOnDowngrade(trackedVersion: Int?, device: DeviceInfo) {
    // Acks are kept for an unseen unit (null) or an equal or higher version; tracked 5 with device
    // 4 clears them.
    if (trackedVersion == null || trackedVersion <= device.softwareVersion) {
      return
    }
    dataSource.clearFiles(device.unitId)
  }

  override suspend fun hasStoredFile(device: DeviceInfo, fileId: UUID): Boolean {
    return dataSource.hasFile(device.unitId, fileId)
  }

  internal suspend fun recordSoftwareUpdate(device: DeviceInfo, metadata: FileMetadata) {
    dataSource.addFile(device.unitId, metadata.id)
  }
}
