package com.garmin.device.multilink

import app.io.binary.DataSource
import app.io.binary.DataSource2
import com.garmin.device.multilink.reliable.MLRConnectionHelper
import com.garmin.util.coroutines.OperationQueue
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.guava.asDeferred
import kotlinx.coroutines.guava.asListenableFuture
import kotlinx.coroutines.guava.await
import multilink.MultiLinkChannel
import multilink.MultiLinkCommunicator
import multilink.MultiLinkListener
import multilink.MultiLinkUtils
import multilink.MultiLinkWriter
import multilink.ServiceInfo
import org.slf4j.LoggerFactory
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Implementation of [MultiLinkChannel] that allows sending data on the channel.
 *
 * @param info The MultiLink service info. Its handle is used for write operations.
 * @param communicator Connected device's [MultiLinkCommunicator] used to determine
 * the max MTU for writes.
 * @param writer Connected device's [MultiLinkWriter] used to write data on the channel.
 * @param reliableHelper A MultiLink reliable helper. Can be `null`.
 */
internal class MultiLinkServiceAgentImpl(
    connectionId: String,
    override val info: ServiceInfo,
    private val communicator: MultiLinkCommunicator,
    private val writer: MultiLinkWriter,
    private val reliableHelper: MLRConnectionHelper?,
    seedData: List<ByteArray>?,
) : MultiLinkChannel {
    /**
     * The tag combines the service name, this instance and the connection ID, so each agent's log
     * lines can be told apart.
     */
    internal val logger = LoggerFactory.getLogger(
        MultiLinkUtils.buildLogTag(
            "MultiLinkService",
            this@MultiLinkServiceAgentImpl,
            connectionId,
        ),
    )

    /**
     * Queue of operations that have been submitted on this service.
     */
    private val operationQueue = OperationQueue()

    /**
     * Primary future of the last write for [info].
     * Used to track when a write is completed.
     */
    private var primaryWriteFuture: Deferred<Void?>? = null

    /**
     * Secondary future of the last write for [info].
     * Used to track when a write is completed.
     */
    private var secondaryWriteFuture: Deferred<Void?>? = null

    /**
     * Lock used to ensure only one thread at a time touches [readyCallback]
     * or [pendingData]
     */
    private val lock = ByteArray(0)

    /**
     * Callback to be invoked when data is ready. `null` means there
     * is no callback available.
     */
    private var readyCallback: MultiLinkListener? = null

    /**
     * Data that should be replayed as soon as a [readyCallback] is registered
     */
    private var pendingData: MutableList<ByteArray>? =
        if (seedData != null) ArrayList(seedData) else ArrayList<ByteArray>()

    /**
     * Single-threaded [ExecutorService] that is used to dispatch
     * messages to the delegate.
     */
    private var executor: ExecutorService = Executors.newSingleThreadExecutor()

    suspend fun close() {
        // Cancel pending work
        release()
        try {
            // Errors from closing the handle are logged and not rethrown, because the local
            // release has already happened.
            communicator.closeHandle(info.serviceId, info.handle).await()
        } catch (e: Exception) {
            logger.error("Failure closing service " + info.serviceId, e)
        }
    }

    override fun setListener(callback: MultiLinkListener?) {
        synchronized(lock) {
            // Register the callback
            readyCallback = callback

            // Send any pending data
            val data = pendingData
            pendingData = null
            // Replay runs on the same single-threaded executor as dispatchData and is submitted
            // under the lock, so seeded and queued pages always reach the listener before any page
            // delivered later. A second call replays nothing, because pendingData is already null.
            executor.submit { replayData(data, callback, this@MultiLinkServiceAgentImpl) }
        }
    }

    /** The service info is fixed when the service registers, so there is nothing more to ask the device for. */
    override suspend fun requestInfo() {}

    override suspend fun sendWithProgress(
        data: DataSource2,
        progress: ((Long, Long) -> Unit)?,
    ) {
        if (data.size <= 0L) {
            return
        }

        // The queue runs writes one after another, so the primary and secondary futures belong to
        // only one write at a time.
        operationQueue.enqueue {
            if (info.isReliable) {
                writeReliable(data, progress)
            } else {
                writeUnReliable(data, progress)
            }
        }
    }

    /**
     * Performs reliable write operation on given ML service [info], with size equal to given [blockSize]
     * and asynchronously update the progress.
     *
     * @param data Data object to be written on the service.
     * @param blockSize Max block size for a single transaction.
     * @param offset Pointer to the current position for writing the [data]
     * @param progress A callback to update the progress at completion of this reliable write transaction
     *
     * @return A [Deferred] to track the completion of this MLR write transaction
     */
    private fun writeReliableBlock(
        data: DataSource,
        blockSize: Int,
        offset: Long,
        progress: ((Long, Long) -> Unit)?,
    ): Deferred<Void> {
        // MLR requires a byte array to send on the channel
        var bs = ByteArray(blockSize)
        val read = data.readInto(bs, 0, blockSize)
        // Re-allocate to exact size if this isn't a full block
        if (read != bs.size) {
            // For example, a 4096 block with only 1000 bytes left becomes a 1000-byte array, so no
            // trailing zeros are sent.
            bs = bs.copyOf(read)
        }
        try {
            val future = reliableHelper!!.sendDataBlob(info.handle, bs)
            // This callback only reports progress and logs. A failed send reaches the caller
            // through the awaited Deferred.
            Futures.addCallback(
                future,
                ReliableWriteCallback(progress, offset, read, data, this@MultiLinkServiceAgentImpl),
                MoreExecutors.directExecutor(),
            )
            return future.asDeferred()
        } catch (e: Exception) {
            if (e !is MultiLinkException) {
                throw MultiLinkException("Failed reliable write", e)
            } else throw e
        }
    }

    private val blockSize: Int
        get() {
            // Maximum block size
            val maxSize = 4096

            // Adjust the block size according to the MTU. Use the multiple of the MTU
            // that will fill up the block size without going over.
            val mtu = communicator.getMaxPacketSize(true)
            // For example, an MTU of 244 gives 16 blocks of 3904 bytes. An MTU of 3000 gives 1,
            // and one above 4096 gives 0; both use the MTU itself, which can exceed 4096.
            val blocks = maxSize / mtu
            return if (blocks == 0 || blocks == 1) {
                // The MTU doesn't fit more than once in the block size. Use the MTU
                mtu
            } else {
                // Use multiple of the MTU
                blocks * mtu
            }
        }

    /**
     * Writes the data to the service asynchronously.
     *
     * @param data Data object to be written on the service.
     *
     * @return A [ListenableFuture] that completes when the write is done.
     */
    fun legacyWrite(data: DataSource): ListenableFuture<Void?> = GlobalScope
        .async {
            sendData(data)
            null
        }.asListenableFuture()

    fun deliverData(data: ByteArray) {
        synchronized(lock) {
            val callback = readyCallback
            if (callback != null) {
                // Callback is registered, send the data
                executor.submit { dispatchData(callback, this@MultiLinkServiceAgentImpl, data) }
            } else {
                // No callback is set yet. Queue up the data
                // to send once one is registered
                if (pendingData == null) {
                    pendingData = mutableListOf(data)
                } else {
                    pendingData!!.add(data)
                }

                // Throw away old data to prevent OOM
                if (pendingData != null) {
                    // At least one page is always kept, even if it is over 1024 bytes. Oldest
                    // pages are dropped first: pages of 600, 600 and 600 bytes (1800 in total)
                    // lose two pages, leaving 600.
                    while (pendingData!!.size > 1) {
                        var size = 0
                        for (b in pendingData!!) {
                            size += b.size
                        }
                        if (size <= 1024) {
                            break
                        } else {
                            val discarded = pendingData!!.removeFirstOrNull()
                            val discardedSize = discarded?.size ?: 0
                            logger.warn("Dropping " + discardedSize + " bytes from service ID " + info.serviceId)
                        }
                    }
                }
            }
        }
    }

    fun release() {
        // Cancel any pending operations
        operationQueue.close()

        // Cancel any current operations
        if (primaryWriteFuture != null) {
            // Operations are closed first, so no queued write can start and set a new future after
            // these are cancelled.
            primaryWriteFuture!!.cancel()
        }
        if (secondaryWriteFuture != null) {
            secondaryWriteFuture!!.cancel()
        }
        reliableHelper?.onCloseHandle(info.handle)

        // Let already queued deliveries finish, then stop the dispatch thread
        executor.shutdown()

        var removedCallback: MultiLinkListener? = null
        synchronized(lock) {
            if (readyCallback != null) {
                removedCallback = readyCallback
                readyCallback = null
            }
        }
        // onPageRemoved runs outside the lock, so listener code never runs while the lock is held.
        if (removedCallback != null) {
            removedCallback!!.onPageRemoved(info.serviceId)
        }
    }

    private suspend fun writeReliable(data: DataSource, progress: ((Long, Long) -> Unit)?) {
        if (reliableHelper == null) {
            logger.warn("Service is reliable, but reliable helper is null. Switching to unreliable write")
            writeUnReliable(data, progress)
            return
        }

        val blockSize = blockSize
        var offset = 0L
        // Futures from an earlier write belong to that write only
        primaryWriteFuture = null
        secondaryWriteFuture = null
        // Up to two blocks are in flight, alternating between the primary and secondary futures.
        // Each future is awaited before it is reused.
        while (data.hasDataAvailable) {
            // Wait for any pending writes
            if (primaryWriteFuture != null) {
                primaryWriteFuture!!.await()
            }

            // Write the block of data
            primaryWriteFuture = writeReliableBlock(data, blockSize, offset, progress)

            // Increment offset and break if we are done
            offset += blockSize.toLong()
            // offset advances by a full blockSize, even for a short final block. It only sets the
            // progress base for the next block.
            if (!data.hasDataAvailable) {
                break
            }

            // Wait for any pending writes
            if (secondaryWriteFuture != null) {
                secondaryWriteFuture!!.await()
            }

            // Write the block on this other future
            secondaryWriteFuture = writeReliableBlock(data, blockSize, offset, progress)

            // Increment offset
            offset += blockSize.toLong()
        }

        // Wait for these writes to finish before we consider the write done
        val future = primaryWriteFuture
        // Both futures are awaited, so a failure in either block makes the whole write fail.
        future?.await()
        val other = secondaryWriteFuture
        other?.await()
    }

    private suspend fun writeUnReliable(data: DataSource, progress: ((Long, Long) -> Unit)?) {
        // Copy chunks of data and write them until it's all written
        val maxSize = communicator.getMaxPacketSize(false)
        val bytes = ByteArray(maxSize + 1)
        // Byte 0 of each packet carries the handle, and the payload starts at index 1. With
        // maxSize 20 and 7 bytes read, an 8-byte packet is sent.
        bytes[0] = info.handle.toByte()
        var offset = 0L
        while (data.hasDataAvailable) {
            val read = data.readInto(bytes, 1, maxSize)
            var toWrite: ByteArray = bytes
            if (read != maxSize) {
                toWrite = toWrite.copyOf(read + 1)
            }
            try {
                // The shared buffer is refilled only after this await returns.
                writer.enqueue(info.handle, toWrite).await()
                offset += read.toLong()
                progress?.invoke(offset, data.size)
            } catch (e: Exception) {
                if (e !is MultiLinkException) {
                    throw MultiLinkException("Failed write", e)
                } else throw e
            }
        }
    }

    companion object {
        /**
         * Pass any pending data to thew delegate
         *
         * @param data     Pending data
         * @param delegate Delegate to receive the data
         */
        private fun replayData(
            data: List<ByteArray>?,
            delegate: MultiLinkListener?,
            impl: MultiLinkServiceAgentImpl,
        ) {
            if (data != null && delegate != null) {
                // Deliver each of the events in order if necessary
                for (`event` in data) {
                    delegate.onPageReceived(impl.info.serviceId, `event`)
                }
            }
        }

        private fun dispatchData(
            callback: MultiLinkListener,
            impl: MultiLinkServiceAgentImpl,
            data: ByteArray,
        ) {
            callback.onPageReceived(impl.info.serviceId, data)
        }
    }
}
