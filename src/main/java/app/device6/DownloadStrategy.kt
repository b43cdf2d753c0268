/*
 * Performs one download into a destination file, so FirmwareDownloader can take another strategy
 * in place of DefaultDownloadStrategy. It may throw ServerException.
 */
package app.device6

import android.content.Context
import com.garmin.sync.gc.exception.ServerException
import download.DownloadResponse
import java.io.File

interface DownloadStrategy {
  @Throws(ServerException::class)
  fun startDownload(deviceId: Long, remoteUrl: String?, expectedSize: Long, destination: File, context: Context, isAppInBackground: Boolean):
      DownloadResponse
}
