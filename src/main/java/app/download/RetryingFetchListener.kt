/*
 * Sits between a download task and a CollectionEntity, checking the shared isCancelled flag in
 * every callback. Start, completion, failure and resume write a status into the DownloadInfoStore
 * before any forwarding, so stored state leads the listener. Progress and block updates pass
 * straight through without touching the store.
 */
package app.download

import app.downloads.DownloadTask
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2.database.DownloadInfo
import com.tonyodev.fetch2core.DownloadBlock
import defaults.DownloadDefaults
import app.library.entity.CollectionEntity

/**
 * Stores the status of each download event and forwards the event to [listener].
 * Failed downloads are queued again while retries remain, or at once when the
 * error was a missing network connection and [retryOnNetworkGain] is set.
 */
class RetryingFetchListener(
    private val infoStore: DownloadInfoStore,
    private val listener: CollectionEntity,
    private val retryOnNetworkGain: Boolean,
    private val maxAutoRetryAttempts: Int
) : DownloadTask.Listener {

    /**
     * Volatile so a cancel set on another thread is seen by the callback thread; once true, every
     * callback returns without storing or forwarding.
     */
    @Volatile
    var isCancelled = false

    override fun onError(download: Download, error: Error, throwable: Throwable?) {
        if (!isCancelled) {
            // A limit of -1 takes the maximum from download.T2() instead of the constructor value.
            val maxCount = if (maxAutoRetryAttempts == -1) download.T2() else maxAutoRetryAttempts
            val downloadInfo = download as DownloadInfo

            // This branch neither compares against nor advances N2(), so lost-connection failures
            // are queued again without using up retries.
            if (retryOnNetworkGain && downloadInfo.error == Error.NO_NETWORK_CONNECTION) {
                downloadInfo.x(Status.QUEUED)
                downloadInfo.k(DownloadDefaults.resetValue())
                infoStore.update(downloadInfo)

                listener.onQueued(download, true)
            } else if (downloadInfo.N2() < maxCount) {
                // Example: with a limit of 3, an N2() of 2 passes the check above and is queued
                // again, while an N2() of 3 falls to the FAILED branch below.
                downloadInfo.d(downloadInfo.N2() + 1)
                downloadInfo.x(Status.QUEUED)
                downloadInfo.k(DownloadDefaults.resetValue())
                infoStore.update(downloadInfo)
                listener.onQueued(download, true)
            } else {
                downloadInfo.x(Status.FAILED)
                infoStore.update(downloadInfo)

                // Only this branch forwards onError; both requeue branches report onQueued with
                // true instead.
                listener.onError(download, error, throwable)
            }
        }
    }

    override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
        if (!isCancelled) {
            listener.onProgress(download, etaInMilliSeconds, downloadedBytesPerSecond)
        }
    }

    override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {
        if (!isCancelled) {
            val downloadInfo = download as DownloadInfo
            downloadInfo.x(Status.DOWNLOADING)
            infoStore.update(downloadInfo)

            listener.onStarted(download, downloadBlocks, totalBlocks)
        }
    }

    override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int) {
        if (!isCancelled) {
            listener.onDownloadBlockUpdated(download, downloadBlock, totalBlocks)
        }
    }

    override fun onCompleted(download: Download) {
        if (!isCancelled) {
            val downloadInfo = download as DownloadInfo
            downloadInfo.x(Status.COMPLETED)
            infoStore.update(downloadInfo)

            listener.onCompleted(download)
        }
    }

    override fun onResumed(download: Download) {
        if (!isCancelled) {
            val downloadInfo = download as DownloadInfo
            downloadInfo.x(Status.DOWNLOADING)
            // Unlike the other status callbacks, this one forwards nothing to listener and writes
            // through infoStore.delete rather than update.
            infoStore.delete(downloadInfo)
        }
    }

    /**
     * Each read asks the store for a DownloadInfo through createDownloadInfo; nothing is held
     * here.
     */
    override val downloadInfo: DownloadInfo
        get() = infoStore.getDownloadInfo()
}
