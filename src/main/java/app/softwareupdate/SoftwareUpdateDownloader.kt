/*
 * Fetches a software update file for a device into a destination file, reusing an existing copy
 * instead of downloading it again. A null or unconvertible URL, or any other exception, is logged
 * and rethrown as a ServerException. A ServerException keeps its failure, URL and id but gets the
 * device-specific message, while other errors get SOFTWARE_UPDATE_FILE_DOWNLOAD_FAILED.
 */
package app.softwareupdate

import android.content.Context
import com.garmin.sync.gc.SyncDownloadFailure
import com.garmin.sync.gc.exception.ServerException
import download.DownloadHelper
import download.DownloadResponse
import java.io.File
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class SoftwareUpdateDownloader(loggingPrefix: String) {
    private val tag = loggingPrefix + "SwDownloadStrategy"
    private val logger: Logger = LoggerFactory.getLogger(tag)

    private val downloader = DownloadHelper(loggingPrefix)

    fun downloadUpdate(
        deviceId: Long,
        remoteUrl: String?,
        expectedSize: Long,
        destination: File,
        context: Context,
        isAppInBackground: Boolean
    ): DownloadResponse {
        try {

            val serverPath = DownloadHelper.toSecureUrl(remoteUrl)
                ?: throw IllegalArgumentException("Invalid server path [\$ serverPath ] or filename in server [\$ fileNameInServer ]")

            // The local copy is reused only when it is non-empty and its length matches exactly,
            // e.g. expected 1024 and file 1024 bytes; any other size makes DownloadHelper fetch
            // it.
            if (destination.exists() && destination.length() > 0 && expectedSize == destination.length()) {
                logger.debug("Loading Software Update for deviceId=$deviceId from ${destination.absolutePath}")
            } else {
                logger.debug(
                    "Downloading Software Update for deviceId=$deviceId from $serverPath to ${destination.absolutePath}"
                )
                downloader.download(serverPath, destination, context, isAppInBackground)
            }

            // The response reports the file's length after the download; parent!! throws for a
            // destination with no parent directory, and the catch below wraps that like any other
            // failure.
            return DownloadResponse(
                fileDir = destination.parent!!,
                fileName = destination.name,
                fileSize = destination.length()
            )
        } catch (e: Exception) {
            val message =
                "Unable to download Software Update for deviceId=$deviceId. ${e.message}"
            logger.error(message, e)
            throw (e as? ServerException?)?.let {
                ServerException(
                    it.failure,
                    message,
                    it.url,
                    it.id
                )
            } ?: ServerException(
                SyncDownloadFailure.SOFTWARE_UPDATE_FILE_DOWNLOAD_FAILED, message
            )
        }
    }

}
