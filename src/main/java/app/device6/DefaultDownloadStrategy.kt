/*
 * DownloadStrategy that passes every argument unchanged to a SoftwareUpdateDownloader, built with
 * the tag "DOWNLOAD" unless another client is injected.
 */
package app.device6

import android.content.Context
import app.softwareupdate.SoftwareUpdateDownloader
import com.garmin.sync.gc.exception.ServerException
import download.DownloadResponse
import java.io.File

class DefaultDownloadStrategy(
  private val client: SoftwareUpdateDownloader = SoftwareUpdateDownloader("DOWNLOAD")
) : DownloadStrategy {
  /**
   * A ServerException from downloadUpdate is not caught here and reaches the caller.
   */
  @Throws(ServerException::class)
  override fun startDownload(
    deviceId: Long,
    remoteUrl: String?,
    expectedSize: Long,
    destination: File,
    context: Context,
    isAppInBackground: Boolean
  ): DownloadResponse = client.downloadUpdate(deviceId, remoteUrl, expectedSize, destination, context, isAppInBackground)
}
