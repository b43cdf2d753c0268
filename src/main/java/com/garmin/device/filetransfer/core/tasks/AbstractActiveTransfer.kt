/*
 * Runs one file transfer for one device inside a coroutine and reports how it ended. start
 * launches a job that calls execute, which runs the subclass's doExecute with a progress callback,
 * reports the result through the notifier, has the status responder answer the device, and then
 * cancels the batch when the result is missing or terminal. The read and write extension helpers
 * open a handle on the client, publish it in transferHandle, resume it and time it with
 * transferTimer. Their retry variants ask TransferFailureClassifier whether to restart from zero
 * or without compression. terminate, updatePriority and createResultReport act from outside on
 * that same handle and timer, and the companion picks the upload or download subclass by
 * direction.
 */
package com.garmin.device.filetransfer.core.tasks

import app.filetransfer.FileTransferClient
import app.filetransfer.TransferHandle
import com.garmin.device.filetransfer.FileTransferException
import com.garmin.device.filetransfer.core.CoreTransferFailure
import com.garmin.device.filetransfer.core.CoreTransferManager
import com.garmin.device.filetransfer.core.agent.AgentResultStatus
import com.garmin.device.filetransfer.core.data.TransferDirection
import com.garmin.device.filetransfer.core.result.FileTransferEvent
import com.garmin.device.filetransfer.core.util.CoreTransferException
import com.garmin.device.filetransfer.core.util.DeviceNotConnectedException
import com.garmin.device.filetransfer.core.util.deviceKey
import app.filetransfer2.TransferController
import gfdi.messaging.DeviceInfo
import app.transfer2.TransferItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import app.transfer.events.FileTransferDetails
import transfer.agent.AgentResult
import filetransfer2.TransferFailureClassifier
import filetransfer2.TransferTimer
import app.transfer.FileTransfer
import app.transfer.setProgressBytes
import java.io.IOException
import java.util.UUID
import java.util.concurrent.CancellationException

/**
 * Dispatches and tracks a single transfer item for a device.
 */
abstract class AbstractActiveTransfer {
    /** Shared access to transfer instructions */
    interface QueueDelegate {
        /**
         * Yields null when the item is not a TransferItem and Unit once the item has taken the
         * result, so a caller can tell whether anything was updated.
         */
        fun onResult(item: FileTransfer, result: AgentResult): Unit? {
            // Only items that track their own result are updated
            return (item as? TransferItem)?.updateResult(result)
        }

        /**
         * Check if we should yield to a higher priority transfer
         */
        fun shouldYield(priority: Int, id: UUID): Boolean {
            // By default a transfer is never asked to yield, whatever its priority or id.
            return false
        }

        /**
         * Check if we have a preference over which priority to use
         */
        fun requestedPriority(item: FileTransfer): Int? = null
    }

    protected val controller: TransferController
    val scope: CoroutineScope
    val item: FileTransfer

    // The job running the current transfer
    private var job: Job? = null
    /**
     * Written only by read and write, so after a retry it holds the handle of the latest attempt;
     * it stays null until the first attempt opens one.
     */
    var transferHandle: TransferHandle? = null
        private set
    private val queueDelegate: QueueDelegate
    val notifier: FileEventNotifier
    /**
     * Started by read and write and ended after resume or in handleError; it supplies the byte
     * count and duration for every report.
     */
    private val transferTimer: TransferTimer
    protected val device: DeviceInfo
    /**
     * Lazy so the tag is built from the device's connectionId on first use, after the constructor
     * has assigned device.
     */
    protected val logger: Logger by lazy {
        LoggerFactory.getLogger("CFT#ActiveTransfer@${device.connectionId}")
    }

    /**
     * Created on first use by execute or terminate, and both then share this one instance.
     */
    protected val transferStatusResponder by lazy {
        TransferStatusResponder(scope, queueDelegate)
    }

    /**
     * The notifier and timer are built here from the given delegate, item and the controller's
     * clock, so each transfer gets its own.
     */
    constructor(
        helper: TransferController,
        coroutineScope: CoroutineScope,
        device: DeviceInfo,
        item: FileTransfer,
        queueDelegate: QueueDelegate,
        notificationDelegate: FileEventNotifier.Delegate
    ) {
        this.controller = helper
        this.scope = coroutineScope
        this.device = device
        this.item = item
        this.queueDelegate = queueDelegate
        this.notifier = FileEventNotifier(notificationDelegate)
        this.transferTimer = TransferTimer(item, helper.clock)
    }

    /**
     * Performs the transfer, reporting progress through [progress]
     */
    @Throws(IOException::class)
    abstract suspend fun doExecute(progress: (Long, Long) -> Unit): AgentResult

    suspend fun execute() {
        // Each callback stores the sent byte count on the item, forwards sent and total to
        // listeners and passes sent to the timer as its offset.
        val progress = { sent: Long, total: Long ->
            item.setProgressBytes(sent)
            notifier.notifyProgress(item, sent, total)
            transferTimer.setInitialOffset(sent)
        }

        try {
            logger.info("execute start: ${item.id}")
            val result = doExecute(progress)
            // Both branches still report the result below; willRetry only decides whether it is
            // logged as a warning.
            if (!result.status.willRetry) {
                logger.info("execute complete: ${item.id} $result")
            } else {
                logger.warn("execute failed: ${item.id} $result")
            }

            notifier.notifyTaskResult(this, result)

        } catch (ex: CancellationException) {
            // Cancellation is rethrown so the coroutine ends here, without a report and without
            // asking the responder to answer.
            throw ex
        } catch (ex: Exception) {
            // Any other exception becomes an INTERNAL_ERROR result and is reported, so execution
            // still reaches the responder below.
            logger.error("execute unexpected failure: ${item.id}", ex)
            val exception = CoreTransferException(CoreTransferFailure.INTERNAL_ERROR, ex)
            val result = AgentResult.fromException(exception)
            notifier.notifyTaskResult(this, result)
        }

        // checkQueue is false only for a DEVICE_INTERRUPT cause; with no recorded result, null
        // differs from that cause, so checkQueue is true.
        transferStatusResponder.respond(
            handler = controller.getTransferForConnection(device.connectionId),
            item = item,
            checkQueue = item.result?.failure?.cause != CoreTransferFailure.Cause.DEVICE_INTERRUPT
        )

        val finalResult = item.result
        // The thrown cancellation is caught in start, which then skips postExecute and runs
        // onCancel.
        if (finalResult == null || finalResult.failure?.isTerminal == true) {
            // Stops the batch when no result was recorded or the failure ends it
            throw (CancellationException("Batch cancelled"))
        }
    }

    /**
     * Start and monitor the work
     */
    fun start(
        preExecute: suspend () -> Unit = { },
        postExecute: suspend () -> Unit = { },
        onCancel: () -> Unit = {}
    ): Job {
        // A second call on the same instance throws instead of launching another job; job is
        // assigned in also only after launch returns.
        if (job != null) {
            throw IllegalAccessException("ActiveTransfer has already been launched")
        }

        return scope.launch {
            // preExecute runs outside the try, so a cancellation raised there does not reach
            // onCancel.
            preExecute()
            try {
                execute()
                postExecute()
            } catch (ex: CancellationException) {
                onCancel()
            }
        }.also { job = it }
    }

    /**
     * Start the transfer and wait for it to complete.
     */
    suspend fun startAndAwait() {
        // Uses the no-op default hooks and suspends until the launched job finishes.
        val result = start()
        result.join()
    }

    /**
     * Reads the item, retrying when the classified failure allows a restart with a reset offset
     * or without compression.
     * @see read for parameter descriptions
     */
    @Throws(
        FileTransferException::class,
        DeviceNotConnectedException::class,
        IOException::class,
        IllegalAccessException::class
    )
    /**
     * A null receiver counts as a disconnected device and throws DeviceNotConnectedException.
     */
    suspend fun FileTransferClient?.readWithRetry(
        item: FileTransfer,
        progressListener: ((Long, Long) -> Unit)?,
        preferCompression: Boolean
    ) {
        try {
            // Used only in the log line; the actual start offset is chosen inside read.
            val initialOffset = item.sink?.size

            logger.debug("Start read for ${item.id} from offset $initialOffset")

            this?.read(
                item,
                progressListener,
                preferCompression
            ) ?: throw DeviceNotConnectedException()

        } catch (ex: FileTransferException) {
            // A null options value counts as neither resetting the offset nor disabling
            // compression, so the exception is rethrown.
            val options = TransferFailureClassifier.getRestartOptions(item, ex, logger)
            val nextCompression = if (options?.disableCompression != true) {
                preferCompression
            } else {
                false
            }

            if (options?.resetOffset == true) {
                item.sink?.reset()
            }

            // Example: with resetOffset true and disableCompression false, compression is
            // unchanged, so the else branch rereads once from zero. With preferCompression true
            // and both flags true, the sink is reset and compression changes, so the code reports
            // the compression failure and recurses with compression off.
            if (options?.resetOffset != true || nextCompression != preferCompression) {
                if (options?.disableCompression == true) {
                    compressionFailed(ex)
                    this?.readWithRetry(item, progressListener, nextCompression)
                        ?: throw DeviceNotConnectedException()
                } else {
                    throw ex
                }
            } else {
                // The explicit zero overrides the sink size, and this read is not wrapped in a
                // retry, so a second FileTransferException propagates.
                val initialOffset: Long = 0
                this?.read(item, progressListener, nextCompression, initialOffset)
                    ?: throw DeviceNotConnectedException()
            }

        }
    }

    /**
     * Read a transfer using the currently configured compression settings
     */
    @Throws(
        FileTransferException::class,
        DeviceNotConnectedException::class,
        IOException::class,
        IllegalAccessException::class
    )
    suspend fun FileTransferClient?.readWithConfig(
        item: FileTransfer,
        progressListener: ((Long, Long) -> Unit)?
    ) {
        // Compression is chosen per item from the controller's configuration for its metadata.
        readWithRetry(item, progressListener, controller.configuration.enableCompression(item.metadata))
    }

    /**
     * Begin resumable download from device. [transferHandle] can be used to await or cancel the
     * transfer operation.
     */
    @Throws(IllegalAccessException::class)
    suspend fun FileTransferClient.read(
        item: FileTransfer,
        progressListener: ((Long, Long) -> Unit)?,
        preferCompression: Boolean,
        offset: Long? = null
    ) {
        // Both a missing sink and a direction other than DEVICE_TO_PHONE are refused with
        // IllegalAccessException before anything is sent.
        val sink = item.sink ?: throw IllegalAccessException("Attempted to read a download item")
        if (item.direction != TransferDirection.DEVICE_TO_PHONE) {
            throw IllegalAccessException("Attempted to read a download item")
        }

        transferTimer.start()

        // Without an explicit offset the download resumes after what the sink already holds: a
        // sink of 4096 bytes resumes at offset 4096.
        val handle = downloadFile(
            fileId = item.metadata.id,
            priority = priority(),
            expectedSize = item.totalSize,
            offset = offset ?: sink.size,
            dataSink = sink,
            preferCompression = preferCompression
        )
        progressListener?.let { handle.setProgressListener(it) }
        // The handle is published before resume, so terminate and updatePriority, which read
        // transferHandle, can reach this attempt.
        transferHandle = handle
        handle.resume()

        // Reached only when resume returns normally; on an exception the end is marked only if
        // handleError is called.
        transferTimer.markEnd()
    }

    /**
     * Begin resumable upload to device. [transferHandle] can be used to await or cancel the
     * transfer operation.
     */
    @Throws(CoreTransferException::class, IllegalAccessException::class)
    suspend fun FileTransferClient.write(
        item: FileTransfer,
        progressListener: ((Long, Long) -> Unit)?,
        preferCompression: Boolean,
        allowResume: Boolean = true
    ) {
        // Both a missing data source and a direction other than PHONE_TO_DEVICE are refused with
        // IllegalAccessException.
        val dataSource = item.dataSource ?: throw IllegalAccessException("Attempted to write an upload item")
        if (item.direction != TransferDirection.PHONE_TO_DEVICE) {
            throw IllegalAccessException("Attempted to write an upload item")
        }

        // When resuming is not allowed, the partial file on the device is deleted first; a failed
        // delete is only logged, and the upload goes ahead.
        if (!allowResume) {
            try {
                deleteFile(item.metadata.id)
            } catch (ex: Exception) {
                logger.error("Failed to delete partially written file ${item.id}", ex)
            }
        }

        transferTimer.start()
        // Without a device path the upload is addressed by the metadata id; with a path it uses
        // the item id. If the path reads null on the second lookup, the upload is skipped with
        // SKIPPED.
        val handle = if (item.metadata.getPathOnDevice() == null) {
            uploadFile(
                fileId = item.metadata.id,
                dataType = item.dataType,
                priority = priority(),
                source = dataSource,
                preferCompression = preferCompression
            )
        } else {
            uploadFileToPath(
                fileId = item.id,
                path = item.metadata.getPathOnDevice()
                    ?: throw CoreTransferException(
                        CoreTransferFailure.SKIPPED,
                        "Path name not currently available"
                    ),
                priority = priority(),
                source = dataSource,
                preferCompression = preferCompression
            )
        }
        // The listener is attached and the handle published before resume, as in read.
        progressListener?.let { handle.setProgressListener(it) }
        transferHandle = handle
        handle.resume()

        transferTimer.markEnd()
    }

    /**
     * Writes the item, retrying when the classified failure allows a restart from the beginning
     * or without compression.
     */
    @Throws(FileTransferException::class, CoreTransferException::class, IllegalAccessException::class)
    suspend fun FileTransferClient?.writeWithRetry(
        item: FileTransfer,
        progressListener: ((Long, Long) -> Unit)?
    ) {
        // Compression is decided once here and reused by every retry below.
        val preferCompression =
            controller.configuration.enableCompression(item.metadata)

        try {
            this?.write(
                item,
                progressListener,
                preferCompression
            ) ?: throw DeviceNotConnectedException()
        } catch (ex: FileTransferException) {
            val options = TransferFailureClassifier.getRestartOptions(item, ex, logger)

            // When the offset is not reset, only a compression failure earns one more attempt,
            // which is uncompressed and still resumable; any other classification rethrows.
            if (options?.resetOffset != true) {
                if (options?.disableCompression == true) {
                    compressionFailed(ex)
                    this?.write(
                        item,
                        progressListener,
                        false
                    ) ?: throw DeviceNotConnectedException()
                } else {
                    throw ex
                }
            } else {
                // A reset keeps compression only when the configuration preferred it and the
                // classifier did not disable it. Progress drops to zero, and allowResume false
                // deletes the device file before the single retry.
                val nextCompression = options.disableCompression != true && preferCompression
                item.setProgressBytes(0)
                this?.write(
                    item,
                    progressListener,
                    nextCompression,
                    allowResume = false
                ) ?: throw DeviceNotConnectedException()
            }
        }
    }

    /**
     * Id of the transferred item
     */
    fun id(): UUID {
        return item.id
    }

    /**
     * Priority of the item's type
     */
    fun priority(): Int {
        // The same value is used for new handles and for updatePriority.
        return item.type.priority
    }

    /**
     * Await termination
     */
    suspend fun await() {
        try {
            // An unstarted transfer returns at once, and any exception from join is logged rather
            // than thrown.
            job?.join()
        } catch (ex: Exception) {
            logger.error("job for ${id()} completed with ${ex.message}")
        }
    }

    /**
     * Reports the result to the queue and builds the resulting transfer report
     */
    fun createResultReport(result: AgentResult, hasStarted: Boolean): FileTransferDetails {
        // The delegate gets the first chance to store the result on the item; the passed result is
        // used only when the item still holds none.
        queueDelegate.onResult(item, result)
        val finalResult = item.result ?: result
        val event = FileTransferEvent.toEvent(finalResult, hasStarted)

        return FileTransferDetails(
            device,
            item.type,
            item.metadata,
            event,
            finalResult,
            transferTimer.getTransferredBytes(),
            transferTimer.getDuration(),
            compressedTransferSize = transferHandle?.getBytesSent(),
            queuedDuration = item.queuedDuration(controller.clock)
        )
    }

    /**
     * Whether or not the job is working
     */
    fun hasRunningJob(): Boolean {
        // False both before start, when job is null, and after completion; true only while a
        // launched job is still running.
        return job?.isCompleted == false
    }

    /**
     * Kill and notify
     */
    fun terminate(notifyDevice: Boolean, failure: CoreTransferFailure?) {
        // The work runs in a new coroutine, so terminate returns before any cancellation has
        // happened.
        scope.launch {
            transferHandle?.let { handle ->
                // Wait for the transfer when the job is no longer running
                if (!hasRunningJob() && controller.getTransferForConnection(device.connectionId) != null) {
                    handle.awaitResult()
                }

                // Notify device if it is still connected
                if (notifyDevice) {
                    // The device is told only when asked and still connected; a failed cancel is
                    // logged and the local cancel below still runs.
                    controller.getTransferForConnection(device.connectionId)?.let { client ->
                        logger.info("Cancel ${id()} on device ${device.deviceKey}")
                        try {
                            client.cancelTransfer(id())
                        } catch (ex: Exception) {
                            logger.error("Cancel ${id()} failed: ${ex.message}")
                        }
                    }
                }
            }

            // The local handle is cancelled whether or not the device was notified.
            transferHandle?.cancel()

            // CONNECTION_LOST only stops the responder; REMOVED and INACTIVITY_TIMEOUT stop it and
            // call terminate2; CANCELLED_BY_APP calls terminate2 but leaves the responder; null
            // and other failures do nothing more.
            when (failure) {
                CoreTransferFailure.DEVICE_CONNECTION_LOST -> {
                    transferStatusResponder.cancel()
                }

                CoreTransferFailure.DEVICE_REMOVED,
                CoreTransferFailure.INACTIVITY_TIMEOUT -> {
                    transferStatusResponder.cancel()
                    terminate2(failure)
                }

                CoreTransferFailure.CANCELLED_BY_APP -> {
                    terminate2(failure)
                }

                else -> {}
            }
        }
    }

    /**
     * Empty hook that subclasses may override; it is reached only from terminate, for the three
     * failures routed to it.
     */
    protected open fun terminate2(failure: CoreTransferFailure) {

    }

    protected fun compressionFailed(ex: FileTransferException) {
        // Reports a FAILURE event whose result carries DEVICE_FAILED_TRANSFER with status
        // TREAT_AS_SUCCESS, sent just before the uncompressed retry; unlike createResultReport it
        // has no queued duration.
        val failedEvent = FileTransferDetails(
            device,
            item.type,
            item.metadata,
            FileTransferEvent.FAILURE,
            AgentResult.fromException(
                CoreTransferException(
                    CoreTransferFailure.DEVICE_FAILED_TRANSFER,
                    "Compression failed",
                    ex
                ),
                AgentResultStatus.TREAT_AS_SUCCESS
            ),
            transferTimer.getTransferredBytes(),
            transferTimer.getDuration(),
            compressedTransferSize = transferHandle?.getBytesSent()
        )

        notifier.finishFile(failedEvent)
    }

    /**
     * Update the priority for this transfer
     */
    fun updatePriority(): Job {
        // Sets the priority only when a handle exists and its priority differs from the item
        // type's; any failure is logged as a warning.
        return scope.launch {
            try {
                val newPriority = priority()
                if (transferHandle?.priority != newPriority) {
                    transferHandle?.setPriority(newPriority)
                }
            } catch (ex: Exception) {
                logger.warn("Failed to update priority ${item.id}", ex)
            }
        }
    }

    protected fun handleError(e: Exception): AgentResult {
        // Ends the timer before classification so that reports built from this result include the
        // failed attempt's duration.
        transferTimer.markEnd()

        return TransferFailureClassifier.handleTransferError(
            helper = controller,
            device = device,
            item = item,
            e = e,
            logger = logger
        )
    }

    companion object {
        fun create(
            helper: TransferController,
            coroutineScope: CoroutineScope,
            device: DeviceInfo,
            nextItem: FileTransfer,
            queueDelegate: QueueDelegate,
            notificationDelegate: FileEventNotifier.Delegate
        ): AbstractActiveTransfer {
            // Only PHONE_TO_DEVICE yields an upload; every other direction yields a download.
            return if (nextItem.direction == TransferDirection.PHONE_TO_DEVICE) {
                // Upload to the device
                WriteActiveTransfer(
                    helper,
                    coroutineScope,
                    device,
                    nextItem,
                    queueDelegate,
                    notificationDelegate
                )
            } else {
                // Download from the device
                ReadActiveTransfer(
                    helper,
                    coroutineScope,
                    device,
                    nextItem,
                    queueDelegate,
                    notificationDelegate
                )
            }
        }

        fun forManager(manager: CoreTransferManager, nextItem: FileTransfer): AbstractActiveTransfer {
            // The manager serves as both the queue delegate and the notification delegate, and it
            // supplies the controller, scope and device.
            val controller = manager.helper

            return create(
                controller,
                manager.scope,
                manager.device,
                nextItem,
                manager,
                manager
            )
        }
    }
}
