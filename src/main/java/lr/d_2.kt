/*
 * A runnable task exposing a Download, a boolean query, T and k0 taking paused and cancelled
 * flags, and a listener setter. The nested listener gets callbacks with ETA and byte rate, block
 * lists or single blocks, and errors with an optional throwable.
 */
package lr

import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.database.DownloadInfo
import com.tonyodev.fetch2core.DownloadBlock

interface d_2 : Runnable {
    fun l0(): Download

    fun Z(): Boolean
    fun T(paused: Boolean)
    fun k0(cancelled: Boolean)
    fun L(listener: a_2)

    interface a_2 {
        fun D(): DownloadInfo
        fun b(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long)
        fun c(download: Download, blocks: List<DownloadBlock>, blockCount: Int)
        fun d(download: Download, block: DownloadBlock, blockCount: Int)
        fun e(download: Download)
        fun f(download: Download)
        fun a(download: Download, error: Error, throwable: Throwable?)
    }
}
