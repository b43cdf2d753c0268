package transfer.agent

import app.filetransfer.FileFilter
import app.filetransfer.FileInfo
import app.io.binary.DataSource2
import app.transfer.FileDataSink
import app.transfer.HasMetadata
import com.garmin.device.filetransfer.core.TransferType
import com.garmin.device.filetransfer.core.background.BackgroundTransferScheduler
import com.garmin.device.filetransfer.core.util.toFileMetadata
import com.garmin.device.filetransfer.core.data.FileMetadata
import gfdi.messaging.DeviceInfo
import java.util.UUID

/**
 * Handler that transfers files from a DataSource2. For each file, supportsFile decides whether
 * transferFile runs. beginTransfer comes before a transfer of a given type, and finish comes once
 * the session with the device ends. Only supportsFile, transferFile and storage lack defaults.
 */
interface TransferHandler : AgentHooks {
    /**
     * The [FileFilter] used by this handler
     */
    val storage: FileFilter

    /**
     * Called before a transfer of the given [TransferType] begins
     */
    suspend fun beginTransfer(device: DeviceInfo, transferType: TransferType) = Unit

    /**
     * Asks the [TransferHandler] if it can transfer the file.
     *
     * Return false to skip the file, otherwise we will continue with [transferFile]
     */
    fun supportsFile(device: DeviceInfo, metadata: FileMetadata): Boolean

    /**
     * Returns the [FileDataSink] to use for the given file
     */
    fun getItemPolicy(device: DeviceInfo, metadata: FileMetadata) = FileDataSink.create(device, metadata)

    /**
     * Transfers the file from [data]
     *
     * @return the result of the transfer
     */
    suspend fun transferFile(device: DeviceInfo, metadata: HasMetadata, data: DataSource2): AgentResult

    /**
     * Called when the transfer session with the device finishes
     */
    suspend fun finish(device: DeviceInfo) = Unit

    /**
     * Returns a key identifying the files of the given device, or null
     */
    fun getDeviceKey(device: DeviceInfo): String? = null

    /**
     * Called with files the device listed as new; returns the ids of those this handler takes,
     * by default the ones it supports. [delay] is the wait chosen before the next attempt.
     */
    suspend fun onNewItemsAvailable(
        device: DeviceInfo,
        items: List<FileInfo>,
        delay: BackgroundTransferScheduler.Delay?,
    ): Collection<UUID> = items.filter { supportsFile(device, it.toFileMetadata) }.map { it.id }

    /**
     * Called when listed files were dropped from the queue, so the handler can let go of them
     */
    suspend fun releaseMany(device: DeviceInfo, items: List<FileMetadata>) = Unit
}
