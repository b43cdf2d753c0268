package app.transfer.events

import com.garmin.device.filetransfer.core.TransferType
import com.garmin.device.filetransfer.core.data.FileMetadata
import gfdi.messaging.DeviceInfo

/**
 * Container object storing unsolicited notification of the current progress of an individual file transfer.
 *
 * @property device destination device for the transfer
 * @property transferType type of transfer being updated
 * @property metadata of file being transferred
 * @property bytesTransferred number of bytes transferred
 * @property bytesTotal total number of bytes to be transferred
 */
class FileTransferProgress(
    val device: DeviceInfo,
    val transferType: TransferType,
    val metadata: FileMetadata,
    val bytesTransferred: Long,
    val bytesTotal: Long,
) {
    /**
     * Two progress updates are equal only if all five fields match, including the byte counts.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FileTransferProgress) return false

        if (device != other.device) return false
        if (transferType != other.transferType) return false
        if (metadata != other.metadata) return false
        if (bytesTransferred != other.bytesTransferred) return false
        if (bytesTotal != other.bytesTotal) return false

        return true
    }

    /**
     * Hashes the same fields that equals compares. Keep the two in step.
     */
    override fun hashCode(): Int {
        var result = device.hashCode()
        result = 31 * result + transferType.hashCode()
        result = 31 * result + metadata.hashCode()
        result = 31 * result + bytesTransferred.hashCode()
        result = 31 * result + bytesTotal.hashCode()
        return result
    }

    /**
     * Prints the full device and metadata, unlike FileTransfer, which prints only the device key
     * and selected metadata fields.
     */
    override fun toString(): String {
        return "FileTransferProgress(device=$device, transferType=$transferType, metadata=$metadata, bytesTransferred=$bytesTransferred, bytesTotal=$bytesTotal)"
    }
}
