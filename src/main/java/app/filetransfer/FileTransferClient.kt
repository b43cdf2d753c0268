package app.filetransfer

import app.io.binary.DataSink
import app.io.binary.DataSource
import app.protocol.ProtobufChannel
import com.garmin.device.filetransfer.FileTransferException
import com.garmin.device.filetransfer.ItemListingException
import com.garmin.proto.generated.GDICore
import java.util.UUID

/**
 * Convenience wrapper for interacting with the file transfer service. Provides basic methods for browsing and
 * manipulating files.
 *
 */
interface FileTransferClient : ProtobufChannel {
    /**
     * Request a list of files resident on the device matching the provided [filter]
     *
     * @see updateFlags
     */
    @Throws(ItemListingException::class)
    suspend fun listFiles(filter: FileFilter): ListFilesResult

    /**
     * Apply file flag changes to the specified file
     */
    @Throws(FileTransferException::class)
    suspend fun updateFlags(fileId: UUID, flags: Collection<UUID>)

    /**
     * Mark a file for on-device deletion.
     */
    @Throws(FileTransferException::class)
    suspend fun deleteFile(fileId: UUID)

    /**
     * Cancel the transfer of the specified file.
     */
    @Throws(FileTransferException::class)
    suspend fun cancelTransfer(fileId: UUID)

    /**
     * Set the priority level of the transfer of the specified file
     */
    suspend fun setPriority(fileId: UUID, nextPriority: Int?)

    /**
     * Initiate a download of [fileId] from the device. The returned [TransferHandle] delegate should be
     * stored by the caller to provide progress updates and enable transfer management.
     */
    fun downloadFile(
        fileId: UUID,
        priority: Int,
        expectedSize: Long,
        offset: Long,
        dataSink: DataSink,
        preferCompression: Boolean
    ): TransferHandle

    /**
     * Initiate an upload of [source] to [path] on the device. The returned [TransferHandle] delegate
     * should be stored by the caller to provide progress
     * updates and enable upload management.
     */
    fun uploadFileToPath(
        fileId: UUID?,
        path: String,
        priority: Int,
        source: DataSource,
        preferCompression: Boolean
    ): TransferHandle

    /**
     * Initiate an upload of [source] with the given [dataType] to the device. The returned
     * [TransferHandle] delegate should be stored
     * by the caller to provide progress
     * updates and enable upload management.
     */
    fun uploadFile(
        fileId: UUID,
        dataType: String,
        priority: Int,
        source: DataSource,
        preferCompression: Boolean
    ): TransferHandle

    /**
     * Get the underlying [GDICore.FeatureCapabilitiesResponse] of the
     * device file transfer channel
     */
    fun getFeatureCapabilities(): GDICore.FeatureCapabilitiesResponse?
}
