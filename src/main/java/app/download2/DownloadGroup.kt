/*
 * Keeps the download list for one group id and namespace, with per-status views of it exposed
 * through CodepointUtils. Assigning downloads recomputes every status list from the new value.
 * dispatchUpdate stores the new list and, unless the reason is DOWNLOAD_BLOCK_UPDATED, posts a
 * task to the main-thread handler that gives each listener the whole list and, when a single
 * download is given, that download too.
 */
package app.download2

import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.Reason
import util.CodepointUtils
import units.HandshakeProbeCallback
import threading.MainThreadHolder

class DownloadGroup(val groupId: Int, val namespace: String) : CodepointUtils {
    private val listeners = mutableSetOf<HandshakeProbeCallback>()
    @Volatile
    override var downloads: List<Download> = listOf()
        set(value) {
            // Nine filter passes; a download whose status is none of these nine appears only in
            // downloads.
            field = value
            queued = value.filter { download -> download.status == Status.QUEUED }
            added = value.filter { download -> download.status == Status.ADDED }
            paused = value.filter { download -> download.status == Status.PAUSED }
            downloading = value.filter { download -> download.status == Status.DOWNLOADING }
            completed = value.filter { download -> download.status == Status.COMPLETED }
            cancelled = value.filter { download -> download.status == Status.CANCELLED }
            failed = value.filter { download -> download.status == Status.FAILED }
            deleted = value.filter { download -> download.status == Status.DELETED }
            removed = value.filter { download -> download.status == Status.REMOVED }
        }
    override var queued: List<Download> = listOf()
    get
    override var added: List<Download> = listOf()
    override var paused: List<Download> = listOf()
    override var downloading: List<Download> = listOf()
    override var completed: List<Download> = listOf()
    override var cancelled: List<Download> = listOf()
    override var failed: List<Download> = listOf()
    override var deleted: List<Download> = listOf()
    override var removed: List<Download> = listOf()


    fun dispatchUpdate(updated: List<Download>, download: Download?, reason: Reason) {
        downloads = updated
        // Block updates refresh the stored lists but notify no listener.
        if (reason != Reason.DOWNLOAD_BLOCK_UPDATED) {
            MainThreadHolder.instance.handler.post(Runnable {
                // Holds the listener set's lock for the whole loop, so other code synchronizing on
                // it waits until every listener returns.
                synchronized(listeners) {
                    for (f in listeners) {
                        f.onDownloadsChanged(updated, reason)
                        if (download != null) {
                            f.onDownloadChanged(updated, download, reason)
                        }
                    }
                }
            })
        }
    }
}
