/*
 * Downloads the content at a URL into a local file once, then serves that file through a local
 * file data source. startDownload checks the file against the expected total size and deletes it
 * if the lengths disagree. It then starts at most one download coroutine, tracked by an atomic
 * deferred that load awaits. Download errors become CoreTransferException types through
 * convertToCoreTransferException. close releases the reader, deletes the file and cancels the
 * scope.
 */
package com.garmin.device.filetransfer.core.data

import com.garmin.android.lib.networking.exceptions.NoNetworkException
import com.garmin.device.filetransfer.core.CoreTransferFailure
import com.garmin.device.filetransfer.core.util.CoreTransferException
import com.garmin.device.filetransfer.core.util.CoreTransferUtil
import com.garmin.device.filetransfer.core.util.UrlSourceException
import com.garmin.sync.gc.SyncDownloadFailure
import com.garmin.sync.gc.exception.ServerException
import com.garmin.util.io.LocalFileDataSource
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import gfdi.messaging.DeviceInfo
import status.StatusInterpreter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.net.URLConnection
import java.nio.channels.Channels
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

open class UrlDataSource private constructor(
    private val file: File,
    val metadata: FileMetadata,
    val url: String,
) : DefaultFileDataSource({ LocalFileDataSource(file) }) {
    // Every download coroutine runs in this scope, so cancelling it in close stops any download
    // still running.
    private val coroutineScope = CoroutineScope(CoroutineName(UrlDataSource::class.simpleName!!))

    constructor(
        deviceInfo: DeviceInfo,
        metadata: FileMetadata,
        url: String,
    ) : this(
        file = CoreTransferUtil.getSourceFile(metadata, deviceInfo),
        metadata = metadata,
        url = url,
    )

    // With an empty url, doDownload does nothing, so this form only serves whatever the file
    // already holds.
    constructor(
        file: File,
        metadata: FileMetadata,
    ) : this(file, metadata, "")

    @Synchronized
    @Throws(IOException::class)
    public override fun close() {
        super.close()
        // The file is deleted only after the parent has closed its reader on it.
        file.delete()
        coroutineScope.cancel()
    }

    // Known network and server failures get a specific failure type, a CoreTransferException
    // passes through unchanged, and anything else is logged and wrapped with this source's url.
    fun convertToCoreTransferException(e: Exception): CoreTransferException {
        return when (e) {
            is NoNetworkException ->
                CoreTransferException(
                    failure = CoreTransferFailure.NETWORK_UNAVAILABLE,
                    exceptionWithMessage = e,
                )
            is ServerException -> {
                if (e.failure == SyncDownloadFailure.NO_NETWORK_CONNECTIVITY) {
                    CoreTransferException(
                        failure = CoreTransferFailure.NETWORK_UNAVAILABLE,
                        exceptionWithMessage = e,
                    )
                } else if (!StatusInterpreter.isSyncConnectionStatusAvailable()) {
                    CoreTransferException(
                        failure = CoreTransferFailure.RESOURCE_UNAVAILABLE,
                        details = "SYNC Service is not available",
                        exceptionWithMessage = e,
                    )
                } else {
                    UrlSourceException(
                        exceptionWithSource = e,
                        details = "Failed doDownload with ${e.failure}",
                        id = e.id,
                        url = url,
                    )
                }
            }
            is CoreTransferException -> e
            else -> {
                LOGGER.error("Failed doDownload", e)

                UrlSourceException(
                    exceptionWithSource = e,
                    details = "Failed doDownload with unexpected exception: ${e.message}",
                    url = url,
                )
            }
        }
    }

    // Returns false when the file already has content or a download is still active, and true when
    // the tracked download has already finished or none is tracked.
    fun startDownload(): Boolean {
        // For example, metadata of 1000 bytes and a 400-byte file count as invalid, so the file is
        // deleted and the old job dropped to allow a fresh download.
        if (isInvalid()) {
            LOGGER.warn("Delete invalid file: Metadata(${metadata.mutableTotalSize}B), File(${file.length()})B")

            file.delete()
            job.set(null)
        }

        val size = file.length()

        if (size != 0L) return false

        // A cancelled earlier attempt is cleared. compareAndSet only removes that exact deferred,
        // so a new one set by another caller stays.
        job.get()?.let { if (it.isCancelled) job.compareAndSet(it, null) }
        val completableDeferred = CompletableDeferred<Unit>()

        // Only one caller installs its deferred. The others discard theirs and share the running
        // job.
        if (job.compareAndSet(null, completableDeferred)) {
            coroutineScope.launch {
                try {
                    doDownload(file)
                    completableDeferred.complete(Unit)
                } catch (e: Exception) {
                    // Without a known total size a partial file can't be detected later, so drop it
                    if (metadata.mutableTotalSize <= 0L && file.length() > 0L) {
                        LOGGER.warn("Failed download ${e.message}. Remove partial file(${file.length()}B)")
                        file.delete()
                    }
                    // This exception is rethrown to every caller awaiting the deferred in load.
                    completableDeferred.completeExceptionally(e)
                }
            }
        }

        return !(job.get()?.isActive ?: false)
    }

    @Throws(CoreTransferException::class)
    open suspend fun doDownload(file: File) {
        if (url.isNotEmpty()) {
            try {
                // FileOutputStream truncates the file on open, and the response body is copied
                // into it from position 0.
                Channels.newChannel(
                    (FirebasePerfUrlConnection.instrument(URL(url).openConnection()) as URLConnection).inputStream
                ).use { channel ->
                    FileOutputStream(file).use { it.channel.transferFrom(channel, 0, Long.MAX_VALUE) }
                }
            } catch (e: Exception) {
                throw convertToCoreTransferException(e)
            }
        }
    }

    // Holds the deferred of the current or last download, or null when none is tracked.
    private val job = AtomicReference(null as CompletableDeferred<Unit>?)

    override val size: Long get() = file.length()

    // A total size of 0 or less, or an empty file, never counts as invalid. Only a non-empty file
    // whose length differs from a known total does.
    open fun isInvalid() =
        metadata.mutableTotalSize > 0 && file.length() != 0L && file.length() != metadata.mutableTotalSize

    override suspend fun load() {
        try {
            startDownload()
            // No deferred is tracked only if startDownload returned early on a non-empty file, so
            // there is nothing to wait for.
            job.get()?.await()
        } catch (e: Exception) {
            // Failures from startDownload itself or from await that are not CoreTransferException
            // are logged and wrapped the same way as in convertToCoreTransferException.
            if (e !is CoreTransferException) {
                LOGGER.error("Failed doDownload", e)
                throw UrlSourceException(
                    exceptionWithSource = e,
                    details = "Failed doDownload with unexpected exception: ${e.message}",
                    url = url,
                )
            }
            throw e
        }
    }

    companion object {
        private val LOGGER = LoggerFactory.getLogger(UrlDataSource::class.java.simpleName)
    }
}
