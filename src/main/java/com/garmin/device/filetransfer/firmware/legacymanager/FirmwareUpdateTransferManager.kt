/*
 * Pushes firmware files from a download agent to a connected device as one silent batch, and
 * separately fetches an upload payload through the device's upload capability. Each entry point
 * looks the device up again by connection id, then picks a connection id (classic or the default)
 * before asking the registry for a capability. During a sync, files are resolved to local copies,
 * uploaded one by one and acknowledged, while started, progress, no-items, rejected, success and
 * failure events go to the listener. A single flag marks a running sync, so a second call is
 * rejected. The file manager, agent and downloader are built lazily from factories on first use.
 */
package com.garmin.device.filetransfer.firmware.legacymanager

import transfer.agent.TransferAgent
import ch.qos.logback.classic.Logger
import com.garmin.device.filetransfer.core.CoreTransferConfiguration
import com.garmin.device.filetransfer.core.TransferType
import com.garmin.device.filetransfer.core.data.FileDataSource
import com.garmin.device.filetransfer.core.result.BatchProgress
import com.garmin.device.filetransfer.core.result.BatchTransferEvent
import com.garmin.device.filetransfer.core.result.BatchTransferEventDetails
import com.garmin.device.filetransfer.core.util.DeviceNotConnectedException
import com.garmin.device.filetransfer.firmware.model.FileTransferNotSupportedException
import com.garmin.device.filetransfer.firmware.model.FirmwareCompatDelegate
import com.garmin.device.filetransfer.firmware.model.FirmwareUpdateTransfer
import com.garmin.device.filetransfer.firmware.util.FirmwareDownloadAgent
import gfdi.messaging.DeviceInfo
import app.device6.CoroutineItemUploader
import app.device6.DataSourceFileResolver
import app.device6.DeviceIdMapper
import app.device6.DeviceRegistry
import app.device6.DownloadFileManager
import app.device6.FirmwareDownloader
import app.device6.ItemFileUploader
import app.device6.SequentialDeviceIdMapper
import app.device6.UploadPayloadPreparer
import java.io.File
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.max
import app.transfer.events.BatchTransferListener
import app.logging.GloggerApi

class FirmwareUpdateTransferManager internal constructor(
    deviceInfo: DeviceInfo,
    private val transferListener: BatchTransferListener,
    private val config: CoreTransferConfiguration,
    private val delegate: FirmwareCompatDelegate,
    private val gdi: DeviceRegistry = GdiIntegrationImpl(),
    private val calmeLinRetriever: UploadPayloadPreparer = CalmeLinRetrieverImpl(),
    private val firmwareSender: ItemFileUploader = CoroutineItemUploader(),
    private val itemIdGenerator: DeviceIdMapper = SequentialDeviceIdMapper(),
    downloadSourceAgentFactory: () -> TransferAgent? = {
        config.downloadSources.filterIsInstance<FirmwareDownloadAgent>().firstOrNull()
    },
    fileManagerFactory: (org.slf4j.Logger, Long) -> DownloadFileManager = { l, deviceUnitId ->
        FirmwareFileManagerImpl(l, deviceUnitId, config.requireContext().filesDir.absolutePath)
    },
    firmwareDownloaderFactory: (org.slf4j.Logger, Long, CoreTransferConfiguration, DownloadFileManager) -> DataSourceFileResolver = { l, deviceUnitId, config, fileManager ->
        FirmwareDownloader(l, deviceUnitId, config, fileManager)
    }
) : FirmwareUpdateTransfer {
    private val deviceUnitId = deviceInfo.unitId
    private val connectionId = deviceInfo.connectionId
    private val logger: Logger = GloggerApi.getLogger("CFT#FirmwareUpdateTransferManager@${connectionId}")
    private val fileManager by lazy { fileManagerFactory(logger, deviceUnitId) }
    // The default factory takes the first FirmwareDownloadAgent in the configured download sources
    // and may yield null, in which case a sync finds no files.
    private val agent by lazy { downloadSourceAgentFactory() }
    // Building the downloader also builds the file manager, since it is passed in as an argument.
    private val firmwareDownloader by lazy { firmwareDownloaderFactory(logger, deviceUnitId, config, fileManager) }

    // Set only inside startFirmwareUpdateSync and cleared in its finally block, so it is true only
    // while a sync is running.
    private var updateInProgress = false

    override suspend fun retrieveGarminCalmeLin(preferCache: Boolean): Pair<ByteArray, UUID?> {
        // The lambda throws DeviceNotConnectedException itself, so a missing device surfaces as
        // that exception rather than as IllegalStateException.
        val deviceInfo = checkNotNull(getDeviceInfo()) { throw DeviceNotConnectedException() }

        logger.debug("retrieveGarminCalmeLin preferCache: $preferCache, for device unitId: $deviceUnitId")
        // The reader is null either when no connection could be chosen or when the registry has no
        // upload capability for it.
        val reader = determineBestConnection(deviceInfo)?.let { gdi.getUploadCapability(it) }
        if (reader == null) {
            logger.warn("Unable to read Device XML, device capability is unavailable")
            throw FileTransferNotSupportedException()
        }
        return calmeLinRetriever.prepareUploadPayload(logger, deviceInfo, reader, preferCache)
    }

    override suspend fun startFirmwareUpdateSync(): Boolean {
        // An unknown device returns false without sending any event.
        val deviceInfo = getDeviceInfo() ?: return false

        // A concurrent call emits REJECTED and returns before the try block, so it leaves the
        // running sync's flag alone.
        if (updateInProgress) {
            logger.debug("firmware update process is already in progress for device unitId: $deviceUnitId")
            transferListener.onBatchDetails(
                BatchTransferEventDetails(deviceInfo, TransferType.UTILITY_SILENT, BatchTransferEvent.REJECTED)
            )
            return false
        }
        try {
            updateInProgress = true
            logger.debug("startFirmwareUpdateSync for device unitId: $deviceUnitId")
            // This exception is rethrown by the catch below, so the caller sees it and no FAILURE
            // event is sent, although finally still clears the flag.
            val sender = determineBestConnection(deviceInfo)?.let { gdi.getItemCapability(it) }
            if (sender == null) {
                logger.warn("Failed to send file, device capability is unavailable.")
                throw FileTransferNotSupportedException()
            }
            // Files without a device path are skipped, which makes the later non-null assertion on
            // the path hold. A null agent gives an empty list, and the method reports NO_ITEMS and
            // returns true.
            val allFiles = getDownloadSourceAgent()?.listFiles(deviceInfo, false)
                ?.filter { it.first.getPathOnDevice() != null }.orEmpty()
            if (allFiles.isEmpty()) {
                transferListener.onBatchDetails(
                    BatchTransferEventDetails(deviceInfo, TransferType.UTILITY_SILENT, BatchTransferEvent.NO_ITEMS)
                )
                return true
            }

            transferListener.onBatchDetails(
                BatchTransferEventDetails(
                    deviceInfo, TransferType.UTILITY_SILENT,
                    BatchTransferEvent.STARTED, totalFiles = allFiles.size, isLegacySync = true
                )
            )
            var sentFilesSize = 0L
            // Example: files of 100, 200 and 300 bytes give a total of 600. If the 200-byte file
            // cannot be resolved, the total becomes 400 and the loop goes on.
            var totalSize = allFiles.sumOf { it.first.mutableTotalSize }
            var failureEncountered = false
            val lastProgressSent = AtomicLong()
            for ((fileMetadata, fileDataSource) in allFiles) {
                val sourceFile = resolveFile(fileDataSource)
                if (sourceFile == null) {
                    // Unresolvable files are dropped from the total; the batch fails once nothing is left
                    totalSize -= fileMetadata.mutableTotalSize
                    // With positive sizes, the total reaches zero only once every file has been
                    // dropped, because sent files stay in the total.
                    if (totalSize > 0L) {
                        continue
                    }
                    failureEncountered = true
                    break
                }
                logger.debug("sendFileToDevice deviceUnitId: ${deviceUnitId}, fileName: ${sourceFile.name}, sentFilesSize/totalSize: $sentFilesSize/$totalSize")

                val itemId = itemIdGenerator.getDeviceId(fileMetadata.id)
                // This fixes the base for this file's callback. Example: after 300 bytes sent, a
                // progress value of 50 reports 350.
                val sentBytesSnapshot = sentFilesSize
                val transferred = firmwareSender.uploadItem(itemId!!, sender, sourceFile, fileMetadata.getPathOnDevice()!!) { progress ->
                    val newSentValue = sentBytesSnapshot + progress
                    // getAndUpdate keeps the highest value seen and returns the previous one, so
                    // progress is only reported when it grows. After 350, a callback giving 340 is
                    // silently ignored.
                    if (newSentValue > lastProgressSent.getAndUpdate { max(newSentValue, it) }) {
                        transferListener.onBatchProgress(
                            BatchProgress(deviceInfo, TransferType.UTILITY_SILENT, newSentValue, totalSize)
                        )
                    }
                }

                if (transferred) {
                    sentFilesSize += fileMetadata.mutableTotalSize
                    getDownloadSourceAgent()?.acknowledgeFile(deviceInfo, fileMetadata)
                    getFileManager().isValidFile(sourceFile)
                } else {
                    // A failed upload marks the batch as failed but does not stop the loop, so the
                    // remaining files are still attempted.
                    failureEncountered = true
                }
            }

            val resultEvent = if (failureEncountered) BatchTransferEvent.FAILURE else BatchTransferEvent.SUCCESS
            transferListener.onBatchDetails(
                BatchTransferEventDetails(deviceInfo, TransferType.UTILITY_SILENT, resultEvent)
            )
            return !failureEncountered
        } catch (e: CancellationException) {
            throw e
        } catch (e: FileTransferNotSupportedException) {
            throw e
        } catch (t: Throwable) {
            transferListener.onBatchDetails(
                BatchTransferEventDetails(deviceInfo, TransferType.UTILITY_SILENT, BatchTransferEvent.FAILURE)
            )
            logger.debug("Error while trying to startFirmwareUpdateSync for deviceUnitId $deviceUnitId", t)
        } finally {
            // This runs on every exit, including the early NO_ITEMS return and the rethrows.
            updateInProgress = false
        }
        return false
    }

    // The default connection id is used unless the device has two Bluetooth links and the delegate
    // handles the classic one. In that case the classic MAC address is used only if the delegate's
    // sync request succeeds; otherwise null is returned, which both callers turn into
    // FileTransferNotSupportedException.
    private suspend fun determineBestConnection(deviceInfo: DeviceInfo): String? {
        if (!deviceInfo.isDualBluetoothConnection) return deviceInfo.connectionId
        if (!delegate.clientHandlesClassicConnection(deviceInfo)) return deviceInfo.connectionId

        val btcConnectionId = deviceInfo.btcMacAddress
        val isSyncAvailable = delegate.sendSyncRequestOverClassicConnection(deviceInfo)
        return if (isSyncAvailable) btcConnectionId else null
    }

    @Throws(DeviceNotConnectedException::class)
    fun resolveFile(fileDataSource: FileDataSource): File? {
        checkNotNull(getDeviceInfo()) { throw DeviceNotConnectedException() }
        return getFirmwareDownloader().resolveFile(fileDataSource)
    }

    override fun isUpdateInProgress() = updateInProgress

    // Calling this creates the file manager if it does not exist yet.
    fun clearFiles() = getFileManager().clearCache()

    // The device is looked up anew on each call, so a disconnect between steps is noticed.
    private fun getDeviceInfo() = gdi.getDeviceInfo(connectionId)

    // This renames the JVM method so it does not clash with the private getter that Kotlin
    // generates for the delegated fileManager property.
    @JvmName("obtainFileManager")
    private fun getFileManager() = fileManager

    private fun getDownloadSourceAgent() = agent

    @JvmName("obtainFirmwareDownloader")
    private fun getFirmwareDownloader() = firmwareDownloader
}
