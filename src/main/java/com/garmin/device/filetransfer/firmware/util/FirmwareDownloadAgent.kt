/*
 * Builds the list of firmware files to send to a device: after the registry step and a
 * configuration gate, it fetches the device XML, asks a newly built checker for updates, then
 * sorts and filters them by path, connection type, a caller predicate and the registry's stored
 * files. Each remaining update becomes a metadata and data source pair, but the list is returned
 * only if the compat delegate allows the transfer. The delegate hears when the check starts, when
 * it finishes with both update lists, and when it fails, and failures are rethrown. Acknowledging
 * a file only forwards the outcome to the registry.
 */
package com.garmin.device.filetransfer.firmware.util

import com.garmin.android.lib.networking.exceptions.NoNetworkException
import com.garmin.device.filetransfer.core.CoreTransferConfiguration
import com.garmin.device.filetransfer.core.CoreTransferFailure
import com.garmin.device.filetransfer.core.SyncOptions
import com.garmin.device.filetransfer.core.TransferHelper
import com.garmin.device.filetransfer.core.agent.TransferPriority
import com.garmin.device.filetransfer.core.data.FileDataSource
import com.garmin.device.filetransfer.core.data.FileMetadata
import com.garmin.device.filetransfer.core.util.CoreTransferException
import com.garmin.device.filetransfer.firmware.model.FirmwareCompatDelegate
import com.garmin.device.filetransfer.firmware.model.FirmwareDownloadSource
import com.garmin.sync.omt.FirmwareUpdate
import com.garmin.sync.omt.OmtFirmwareChecker
import filetransfer.CalmeLinFetcher
import filetransfer.CalmeLinAction
import gfdi.messaging.DeviceInfo
import app.environment.EnvironmentProvider
import omt.DeviceXmlRequest
import transfer.agent.TransferAgent

/**
 * A [TransferAgent] for downloading firmware to the user's device.
 */
open class FirmwareDownloadAgent(
    serviceFactory: EnvironmentProvider,
    omtClientName: () -> String,
    override val priority: TransferPriority = TransferPriority.SILENT,
    override val priorityMap: Map<String, TransferPriority> = emptyMap(),
    private val transferRegistry: CalmeLinAction = DowngradeSensitiveTransferRegistryImpl(),
    private val xmlReader: CalmeLinFetcher = CalmeLinReaderImpl(),
    private val isAllowedUpdate: (DeviceInfo, FirmwareUpdate) -> Boolean = { _, _ -> true },
    private val firmwareUpdateDelegate: FirmwareCompatDelegate,

    /**
     * A factory method for creating an instance of [OmtFirmwareChecker].
     */
    private val checkerFactory: () -> OmtFirmwareChecker = { OmtFirmwareChecker(serviceFactory, omtClientName()) },

    /**
     * A factory method for getting an instance of [CoreTransferConfiguration],
     * by default from [TransferHelper].
     */
    private val configFactory: () -> CoreTransferConfiguration =
        { TransferHelper.getInstance().configuration }
) : TransferAgent {
    /**
     * Checks for firmware updates.
     */
    override suspend fun listFiles(device: DeviceInfo, preferCache: Boolean):
            List<Pair<FileMetadata, FileDataSource>> {
        // Runs before the source-check gate, so the registry call happens even when listing is
        // blocked.
        transferRegistry.perform(device)
        // A BLOCKED source check returns an empty list before any delegate callback, so no start,
        // finish or failure event is reported.
        if (configFactory().sourceCheck == SyncOptions.SourceCheck.BLOCKED) {
            return emptyList()
        }

        // Called before the try block, so every later exception, including ones thrown by the
        // delegate itself, reaches the failed callback.
        firmwareUpdateDelegate.onFirmwareUpdateCheckStarted(device)
        try {
            firmwareUpdateDelegate.setCachedCalmeLinPreference(device, preferCache)

            // A null document becomes a list-files failure, which the outer catch then reports as
            // a failed check.
            val doc = xmlReader.fetchCalmeLin(device)
                ?: throw CoreTransferException(CoreTransferFailure.DEVICE_LIST_FILES_FAILED, "device XML not available")

            val updates: List<FirmwareUpdate>
            try {
                val deviceConfigFlags = device.configurationFlags
                val filterFlags =
                    setOf(20, 54)
                // True only when the device has both flags; with just one of them it stays false.
                val isOmtPlus = deviceConfigFlags.containsAll(filterFlags)

                // A new checker is created from the factory on every call.
                updates = checkerFactory().getUpdates(
                    DeviceXmlRequest(
                        doc.bytes,
                        isOmtPlus
                    )
                )
            } catch (e: NoNetworkException) {
                // Only a missing network is remapped; other exceptions from the checker pass
                // unchanged to the outer catch.
                throw CoreTransferException(CoreTransferFailure.NETWORK_UNAVAILABLE, e)
            }

            // sort the updates by their order
            val relevantUpdates = updates
                .asSequence()
                .sortedBy { it.order }
                // only updates with a path on the device can be transferred
                .filterNot { it.filePath == null }
                // skip updates restricted for the current connection type
                .filterNot { update ->
                    // BTC when the connection id is the BTC MAC address, otherwise BLE
                    val isBtc = device.btcMacAddress == device.connectionId
                    // For example, when the connection id equals the BTC MAC address, an update
                    // restricted for BTC is dropped, while one restricted only for BLE is kept.
                    val restrictedDeliveryTag = if (isBtc) "BTC" else "BLE"
                    update.deliveryRestrictions.contains(restrictedDeliveryTag)
                }.filter { isAllowedUpdate(device, it) }
                .toList()

            // skip updates the registry already has stored
            val newUpdates = relevantUpdates
                .filter { update ->
                    !transferRegistry.hasStoredFile(device, update.updateId)
                }

            // The relevant list still includes updates the registry already stores, while the new
            // list excludes them, so the delegate can compare both.
            firmwareUpdateDelegate.onFirmwareUpdateCheckFinished(device, doc, relevantUpdates, newUpdates)

            val newFileList = newUpdates
                .mapNotNull { d ->
                    val path = d.filePath
                    // Repeats the earlier filter so that path has a non-null type below.
                    if (path == null) {
                        return@mapNotNull null
                    }

                    // The properties carry the on-device path plus the part number, version and
                    // data type of the update.
                    val metadata = FileMetadata.create(
                        d.updateId,
                        "software-update",
                        d.fileSize,
                        mapOf(
                            "PATH_ON_DEVICE_PROPERTY_KEY" to path,
                            "partNumber" to d.partNumber,
                            "version" to d.version,
                            "dataType" to d.dataType
                        )
                    )
                    // A null data source drops that update from the result, which an overriding
                    // createDataSource can use to skip updates.
                    createDataSource(device, metadata, d)?.let { metadata to it }
                }

            // The check and its callbacks run even when transfer is not allowed; only the returned
            // list is emptied.
            return if (firmwareUpdateDelegate.allowFirmwareUpdateTransfer(device)) {
                newFileList
            } else {
                listOf()
            }
        } catch (e: Throwable) {
            // Catching Throwable means cancellation from the suspend calls also reaches the
            // delegate before being rethrown.
            firmwareUpdateDelegate.onFirmwareUpdateCheckFailed(device, e)
            throw e
        }
    }

    override suspend fun acknowledgeFile(
        device: DeviceInfo,
        metadata: FileMetadata,
        failure: CoreTransferException?
    ) {
        // Called for success and failure alike; a null failure is passed to the registry as it is.
        transferRegistry.onDownloadFailure(device, metadata, failure)
    }

    open fun createDataSource(
        device: DeviceInfo,
        metadata: FileMetadata,
        update: FirmwareUpdate
    ): FileDataSource? {
        // The default implementation never returns null, so no update is dropped here.
        return FirmwareDownloadSource(device, update, metadata)
    }
}
