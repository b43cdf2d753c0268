/*
 * Thin wrapper that passes download records to a ProbeCallback: reads use createDownloadInfo,
 * update calls update, and delete calls updateStatus.
 */
package app.download

import com.tonyodev.fetch2.database.DownloadInfo
import download.requests.ProbeCallback

class DownloadInfoStore(private val databaseManager: ProbeCallback) {

    fun getDownloadInfo(): DownloadInfo {
        return databaseManager.createDownloadInfo()
    }

    fun update(downloadInfo: DownloadInfo) {
        databaseManager.update(downloadInfo)
    }

    fun delete(downloadInfo: DownloadInfo) {
        databaseManager.updateStatus(downloadInfo)
    }
}
