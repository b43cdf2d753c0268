/*
 * Resolves a firmware data source to a downloaded local file. Only FirmwareDownloadSource is
 * handled. It gets the target from the DownloadFileManager, drops stale content and runs the
 * DownloadStrategy with the config's context and visibility flag. It then checks the size, that
 * the file exists and that the content is not HTML. Each failure, whether thrown below or raised
 * here, is logged at debug level and returns null.
 */
package app.device6

import app.softwareupdate.HtmlFileChecker
import com.garmin.device.filetransfer.core.CoreTransferConfiguration
import com.garmin.device.filetransfer.core.data.FileDataSource
import com.garmin.device.filetransfer.core.util.UrlSourceException
import com.garmin.device.filetransfer.firmware.model.FirmwareDownloadSource
import download.DownloadResponse
import java.io.File
import org.slf4j.Logger

internal class FirmwareDownloader(
  private val log: Logger,
  private val unitId: Long,
  private val config: CoreTransferConfiguration,
  private val fileManager: DownloadFileManager,
  private val downloadStrategy: DownloadStrategy = DefaultDownloadStrategy()
) : DataSourceFileResolver {

  override fun resolveFile(dataSource: FileDataSource): File? {
    if (dataSource !is FirmwareDownloadSource) {
      return null
    }

    val metaData = dataSource.getMetaData()
    val file = fileManager.getFile(metaData.id, metaData.dataType)
    // A non-empty file whose length differs from a known expected size is deleted before
    // downloading. For example, with 1000 expected and 400 on disk, the file is deleted. A
    // zero-length file, or a total size of 0 or less, leaves the file as it is.
    if (metaData.mutableTotalSize > 0 && file.length() != 0L && file.length() != metaData.mutableTotalSize) {
      file.delete()
    }

    var downloadResponse: DownloadResponse? = null
    try {
      downloadResponse = downloadStrategy.startDownload(
        unitId,
        dataSource.getDownloadUrl(),
        dataSource.getTotalSize(),
        file,
        config.requireContext(),
        config.checkAppVisible()
      )

      // A size of 0 or less skips this comparison, so any downloaded size is accepted.
      if (metaData.mutableTotalSize > 0 && metaData.mutableTotalSize != downloadResponse.fileSize) {
        file.delete()
        throw UrlSourceException(
          null,
          "Failed doDownload mismatch between expected size ${metaData.mutableTotalSize} and downloaded size ${downloadResponse.fileSize}"
        )
      }

      // Existence is checked at the response's directory and name, while the HTML check and the
      // returned value use the manager's file.
      if (File(downloadResponse.fileDir, downloadResponse.fileName).exists()) {
        if (!HtmlFileChecker.isNonHtmlFile(file)) {
          file.delete()
          throw UrlSourceException(null, "File ${downloadResponse.fileName} contents contain HTML instead of valid content")
        }
        return file
      } else {
        throw UrlSourceException(null, "File ${downloadResponse.fileName} does not exist")
      }
    } catch (e: Exception) {
      log.debug("Error while trying to downloadFile for url: ${dataSource.getDownloadUrl()}", e)
      return null
    }
  }
}
