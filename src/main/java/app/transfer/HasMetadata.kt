package app.transfer

import com.garmin.device.filetransfer.core.data.FileMetadata

/**
 * Convenience interface for objects which can provide [FileMetadata]
 */
interface HasMetadata {
    /**
     * FileTransfer overrides this, so every transfer exposes its FileMetadata.
     */
    val metadata: FileMetadata
}
