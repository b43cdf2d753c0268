/*
 * Wraps a CoreTransferManager to start device syncs and to fetch the device XML. Sync requests go
 * to manager.requestSync with a callback that logs each event and then passes it to the caller's
 * listener on the main thread through EventNotifier. performSync turns that callback into a
 * suspend call that returns the first event it receives. requestCalmeLin finds the
 * CalmeLinReadAgent among the upload destinations and uses its cache when allowed. Otherwise it
 * lists the device files, queues a download of the "GDXml" entry and waits on the agent. When a
 * step fails, a non-empty cached copy is returned instead of the error.
 */
package com.garmin.device.filetransfer.core

import com.garmin.device.filetransfer.core.agent.xml.CalmeLinReadAgent
import com.garmin.device.filetransfer.core.result.BatchTransferEvent
import com.garmin.device.filetransfer.core.result.BatchTransferEventDetails
import com.garmin.device.filetransfer.core.result.EventNotifier
import com.garmin.device.filetransfer.core.util.CoreTransferException
import com.garmin.device.filetransfer.core.util.DeviceNotConnectedException
import com.garmin.device.filetransfer.core.util.toFileMetadata
import app.transfer.events.FileTransferListener
import app.filetransfer.FileFilter
import app.filetransfer.ListFilesResult
import kotlinx.coroutines.supervisorScope
import app.filetransfer2.DeviceSyncSession2
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * This class is responsible for interactions with the device as part of the normal sync operations.
 */
class TransferManager internal constructor(private val manager: CoreTransferManager) : DeviceSyncSession2 {
    internal val connection get() = manager.device
    private val logger get() = manager.logger

    fun requestUserSync(options: SyncOptions, listener: ((BatchTransferEventDetails) -> Unit)?) {
        // If either uploadDataTypes or downloadDataTypes is set, the type is
        // CoreTransferManager.userInitiatedPreferred. Otherwise it is USER_INITIATED_GENERAL, and
        // that type is written into the options before the request.
        var type = when {
            options.uploadDataTypes != null || options.downloadDataTypes != null -> CoreTransferManager.userInitiatedPreferred
            else -> TransferType.USER_INITIATED_GENERAL
        }
        logger.info("requestUserSync($type)")
        manager.requestSync(options.withTransferType(type)) { status: BatchTransferEvent, e: CoreTransferException? ->
            var currentType = if (status == BatchTransferEvent.STARTED) transferType ?: TransferType.AUTOMATIC_ALLOWED else type
            if (type == currentType) {
                logger.info("requestUserSync($type) - $status - $e")
            } else {
                logger.info("requestUserSync($type) - $currentType - $status - $e")
            }
            // Events are still logged when listener is null; only the dispatch does nothing.
            EventNotifier.dispatchToMain {
                listener?.invoke(BatchTransferEventDetails(connection, currentType, status, e))
            }
        }
    }

    override fun resetSync() = manager.clearAgentQueue()

    override val transferType: TransferType? get() = manager.transferType

    /**
     * Unlike requestUserSync, the options are passed on unchanged. When listener is null, nothing
     * is dispatched to the main thread.
     */
    override fun requestBackgroundSync(options: SyncOptions, listener: ((BatchTransferEvent, CoreTransferException?) -> Unit)?) {
        manager.requestSync(options) { event: BatchTransferEvent, e: CoreTransferException? ->
            listener?.let {
                EventNotifier.dispatchToMain {
                    it(event, e)
                }
            }
        }
    }

    override suspend fun requestCalmeLin(preferCache: Boolean, listener: FileTransferListener?): Pair<ByteArray?, UUID?> {
        // Exceptions thrown by doRequestCalmeLin itself, including the fallback rethrows, still
        // reach the caller.
        return supervisorScope { doRequestCalmeLin(preferCache, listener) }
    }

    override suspend fun performSync(options: SyncOptions): BatchTransferEventDetails =
        suspendCoroutine { cont ->
            val resumed = AtomicBoolean(false)
            try {
                requestUserSync(options) { status -> if (resumed.compareAndSet(false, true)) cont.resume(status) }
            } catch (e: Exception) {
                // Covers exceptions thrown synchronously by requestUserSync, before any event has
                // resumed the coroutine.
                if (resumed.compareAndSet(false, true)) cont.resumeWithException(e)
            }
        }

    /**
     * Falls back to the cached device xml if there is one, otherwise rethrows [e].
     */
    private fun fallbackOrThrow(e: Exception, xmlBytes: ByteArray?, xmlId: UUID?): Pair<ByteArray?, UUID?> {
        logger.warn("${e.message} CacheAvailable:${xmlBytes !== null}")
        // A null or zero-length cache counts as no cache and rethrows e. A non-empty cache is
        // returned with its id, even when that id is null.
        if (xmlBytes === null || xmlBytes.isEmpty()) {
            throw e
        }
        return Pair(xmlBytes, xmlId)
    }

    private suspend fun doRequestCalmeLin(preferCache: Boolean, listener: FileTransferListener?): Pair<ByteArray?, UUID?> {
        val softManifestAgent =
            manager.helper.configuration.uploadDestinations.find {
                it is CalmeLinReadAgent
            } as? CalmeLinReadAgent
                ?: // Our Core transfer is reliant on the Agent set up, so we need it to retrieve the device xml
                throw CoreTransferException(CoreTransferFailure.AGENT_INTERNAL_ERROR, "CalmeLinReadAgent required to read device xml through TransferManager")
        // The agent is prepared for this connection before its cache is read or any transfer is
        // created.
        softManifestAgent.prepare(connection)

        val (calmeLinBytes, calmeLinId) = softManifestAgent.getCachedXml(connection)

        // With preferCache and a non-empty cache, the method returns without contacting the
        // device.
        if (preferCache && calmeLinBytes !== null && calmeLinBytes.isNotEmpty()) {
            return Pair(calmeLinBytes, calmeLinId)
        }

        // A missing transfer client for this connectionId becomes DeviceNotConnectedException,
        // which the fallback rethrows unless a cache exists.
        val tclient =
            manager.helper.getTransferForConnection(connection.connectionId)
                ?: return fallbackOrThrow(DeviceNotConnectedException(), calmeLinBytes, calmeLinId)

        var r: ListFilesResult
        try {
            r = tclient.listFiles(softManifestAgent.storage)
        } catch (e: Exception) {
            // A non-empty cache ends the method here. Otherwise the listing is retried once with
            // an empty FileFilter.
            logger.warn("listFiles failed: ${e.message} CacheAvailable:${calmeLinBytes !== null}")
            if (calmeLinBytes !== null && calmeLinBytes.isNotEmpty()) {
                // we probably have a valid xml in cache...
                return Pair(calmeLinBytes, calmeLinId)
            }
            // no cache to fall back on...hail Mary attempt with an empty filter
            try {
                r = tclient.listFiles(FileFilter(emptySet()))
            } catch (e: Exception) {
                // This point is reached only when the cache was null or empty, so the fallback
                // always throws the wrapped DEVICE_LIST_FILES_FAILED, with the original exception
                // as its cause.
                return fallbackOrThrow(CoreTransferException(CoreTransferFailure.DEVICE_LIST_FILES_FAILED, "Unable to lookup Device XML id: ${e.message}", e), calmeLinBytes, calmeLinId)
            }

        }
        if (r.files.isNotEmpty()) {
            // Only the first listed file whose dataType is "GDXml" is used.
            val f = r.files.find { it.dataType == "GDXml" }
            if (f !== null) {
                // The download is skipped only when the listed id equals the cached id and the
                // sizes agree. For example, 2048 cached bytes against a mutableTotalSize of 2048
                // returns the cache, while 2049 downloads again.
                val calmeLinMeta = f.toFileMetadata
                // if we have a cached xml that matches by id as well as by file size try to avoid the download
                if (calmeLinMeta.id == calmeLinId &&
                    calmeLinBytes !== null && calmeLinBytes.isNotEmpty() &&
                    calmeLinBytes.size.toLong() == calmeLinMeta.mutableTotalSize) {
                    logger.debug("Skipping xmlRead, $calmeLinId is already cached locally")
                    return Pair(calmeLinBytes, calmeLinId)
                }
                // queue the transfer, then wait for the deferred result
                val mergedOptions = softManifestAgent.createTransfer(calmeLinMeta, connection,
                        manager.getFileEvent(calmeLinMeta.id), listener)

                // The transfer is queued on the manager, and awaitXml then suspends until the
                // agent yields the XML. Any failure there falls back to the cache.
                manager.dispatchItem(mergedOptions)
                try {
                    return softManifestAgent.awaitXml(connection)
                } catch (e: Exception) {
                    return fallbackOrThrow(e, calmeLinBytes, calmeLinId)
                }
            }
        }
        // Reached when the listing is empty or has no GDXml entry.
        return fallbackOrThrow(CoreTransferException(CoreTransferFailure.DEVICE_LIST_FILES_FAILED, "XML file not in listing"), calmeLinBytes, calmeLinId)
    }
}
