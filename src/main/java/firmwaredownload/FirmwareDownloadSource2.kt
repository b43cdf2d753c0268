/*
 * Downloads a firmware file from a URL into the given file and checks the result before the
 * transfer layer accepts it. doDownload hands the firmware update's remote URL and expected size
 * to SoftwareUpdateDownloader. It then rejects the result if the size differs from the metadata's
 * expected total, if the reported file is absent, or if the file holds HTML. Every failure,
 * including those the downloader throws, passes through convertToCoreTransferException, so callers
 * only ever see CoreTransferException.
 */
package firmwaredownload

import app.softwareupdate.HtmlFileChecker
import app.softwareupdate.SoftwareUpdateDownloader
import com.garmin.device.filetransfer.core.CoreTransferConfiguration
import com.garmin.device.filetransfer.core.TransferHelper
import com.garmin.device.filetransfer.core.data.FileMetadata
import com.garmin.device.filetransfer.core.data.UrlDataSource
import com.garmin.device.filetransfer.core.util.CoreTransferException
import com.garmin.device.filetransfer.core.util.UrlSourceException
import com.garmin.sync.omt.FirmwareUpdate
import download.Version
import gfdi.messaging.DeviceInfo
import java.io.File

@Suppress("DEPRECATION")
open class FirmwareDownloadSource2
private constructor(
    val deviceInfo: DeviceInfo,
    val deviceMessageDto: Version?,
    val firmwareUpdate: FirmwareUpdate?,
    metadata: FileMetadata,
    url: String,
    val logPrefix: String = "CFT#"
) : UrlDataSource(deviceInfo, metadata, url) {

    // With this constructor firmwareUpdate is null, so the base class gets an empty url and
    // doDownload passes a null URL and an expected size of 0 to the downloader.
    constructor(
        deviceInfo: DeviceInfo,
        deviceMessageDto: Version,
        metadata: FileMetadata,
        logPrefix: String
    ) : this(deviceInfo, deviceMessageDto, null, metadata, "", logPrefix )

    // The URL comes from firmwareUpdate.remoteUrl, and logPrefix keeps its default of "CFT#".
    constructor(
        deviceInfo: DeviceInfo,
        firmwareUpdate: FirmwareUpdate,
        metadata: FileMetadata
    ) : this(deviceInfo, null, firmwareUpdate, metadata,  firmwareUpdate.remoteUrl.toString())

    @Throws(CoreTransferException::class)
    override suspend fun doDownload(file: File) {
        try {
            val swDownloader = SoftwareUpdateDownloader(logPrefix)
            // The last argument is the negation of checkAppVisible(), and the size falls back to
            // 0L when firmwareUpdate is null.
            val response = swDownloader.downloadUpdate(deviceInfo.unitId, firmwareUpdate?.remoteUrl?.toString(),
                firmwareUpdate?.fileSize ?: 0L, file, config.requireContext(), !config.checkAppVisible())

            // The check is skipped when the expected total is 0 or less. For example, an expected
            // 1000 against a downloaded 990 deletes the file and throws, while an expected 0
            // accepts any size.
            if (metadata.mutableTotalSize > 0 && metadata.mutableTotalSize != response.fileSize) {
                file.delete()
                throw create(metadata, url, response.fileSize)
            }

            // This checks the path the downloader reports rather than the file argument, and
            // nothing is deleted on this branch.
            if (!File(response.fileDir, response.fileName).exists()) {
                throw UrlSourceException(
                    exceptionWithSource = null,
                    details = "SW File ${response.fileName} does not exist",
                    url = url )
            }

            if (!HtmlFileChecker.isNonHtmlFile(file)) {
                file.delete()
                throw UrlSourceException(
                    exceptionWithSource = null,
                    details = "SW File ${response.fileName} contents contain HTML instead of valid content",
                    url = url )
            }

        } catch (e: Exception) {
            // The UrlSourceExceptions thrown above are caught here too, so they also pass through
            // the conversion.
            throw convertToCoreTransferException(e)
        }
    }

    companion object {

        /**
         * Create an [UrlSourceException] for when the size of the downloaded response doesn't match the expected
         * [metadata] size.
         *
         * @param metadata metadata expected
         * @param url downloaded URL
         * @param responseFileSize size of the response bytes downloaded
         */
        fun create(metadata: FileMetadata, url: String, responseFileSize: Long): UrlSourceException {
            // Both sizes go into the cause, while the details text stays fixed.
            val cause = IllegalStateException("mismatch between expected size ${metadata.mutableTotalSize} and downloaded size $responseFileSize")
            return UrlSourceException(exceptionWithSource = cause,
                details = "Failed SW doDownload mismatch between expected size",
                url = url )
        }
    }

    // This is read from the TransferHelper singleton on each access, and being open lets a
    // subclass return another configuration.
    open val config: CoreTransferConfiguration
        get() = TransferHelper.getInstance().configuration
}
