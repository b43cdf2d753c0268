package com.garmin.device.filetransfer.firmware.util

import com.garmin.device.filetransfer.firmware.model.FirmwareCompatDelegate
import gfdi.messaging.DeviceInfo
import filetransfer.CalmeLin
import filetransfer.CalmeLinFetcher
import firmware.transfer.FirmwareTransferHelperApi

/**
 * Device XML reader that retrieves the device XML through the firmware-update transfer APIs,
 * letting the [FirmwareCompatDelegate] decide whether a cached device XML may be used.
 */
internal class CalmeLinReaderCompat(
  private val firmwareTransferHelper: FirmwareTransferHelperApi,
  private val firmwareUpdateDelegate: FirmwareCompatDelegate,
) : CalmeLinFetcher {
  override suspend fun fetchCalmeLin(device: DeviceInfo): CalmeLin {
    val transfer = firmwareTransferHelper.getOrCreateTransfer(device)
    // The delegate decides per device whether a cached device XML may be used, rather than a fixed
    // choice.
    val cachedCalmeLinAction = firmwareUpdateDelegate.useCachedCalmeLin(device)
    val result = transfer.retrieveGarminCalmeLin(cachedCalmeLinAction)
    // The pair's first and second values are passed to CalmeLin in that order.
    return CalmeLin(result.first, result.second)
  }
}
