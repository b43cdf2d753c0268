package firmwaredownload

import com.garmin.device.filetransfer.core.data.FileMetadata
import com.garmin.device.filetransfer.core.util.CoreTransferException
import gfdi.messaging.DeviceInfo
import java.util.UUID

/**
 * Event handler interface for download events
 */
interface DownloadEventHandler {
    /**
     * Previously downloaded file exists
     * @param device the device
     * @param fileId id of the file
     * @return whether the file is stored
     */
    suspend fun hasStoredFile(device: DeviceInfo, fileId: UUID): Boolean

    /**
     * Previously downloaded file failed
     * @param device the device
     * @param metadata metadata of the file
     * @param failure exception that couldn't be recovered
     */
    suspend fun onDownloadFailure(device: DeviceInfo, metadata: FileMetadata, failure: CoreTransferException?)
}
