/*
 * Looks up the device's connection by its connection id and requests the device XML from it,
 * turning a missing connection or a missing XML into a CoreTransferException with
 * DEVICE_LIST_FILES_FAILED.
 */
package com.garmin.device.filetransfer.firmware.util

import com.garmin.device.filetransfer.core.CoreTransferFailure
import com.garmin.device.filetransfer.core.TransferHelper
import com.garmin.device.filetransfer.core.util.CoreTransferException
import gfdi.messaging.DeviceInfo
import filetransfer.CalmeLin
import filetransfer.CalmeLinFetcher

/** Device XML reader that retrieves the device XML from the device's transfer manager. */
internal class CalmeLinReaderImpl : CalmeLinFetcher {
  override suspend fun fetchCalmeLin(device: DeviceInfo): CalmeLin {
    val transferManager = TransferHelper.getInstance().getConnection(device.connectionId)
      ?: throw CoreTransferException(
        CoreTransferFailure.DEVICE_LIST_FILES_FAILED,
        "transfer manager not available",
      )

    val result = transferManager.requestCalmeLin(true)
    // Only the pair's first value is checked for null; the second is passed to CalmeLin unchecked.
    return CalmeLin(
      result.first ?: throw CoreTransferException(CoreTransferFailure.DEVICE_LIST_FILES_FAILED, "device XML not available"),
      result.second,
    )
  }
}
