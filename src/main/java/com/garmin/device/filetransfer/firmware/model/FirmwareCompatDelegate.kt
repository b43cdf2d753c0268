/*
 * Lists what the firmware transfer code needs from its host. This covers the known devices and
 * per-device checks for classic connections and for whether a transfer is allowed. It also covers
 * the HTTP and core transfer settings, a per-device cached CalmeLin preference, and callbacks for
 * an update check's start, failure and finish.
 */
package com.garmin.device.filetransfer.firmware.model

import com.garmin.device.filetransfer.core.CoreTransferConfiguration
import com.garmin.sync.omt.FirmwareUpdate
import gfdi.messaging.DeviceInfo
import firmware.transfer.FirmwareTransferHelperApi
import filetransfer.CalmeLin

interface FirmwareCompatDelegate {
    val devices: Collection<DeviceInfo>
    suspend fun clientHandlesClassicConnection(deviceInfo: DeviceInfo): Boolean
    suspend fun sendSyncRequestOverClassicConnection(deviceInfo: DeviceInfo): Boolean
    suspend fun allowFirmwareUpdateTransfer(deviceInfo: DeviceInfo): Boolean

    val httpClientFactory: HttpClientFactory
    val coreTransferConfig: CoreTransferConfiguration
    val omtClientName: String

    /**
     * Stores, for one device, the flag that useCachedCalmeLin reads back.
     */
    suspend fun setCachedCalmeLinPreference(deviceInfo: DeviceInfo, useCached: Boolean)
    suspend fun useCachedCalmeLin(deviceInfo: DeviceInfo): Boolean

    suspend fun onFirmwareUpdateCheckStarted(deviceInfo: DeviceInfo)
    suspend fun onFirmwareUpdateCheckFailed(device: DeviceInfo, e: Throwable)
    suspend fun onFirmwareUpdateCheckFinished(
        deviceInfo: DeviceInfo,
        calmeLin: CalmeLin,
        firmwareUpdates: List<FirmwareUpdate>,
        toTransfer: List<FirmwareUpdate>
    )

    /**
     * Hands the host the FirmwareTransferHelperApi instance once it has been set up.
     */
    fun onTransferHelperInitialized(transferHelper: FirmwareTransferHelperApi)
}
