// Stand-in for the Fetch download library's engine (the app names it fetch.ExploreFetch); the library is not served
// by Maven Central. It keeps the enqueued downloads in memory, runs up to the configured number at once on worker
// threads, streams each response body from the configured Downloader into its file, checks the file's hash, retries
// a failed download as configured, and tells the listeners about every change on the main thread.
package fetch

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.EnqueueAction
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2.database.DownloadInfo
import com.tonyodev.fetch2core.DownloadBlock
import com.tonyodev.fetch2core.Downloader
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import rr.l_2

class ExploreFetch private constructor(private val config: ExploreFetchConfig) {
    private val lock = Any()
    /**
     * Downloads live only in memory here, so they are gone when the process ends, unlike Fetch,
     * which stores them in a database and restores them.
     */
    private val downloads = LinkedHashMap<Int, DownloadInfo>()
    private val running = HashMap<Int, Future<*>>()
    private val listeners = LinkedHashSet<FetchListener>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val executor: ExecutorService = Executors.newFixedThreadPool(config.concurrentLimit)
    @Volatile
    private var closed = false

    fun addListener(listener: FetchListener) {
        synchronized(lock) { listeners.add(listener) }
    }

    fun removeListener(listener: FetchListener) {
        synchronized(lock) { listeners.remove(listener) }
    }

    /** Adds the requests; [callback] gets each request with Error.NONE or the reason it was not added. */
    fun enqueue(requests: List<Request>, callback: (List<Pair<Request, Error>>) -> Unit) {
        val results = requests.map { request ->
            synchronized(lock) {
                val existing = downloads[request.id]
                if (existing != null && request.enqueueAction == EnqueueAction.DO_NOT_ENQUEUE_IF_EXISTING) {
                    return@map request to Error.REQUEST_ALREADY_EXIST
                }
                // Any enqueue action other than DO_NOT_ENQUEUE_IF_EXISTING replaces the existing
                // download here; Fetch, for INCREMENT_FILE_NAME, keeps it and downloads into a
                // file with a numbered name instead.
                existing?.let { stop(it.id) }
                val info = DownloadInfo.from(request, NAMESPACE)
                info.x(Status.ADDED)
                downloads[info.id] = info
                notify { it.onAdded(info) }
                if (request.downloadOnEnqueue && config.autoStart) queue(info)
                request to Error.NONE
            }
        }
        mainHandler.post { callback(results) }
    }

    fun getDownloadsInGroup(group: Int, callback: (List<Download>) -> Unit) {
        val inGroup = synchronized(lock) { downloads.values.filter { it.group == group } }
        mainHandler.post { callback(ArrayList<Download>(inGroup)) }
    }

    fun pauseGroup(group: Int) = changeGroup(group) { info ->
        if (info.status == Status.QUEUED || info.status == Status.DOWNLOADING || info.status == Status.ADDED) {
            stop(info.id)
            info.x(Status.PAUSED)
            notify { it.onPaused(info) }
        }
    }

    fun resumeGroup(group: Int) = changeGroup(group) { info ->
        if (info.status == Status.PAUSED) {
            notify { it.onResumed(info) }
            queue(info)
        }
    }

    fun cancelGroup(group: Int, onSuccess: (List<Download>) -> Unit, onError: (Error) -> Unit) {
        val cancelled = changeGroup(group) { info ->
            if (info.status != Status.COMPLETED && info.status != Status.CANCELLED) {
                stop(info.id)
                info.x(Status.CANCELLED)
                notify { it.onCancelled(info) }
            }
        }
        mainHandler.post { onSuccess(cancelled) }
    }

    /** Forgets the group's downloads and keeps their files. */
    fun removeGroup(group: Int) = changeGroup(group) { info ->
        stop(info.id)
        downloads.remove(info.id)
        info.x(Status.REMOVED)
        notify { it.onRemoved(info) }
    }

    /** Forgets the group's downloads and deletes their files. */
    fun deleteGroup(group: Int) = changeGroup(group) { info ->
        stop(info.id)
        downloads.remove(info.id)
        File(info.file).delete()
        info.x(Status.DELETED)
        notify { it.onDeleted(info) }
    }

    /** Tells [callback], on the main thread, whether a download is queued or running (or only added, if asked). */
    fun hasActiveDownloads(includeAddedDownloads: Boolean, callback: (Boolean) -> Unit) {
        val active = synchronized(lock) {
            downloads.values.any {
                it.status == Status.QUEUED || it.status == Status.DOWNLOADING ||
                    (includeAddedDownloads && it.status == Status.ADDED)
            }
        }
        mainHandler.post { callback(active) }
    }

    fun removeAllWithStatus(status: Status) {
        synchronized(lock) {
            downloads.values.filter { it.status == status }.forEach { info ->
                stop(info.id)
                downloads.remove(info.id)
                info.x(Status.REMOVED)
                notify { it.onRemoved(info) }
            }
        }
    }

    fun close() {
        synchronized(lock) {
            closed = true
            running.keys.toList().forEach { stop(it) }
            listeners.clear()
        }
        executor.shutdownNow()
    }

    private fun changeGroup(group: Int, change: (DownloadInfo) -> Unit): List<Download> = synchronized(lock) {
        val inGroup = downloads.values.filter { it.group == group }
        inGroup.forEach(change)
        inGroup
    }

    private fun queue(info: DownloadInfo) {
        if (closed) return
        info.x(Status.QUEUED)
        // This always reports not waiting on the network and never calls onWaitingNetwork, because
        // the configured network type is not checked; Fetch holds a download until an allowed
        // network is present.
        notify { it.onQueued(info, false) }
        running[info.id] = executor.submit { run(info) }
    }

    private fun stop(id: Int) {
        running.remove(id)?.cancel(true)
    }

    private fun isStopped(info: DownloadInfo): Boolean =
            closed || Thread.currentThread().isInterrupted || synchronized(lock) { info.status != Status.DOWNLOADING || downloads[info.id] !== info }

    private fun run(info: DownloadInfo) {
        val downloader = config.downloader ?: return fail(info, Error.UNKNOWN, IllegalStateException("no downloader"))
        synchronized(lock) {
            if (info.status != Status.QUEUED || downloads[info.id] !== info) return
            info.x(Status.DOWNLOADING)
            info.k(Error.NONE)
        }
        val request = Downloader.b_2(info.id, info.url, info.headers, info.file, info.extras)
        val monitor = object : l_2 {
            override val isInterrupted: Boolean get() = isStopped(info)
        }
        // Each file is one block from start to end, whatever the downloader's o0 and X2 would
        // choose; Fetch can split a download into parallel parts.
        notify { it.onStarted(info, listOf(DownloadBlock(info.id, 0, 0, info.total, 0)), 1) }
        try {
            val response = downloader.L1(request, monitor)
            if (isStopped(info)) {
                response?.let { downloader.i0(it) }
                return
            }
            if (response == null || !response.isSuccessful || response.byteStream == null) {
                response?.let { downloader.i0(it) }
                return fail(info, if (response?.code == 404) Error.HTTP_NOT_FOUND else Error.REQUEST_NOT_SUCCESSFUL, null)
            }
            info.total = response.contentLength
            // Every start, resume or retry begins again from byte zero and overwrites the file;
            // Fetch resumes from the bytes already downloaded.
            info.downloaded = 0
            val file = File(info.file)
            file.parentFile?.mkdirs()
            val buffer = ByteArray(downloader.F0(request).coerceAtLeast(1024))
            val started = System.currentTimeMillis()
            var lastReport = started
            try {
                FileOutputStream(file, false).use { output ->
                    val input = response.byteStream
                    while (!isStopped(info)) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        info.downloaded += read
                        val now = System.currentTimeMillis()
                        if (now - lastReport >= config.updateIntervalMillis) {
                            lastReport = now
                            val bytesPerSecond = info.downloaded * 1000 / (now - started).coerceAtLeast(1)
                            val eta = if (info.total > 0 && bytesPerSecond > 0) (info.total - info.downloaded) * 1000 / bytesPerSecond else -1
                            notify { it.onProgress(info, eta, bytesPerSecond) }
                        }
                    }
                }
            } finally {
                downloader.i0(response)
            }
            if (isStopped(info)) return
            if (info.total < 0) info.total = info.downloaded
            if (!downloader.X(request, response.hash)) return fail(info, Error.INVALID_CONTENT_HASH, null)
            synchronized(lock) {
                if (info.status != Status.DOWNLOADING) return
                info.x(Status.COMPLETED)
                running.remove(info.id)
            }
            notify { it.onCompleted(info) }
        } catch (e: InterruptedException) {
            // paused, cancelled or removed while running; the status was set by that call
        } catch (e: java.net.UnknownHostException) {
            fail(info, Error.UNKNOWN_HOST, e)
        } catch (e: java.net.SocketTimeoutException) {
            fail(info, Error.CONNECTION_TIMED_OUT, e)
        } catch (e: java.io.IOException) {
            if (!isStopped(info)) fail(info, Error.FILE_NOT_CREATED.takeIf { File(info.file).parentFile?.canWrite() == false } ?: Error.UNKNOWN, e)
        }
    }

    private fun fail(info: DownloadInfo, error: Error, throwable: Throwable?) {
        if (config.loggingEnabled) Log.w(TAG, "download ${info.id} failed: $error", throwable)
        synchronized(lock) {
            running.remove(info.id)
            if (downloads[info.id] !== info) return
            info.k(error)
            if (config.autoRetry && info.N2() < config.retryCount) {
                info.d(info.N2() + 1)
                queue(info)
                return
            }
            info.x(Status.FAILED)
        }
        error.throwable = throwable
        notify { it.onError(info, error, throwable) }
    }

    private fun notify(event: (FetchListener) -> Unit) {
        val current = synchronized(lock) { listeners.toList() }
        mainHandler.post { current.forEach(event) }
    }

    companion object {
        private const val TAG = "ExploreFetch"
        /**
         * One fixed namespace serves every download; Fetch takes it from the configuration.
         */
        private const val NAMESPACE = "ExploreFetch"

        @JvmStatic
        fun create(config: ExploreFetchConfig): ExploreFetch = ExploreFetch(config)
    }
}
