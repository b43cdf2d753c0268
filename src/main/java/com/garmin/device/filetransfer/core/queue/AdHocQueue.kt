/*
 * Runs file transfers outside the batch, but only while the controller has a transfer for this
 * connection and the batch has no active type. add checks eligibility and hands runTransfer to a
 * shared SingleRunner through afterPrevious inside a launched coroutine. runTransfer either
 * executes an AbstractActiveTransfer, held in activeTransfer so interruptActive can terminate it,
 * or records the item as skipped. retryIfNeeded then decides whether to call the caller's
 * scheduleRetry. interruptReason is shared state: once set, later items are skipped until
 * clearStaleInterrupt empties it.
 */
package com.garmin.device.filetransfer.core.queue

import transfer.agent.AgentResult
import transfer.agent.TransferAgent
import com.garmin.device.filetransfer.core.CoreTransferFailure
import com.garmin.device.filetransfer.core.TransferType
import com.garmin.device.filetransfer.core.data.FileMetadata
import com.garmin.device.filetransfer.core.tasks.AbstractActiveTransfer
import com.garmin.device.filetransfer.core.tasks.FileEventNotifier
import com.garmin.device.filetransfer.core.util.CoreTransferException
import com.garmin.device.filetransfer.core.util.isAllowedByAgent
import com.garmin.device.filetransfer.core.util.logWarning
import com.garmin.util.coroutines.SingleRunner
import app.filetransfer2.TransferController
import app.filetransfer2.TypedTransfer
import gfdi.messaging.DeviceInfo
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory
import app.transfer.FileTransfer

class AdHocQueue(
    private val helper: TransferController,
    private val batch: TypedTransfer,
    private val device: DeviceInfo,
    private val coroutineScope: CoroutineScope,
    private val logDebug: Boolean = false,
    private val adHocAgentFunc: () -> TransferAgent? = { helper.configuration.getAdHocTransferAgent() }
) : AbstractActiveTransfer.QueueDelegate, TypedTransfer {

    // A null failure means nothing to handle; a failure with a null error means the item never ran
    // or ended without an exception.
    private data class AdHocOutcome(val item: FileTransfer, val failure: CoreTransferFailure?, val error: Throwable?) {
        companion object Factory {
            fun fromAgentResult(item: FileTransfer): AdHocOutcome = AdHocOutcome(item, item.result?.failure, item.result?.exception)
            /**
             * Failure prefers the exception's own CoreTransferFailure, then the item's result,
             * then AGENT_INTERNAL_ERROR; the error prefers the item's recorded exception over the
             * thrown one.
             */
            fun fromException(item: FileTransfer, ex: Throwable): AdHocOutcome = AdHocOutcome(item, (ex as? CoreTransferException)?.failure ?: item.result?.failure ?: CoreTransferFailure.AGENT_INTERNAL_ERROR, item.result?.exception ?: ex)
            /**
             * Failure details are kept only when the status reports willRetry; any other result
             * gives an empty outcome, so retryIfNeeded returns early.
             */
            fun fromResult(item: FileTransfer): AdHocOutcome = if (item.result?.status?.willRetry == true) fromAgentResult(item) else empty(item)
            fun skipped(item: FileTransfer): AdHocOutcome = AdHocOutcome(item, CoreTransferFailure.SKIPPED, null)
            private fun empty(item: FileTransfer): AdHocOutcome = AdHocOutcome(item, null, null)
        }

        override fun toString(): String = "failure=" + (failure ?: "none") + ", ex=" + error?.message
    }

    private val logger = LoggerFactory.getLogger("CFT#AdHocQueue@${device.connectionId}")
    private val fileEventNotifier = FileEventNotifier.DefaultDelegate(device, this, logger, "notifyFileEventAdHoc")
    private val runner = SingleRunner()
    private val activeTransfer = AtomicReference<AbstractActiveTransfer?>(null)
    private val interruptReason = AtomicReference<String?>(null)

    // Null whenever no ad hoc item is executing, including between items.
    override val transferType: TransferType? get() = activeTransfer.get()?.item?.type

    // A true return means the item was queued, not that it finished; add does not wait for the
    // transfer.
    fun add(item: FileTransfer, scheduleRetry: (item: FileTransfer) -> Unit): Boolean {
        if (!isEligibleForAdHoc(item)) return false

        // Without this, an interruption left from earlier would make runTransfer skip this new
        // item.
        if (isDeviceReady()) clearStaleInterrupt()

        coroutineScope.launch {
            runner.afterPrevious { runTransfer(item, scheduleRetry) }
        }

        return true
    }

    // Gives false when no ad hoc agent is configured.
    private fun agentAccepts(metadata: FileMetadata) = adHocAgentFunc()?.let { it.isAllowedByAgent(device, metadata) } ?: false

    fun clearStaleInterrupt() {
        interruptReason.getAndSet(null)?.let { logger.debug("Clear stale interrupt: $it") }
    }

    private suspend fun runTransfer(item: FileTransfer, scheduleRetry: (item: FileTransfer) -> Unit) {
        // Readiness and interruption are checked again here because either can change between add
        // and the moment this item runs.
        val outcome = if (isDeviceReady() && !hasInterruptReason()) {
            logger.info("Ad Hoc ${item.direction.shortName} started directly for ${item.id}")
            try {
                val transfer = AbstractActiveTransfer.create(helper, coroutineScope, device, item, this, fileEventNotifier)
                // Set before execute so interruptActive can find and terminate this transfer while
                // it runs.
                activeTransfer.set(transfer)
                if (logDebug) logger.debug("activeAdHoc=${transfer.id()}, ${transfer.item.type}")
                transfer.execute()
                AdHocOutcome.fromResult(item)
            } catch (e: Throwable) {
                AdHocOutcome.fromException(item, e)
            } finally {
                // Cleared in finally so a thrown failure also returns transferType to null.
                activeTransfer.set(null)
                if (logDebug) logger.debug("activeAdHoc=null")
            }
        } else AdHocOutcome.skipped(item)

        if (logDebug) logger.debug("$outcome")

        retryIfNeeded(outcome, scheduleRetry)
    }

    private fun retryIfNeeded(outcome: AdHocOutcome, scheduleRetry: (item: FileTransfer) -> Unit) {
        if (outcome.failure == null) {
            return
        }
        // Example: a skipped item has failure SKIPPED and a null error, so it is retried only if
        // the agent still accepts its metadata. A failed task whose status is null passes the
        // willRetry check, because null is not false.
        val (retry, reason) = when {
            // Retry if we couldn't start the task and the agent still accepts
            outcome.error == null && agentAccepts(outcome.item.metadata) -> true to "unable to start new item"
            // The agent is no longer interested, no point to retry
            outcome.error == null -> false to "no longer relevant to agent"
            // Agent accepts and either the result does not disable retry or a batch transfer is active
            agentAccepts(outcome.item.metadata) &&
                (outcome.item.result?.status?.willRetry != false || batch.transferType != null) -> true to "task failed: ${outcome.error.message}"
            // Agent disabled automatic retry
            else -> false to "task failed and agent disabled retry: ${outcome.error.message}"
        }

        // The lambda makes this a warning only when no retry happens.
        logger.logWarning("AdHocRetry=$retry ${outcome.item.id}: $reason", { !retry })

        // compareAndSet keeps the first reason; after a cancellation or interruption failure,
        // queued items are skipped until the reason is cleared.
        if (outcome.error is CancellationException || outcome.error is CoreTransferException && outcome.error.failure.isInterruption) {
            interruptReason.compareAndSet(null, "runTransfer")
        }

        if (retry) {
            scheduleRetry(outcome.item)
        }
    }

    // All four checks must hold, and the agent and device state are read fresh on each call.
    fun isEligibleForAdHoc(item: FileTransfer) =
            item.metadata.hasAdHocLatency() && item.type.priority <= 36 && agentAccepts(item.metadata) && isDeviceReady()

    // Example: an incoming type with priority 10 and an active item with priority 20 leaves the
    // active item running; a null type always terminates it. In both cases the interrupt reason is
    // set and the active transfer is returned; null means nothing was active.
    fun interruptActive(transferType: TransferType?, result: AgentResult = AgentResult.fromFailure(CoreTransferFailure.APP_INTERRUPTED)): AbstractActiveTransfer? {
        activeTransfer.get()?.let { active ->
            interruptReason.set("interruptCurrentItem")
            if (transferType != null && transferType.priority < active.item.type.priority) {
                logger.debug("wait for higher priority Ad Hoc item ${active.id()}")
            } else {
                onResult(active.item, result)
                active.terminate(true, result.failure)
                logger.debug("cancel active Ad Hoc item ${active.id()} ${result.failure}")
            }
            return active
        }
        return null
    }

    fun hasInterruptReason() = interruptReason.get() != null

    // A running batch transfer blocks ad hoc work.
    private fun isDeviceReady() = helper.getTransferForConnection(device.connectionId) != null && batch.transferType == null
}
