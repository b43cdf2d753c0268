package com.garmin.device.filetransfer

import app.filetransfer.TransferHandle
import app.filetransfer.TransferItemResponse
import app.filetransfer.toUuid
import com.garmin.proto.generated.GDIFileAccess
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet

/**
 * A live view of an active transfer
 */
internal class TransferTaskImpl(
    /** Name used as a prefix for log messages for this transfer */
    private val taskName: String,
    /** GUID of the file transfer */
    val fileId: UUID,
    initialPriority: Int,
    private val protoRequests: FileTransferProtoRequests,
    private val timeout: Long
) : TransferHandle {
    private val logger: Logger = LoggerFactory.getLogger("FT#${"TransferTask"}[$fileId]")

    private val listeners = CopyOnWriteArraySet<ProgressListener>()

    override fun setProgressListener(listener: ProgressListener) {
        // Adding a listener that is already registered has no effect. Apart from completeListener,
        // listeners are never removed.
        listeners.add(listener)
    }

    companion object {}
    /** Parent job/scope for all of the deferreds */
    private val job = Job()
    /** Scope to use when launching coroutines for this transfer */
    val scope = CoroutineScope(job + Dispatchers.Default + CoroutineName("TransferTask[$fileId]"))
    /** Deferred that completes with the transfer handle once setup is done */
    private val priorityResult = CompletableDeferred<Int>(parent = job)
    /** Deferred that completed when the transfer completes successfully or fails */
    private val transferResult = CompletableDeferred<Unit>(parent = job)
    /** Deferred that completes when the device reports the transfer status */
    private val statusResult = CompletableDeferred<Unit>(parent = job)
    /** Deferred that completes on the first progress update or when the transfer ends */
    private val completion = CompletableDeferred<Unit>(parent = job)

    /** A position to total progress listener that completes `completion` on the first progress update */
    private val completeListener = object : ProgressListener {
        override fun invoke(
            position: Long,
            total: Long
        ) {
            completion.complete(Unit)
            // only needed for the first update
            listeners.remove(this)
        }
    }

    init {
        // Registered at construction so that the very first progress update completes
        // `completion`.
        listeners.add(completeListener)
    }

    /** Lock object for managing internal state that may be modified on different threads */
    private val lock = byteArrayOf()

    /** Current priority of the transfer*/
    private var _priority: Int = initialPriority
        get() = synchronized(lock) { field }
        set(value) = synchronized(lock) { field = value }
    /**
     * Holds initialPriority until an update request succeeds.
     */
    override val priority: Int
        get() = _priority

    /** Current status of the transfer*/
    private var _currentStatus: Int? = null
        get() = synchronized(lock) { field }
        set(value) = synchronized(lock) { field = value }
    val currentStatus: Int?
        get() = _currentStatus

    /** Total size of the file transfer. Null if the size of the file is unknown to the app.*/
    private var _expectedSize: Long? = null
    override fun getBytesSent() = _expectedSize
    fun setExpectedSize(value: Long?) {
        _expectedSize = value
    }

    /**
     * Launches the transfer in [scope], cancels the scope when done and then calls [onComplete].
     * Failures are logged and fail all `Deferreds` of this transfer.
     */
    fun startTransfer(
        setup: suspend () -> TransferItemResponse,
        transfer: suspend (TransferItemResponse, onProgress: ProgressListener) -> Unit,
        onComplete: (() -> Unit)?
    ) {
        scope.launch {
            try {
                // Only setup failures and cancellation reach the catch below. Failures during the
                // transfer are reported through the deferreds instead.
                this@TransferTaskImpl.transfer(setup, transfer)
            } catch (e: Exception) {
                if (e.isExpectedFailure()) {
                    // Messages built by wrapException already start with the task name, for
                    // example "X failed: Error during setup" when taskName is "X".
                    val message = e.message
                    // avoid prefixing the task name twice
                    logger.warn(if (message != null && message.startsWith(taskName)) message else "$taskName $message")
                } else {
                    logger.error("$taskName failed", e)
                }
                failTransfer(wrapException(e, "$taskName failed"))
            } finally {
                // Cancelling the parent job also cancels every deferred that is still pending, so
                // no awaiter is left waiting once the coroutine ends. onComplete runs only after
                // that.
                scope.cancel()
                onComplete?.invoke()
            }
        }
    }

    /**
     * Executes and manages the transfer including any `Exceptions` that occur during the transfer.
     *
     * Setup failures are thrown; failures during the transfer fail the `Deferreds` instead, which are the public means for the client to get transfer and any status statuses.
     *
     * @param setup unique setup function for the type of transfer
     * @param transfer unique transfer function for the type of transfer
     */
    private suspend fun transfer(
        setup: suspend () -> TransferItemResponse,
        transfer: suspend (TransferItemResponse, onProgress: ProgressListener) -> Unit) {
        // complete the priority deferred and catch setup exceptions
        val transferItem = try {
            setup()
        } catch (e: Exception) {
            throw wrapException(e, "$taskName failed: Error during setup")
        }
        setCurrentStatus(transferItem.transferHandle)
        // If cancel() or failTransfer ran while setup was suspended, this throws before the
        // transfer starts instead of sending data for a cancelled task.
        scope.ensureActive()

        // complete the transfer deferred and catch transfer exceptions
        try {
            transfer.invoke(transferItem, this::onProgress)
            transferResult.complete(Unit)
            logger.debug("$taskName transfer completed ${currentStatus}")

        } catch (e: Exception) {
            if (e.isExpectedFailure()) {
                logger.warn("$taskName ${e.message}")
            } else {
                logger.error("$taskName transfer failed", e)
            }
            wrapException(e, "$taskName failed: Error ${e.message}").also {
                transferResult.completeExceptionally(it)
                // Only device-reported statuses fail statusResult here. Other transfer errors
                // still wait for the device status below.
                if (it is TransferStatusException) {
                    // fail the status deferred too, since it links to the transfer deferred
                    statusResult.completeExceptionally(it)
                }
            }
        }

        // complete the transfer status deferred
        try {
            // don't wait indefinitely for the status to be complete
            withTimeout(timeout) { statusResult.await() }
        } catch (e: TimeoutCancellationException) {
            logger.error("$taskName failed: device did not send status notification")
            // Failing statusResult with the timeout is what await() checks for when it prefers the
            // transfer exception.
            statusResult.completeExceptionally(e)
        } catch (e: Exception) {
            logger.error("$taskName failed", e)
        }

        // completes the completion deferred.
        completion.complete(Unit)
    }

    override suspend fun setPriority(newPriority: Int) {
        // The scope is inactive once the transfer has finished, failed or been cancelled.
        if (!scope.isActive) throw PriorityUpdateException("Priority update failed: Transfer is already complete")
        val handle = try {
            priorityResult.await()
        } catch (e: Exception) {
            logger.error("Update priority failed", e)
            throw PriorityUpdateException("Priority update failed: ${e.message}", e)
        }
        protoRequests.sendPriorityUpdateRequest(handle, newPriority)
        // The local priority changes only after the request was sent. If sending throws, the old
        // value is kept.
        applyPriority(newPriority)
    }

    /**
     * Both deferreds are awaited even when the transfer fails, so a status failure is never
     * missed.
     */
    override suspend fun resume() = awaitResult()

    override suspend fun awaitResult() {
        // Capture the exceptions from each completion-critical deferred
        var transferException: Exception? = null
        var statusException: Exception? = null
        try {
            transferResult.await()
        } catch (e: Exception) {
            transferException = e
        }
        try {
            statusResult.await()
        } catch (e: Exception) {
            statusException = e
        }

        // mark the transfer as finished
        completion.complete(Unit)

        // A status timeout only means the device sent no notification. If the transfer itself also
        // failed, that exception explains more and is thrown instead.
        if (statusException != null) {
            // the transfer exception is more informative when the device never sent a status
            if (transferException != null && statusException is TimeoutCancellationException) {
                throw transferException
            }
            // Status failures that are not FileTransferExceptions, such as a timeout or a
            // cancellation, are wrapped so callers only see FileTransferException.
            throw statusException as? FileTransferException ?: FileTransferException("Transfer error", statusException)
        }
        // the transfer failed but the device status was fine
        if (transferException != null) {
            throw transferException
        }
    }

    /**
     * Fails all `Deferreds` for this transfer with the supplied `Exception`
     * Used to notify clients of transfer status/errors not caused within the context of this `TransferTask`.
     */
    fun failTransfer(e: FileTransferException) {
        // completeExceptionally does nothing on a deferred that is already completed, so results
        // that were already delivered are kept. completion completes normally so that canCancel
        // returns rather than throwing.
        priorityResult.completeExceptionally(e)
        transferResult.completeExceptionally(e)
        statusResult.completeExceptionally(e)
        completion.complete(Unit)
        scope.cancel()
    }

    /**
     * Completes the `statusResult` deferred when the device reports no failure.
     * Fails the transfer for failure statuses reported by the device.
     *
     * @param transferStatus Sent by the device upon transfer completion or failure
     */
    fun onTransferStatus(transferStatus: GDIFileAccess.TransferStatusRequest) {
        if (transferStatus.hasFailureReason()) {
            val uid = if (transferStatus.hasUid()) transferStatus.uid.toUuid() else null
            val code = if (transferStatus.hasTransportErrorCode()) transferStatus.transportErrorCode else null
            val provider = if (transferStatus.hasTransportProviderId()) transferStatus.transportProviderId else null
            val status = if (transferStatus.hasTransportStatus()) transferStatus.transportStatus else null
            val statusMessage = "Transfer failed: uid=${uid}, status=${transferStatus.failureReason}, code=${code}, provider=${provider}, transportStatus=${status}"
            logger.error(statusMessage)
            // failTransfer cancels the scope, which also cancels a transfer that is still running.
            // The failure that follows in startTransfer calls failTransfer again, and that second
            // call changes nothing.
            failTransfer(TransferStatusException(transferStatus.failureReason, statusMessage))
        } else {
            // complete the deferred without throwing an exception
            statusResult.complete(Unit)
        }
    }

    /**
     * Exceptions that are typical for the context of the operation and/or usually a matter of prioritization (not failure)
     */
    private fun Exception.isExpectedFailure(): Boolean {
        if (this !is FileTransferException) return false
        // Results and reasons that are not listed fall through and count as unexpected.
        when (this) {
            is TransferCancelledException -> return true
            is ItemAccessException -> when (itemAccessResult) {
                GDIFileAccess.ItemAccessResult.ITEM_TYPE_NOT_SUPPORTED,
                GDIFileAccess.ItemAccessResult.UNKNOWN_ITEM,
                GDIFileAccess.ItemAccessResult.NO_AVAILABLE_RESOURCES,
                GDIFileAccess.ItemAccessResult.NO_SPACE -> {
                    return true
                }
                else -> {}
            }

            is TransferStatusException -> when (status) {
                GDIFileAccess.TransferStatusRequest.FailureReason.ITEM_DELETED,
                GDIFileAccess.TransferStatusRequest.FailureReason.HIGHER_PRIORITY_REQUEST_RECEIVED,
                GDIFileAccess.TransferStatusRequest.FailureReason.CANCELLED_BY_CLIENT,
                GDIFileAccess.TransferStatusRequest.FailureReason.CANCELLED_BY_DEVICE -> {
                    return true
                }
                else -> {}
            }
        }
        return false
    }

    private fun wrapException(ex: Exception, backupMessage: String) : FileTransferException {
        // A FileTransferException is passed on unchanged. Only one level of cause is checked
        // before a new exception is created.
        if (ex is FileTransferException) return ex
        val inner = ex.cause as? FileTransferException
        return if (inner != null) {
            // the exception was wrapped previously, just get to the root cause
            inner
        } else {
            // generate a new exception
            FileTransferException(backupMessage, ex)
        }
    }

    private fun onProgress(position: Long, total: Long) {
        // A listener that throws is logged and skipped, so the remaining listeners still run and
        // the transfer is not aborted.
        listeners.forEach {
            try {
                it.invoke(position, total)
            } catch (ex: Exception) {
                logger.error("Progress listener threw exception: ${ex.message}")
            }
        }
    }

    private fun setCurrentStatus(value: Int?) {
        _currentStatus = value
        // The transfer handle from setup is stored as the current status and also releases any
        // updatePriority call waiting for it. A null handle leaves priorityResult pending until
        // the scope is cancelled, which makes those waiters fail.
        if (value != null) priorityResult.complete(value)
    }


    private fun applyPriority(value: Int) {
        _priority = value
    }

    override fun cancel() {
        failTransfer(TransferCancelledException())
    }

    /**
     * Waits up to the timeout for the first progress update or the end of the transfer.
     * Returns null if neither happened in time.
     */
    suspend fun canCancel(): Unit? = withTimeoutOrNull(timeout) { completion.await() }
}
