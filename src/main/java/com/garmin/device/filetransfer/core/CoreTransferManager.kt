/*
 * Coordinates all file transfers for one connected device. It keeps a priority queue of pending
 * items, a single active batch transfer in an AtomicReference, and a TransferThrottle whose lock
 * serializes every decision about starting, interrupting and finishing work. Requests from
 * dispatchItem, requestSync, onFilesListed and device notifications enqueue items and then call
 * startNextItem. startNextItem takes the next item, may interrupt the running transfer, and starts
 * a new AbstractActiveTransfer. That transfer reports back through notifyStart, notifyProgress and
 * notifyEvent, and terminateBatch then either continues the batch or completes it with events and
 * a possible background retry. Asynchronous work runs on one supervisor scope, which close()
 * cancels after draining the queues.
 */
package com.garmin.device.filetransfer.core

import transfer.agent.DeviceHooks
import transfer.agent.TransferHandler
import transfer.agent.AgentResult
import app.protocol.CapabilityHandler
import com.garmin.device.filetransfer.core.agent.AgentQueueHelper
import com.garmin.device.filetransfer.core.agent.AgentResultStatus
import com.garmin.device.filetransfer.core.background.BackgroundTransferScheduler
import com.garmin.device.filetransfer.core.data.FileMetadata
import com.garmin.device.filetransfer.core.data.TransferDirection
import com.garmin.device.filetransfer.core.data.UrlDataSource
import com.garmin.device.filetransfer.core.queue.AdHocQueue
import com.garmin.device.filetransfer.core.result.BatchProgress
import com.garmin.device.filetransfer.core.result.BatchTransferEvent
import com.garmin.device.filetransfer.core.result.BatchTransferEventDetails
import com.garmin.device.filetransfer.core.result.EventNotifier
import com.garmin.device.filetransfer.core.result.FileTransferEvent
import com.garmin.device.filetransfer.core.result.SyncResultLogger
import com.garmin.device.filetransfer.core.tasks.AbstractActiveTransfer
import com.garmin.device.filetransfer.core.tasks.FileEventNotifier
import com.garmin.device.filetransfer.core.util.CoreTransferException
import com.garmin.device.filetransfer.core.util.CoreTransferUtil
import com.garmin.device.filetransfer.core.util.DeviceNotConnectedException
import com.garmin.device.filetransfer.core.util.getCompatibleTypes
import com.garmin.device.filetransfer.core.util.isDeviceDisconnected
import com.garmin.device.filetransfer.core.util.logMessage
import com.garmin.device.filetransfer.core.util.computeTransferPriority
import com.garmin.proto.generated.GDICore
import com.garmin.proto.generated.GDIFileAccess
import com.garmin.util.coroutines.ScheduledSingleRunner
import app.filetransfer2.TransferController
import app.filetransfer2.TransferThrottle
import gfdi.messaging.DeviceInfo
import app.transfer.events.FileTransferDetails
import app.transfer.events.FileTransferListener
import app.transfer.events.FileTransferProgress
import app.filetransfer.FileInfo
import app.filetransfer.FileTransferClient
import app.filetransfer.FlagsUpdateEvent
import app.filetransfer.ResourceUpdateEvent
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import clock.Clock
import app.transfer2.CoreTransferQueue
import app.transfer2.TransferItem
import app.transfer.FileTransfer
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.random.Random

/**
 * Manages the background queue of file transfers and other coordination of activity
 */
class CoreTransferManager internal constructor(
    override val device: DeviceInfo,
    val helper: TransferController,
    private val eventNotifier: EventNotifier,
    private val scheduler: BackgroundTransferScheduler
) : app.filetransfer.FileTransferListener, CoreTransferQueue.QueueConfig, AbstractActiveTransfer.QueueDelegate, FileEventNotifier.Delegate {

    /**
     * SupervisorJob keeps a failed child coroutine from cancelling its siblings. Once close()
     * cancels this scope, later launch calls on it no longer run.
     */
    val scope = CoroutineScope(Dispatchers.Default + SupervisorJob() + CoroutineName("CoreTransferManager"))

    /**
     * The connection id in the logger name keeps log lines of several devices apart.
     */
    val logger: Logger = LoggerFactory.getLogger("CFT#TransferManager@${device.connectionId}")
    /**
     * Receives each batch status change and each file event that dispatch, startBatch,
     * terminateBatch and completeBatch produce.
     */
    private val syncResultLogger = SyncResultLogger(helper.configuration, eventNotifier)

    val transferManager: TransferManager = TransferManager(this)
    /**
     * Its lock guards the combined state of activeTransfer, the queue and the batch. Java monitors
     * are reentrant, so the nested synchronized blocks below (startNextItem calling
     * updateUserVisiblePriority or interruptActiveTransfer) do not deadlock.
     */
    val batchState = TransferThrottle(helper, logger)
    /**
     * Holds at most one batch transfer. startNextItem sets it after starting the task;
     * terminateBatch and startNextItem clear it. Readers outside the lock, such as getFileEvent
     * and transferType, only see a snapshot.
     */
    var activeTransfer: AtomicReference<AbstractActiveTransfer?> = AtomicReference(null)

    /** Enqueue and manage order of pending transfers */
    val transferQueue = CoreTransferQueue(this)
    /**
     * Fills transferQueue with download items from the configured agents and launches its own work
     * on the shared scope.
     */
    private val agentQueue = AgentQueueHelper(transferQueue, device, helper, scope)

    /**
     * Built on first use, which can be cancelActiveItem, onResourceUpdated, startNextItem or
     * startBatch.
     */
    val adHocQueue: AdHocQueue by lazy { AdHocQueue(helper, this, device, scope) }

    /**
     * Used only by onResourceUpdated, which passes a 750 ms delay before calling startNextItem.
     */
    private val startNewItemScheduler: ScheduledSingleRunner<Unit> by lazy { ScheduledSingleRunner<Unit>(false, clock) }

    init {
        // Old files of this unit are deleted in the background, so this does not block
        // construction. It may overlap with the agent notifications that onDeviceAdded launches.
        scope.launch { CoreTransferUtil.deleteOldFiles(device.unitId) }

        onDeviceAdded()
    }

    /**
     * Finish the batch once the given transfer is done, unless an interrupted transfer
     * still has queued items of its batch to continue with
     * @param[transfer] the transfer that completed
     */
    private fun terminateBatch(transfer: AbstractActiveTransfer) {
        val item = transfer.item
        val exception = item.result?.exception
        // An app interruption does not end the batch while compatible items are still queued (see
        // hasPendingHigherPriority). The next item is started instead, and activeTransfer is left
        // for startNextItem to replace.
        if (item.result?.failure == CoreTransferFailure.APP_INTERRUPTED && hasPendingHigherPriority(item)) {
            logger.debug("transfer interrupted ${item.result?.failure} but more items available in current batch")
            scope.launch { startNextItem("continue after app interrupt") }
            return
        }

        logger.debug("transfer interrupted ${item.result?.failure} ending batch")
        // The throttle records the failure before the batch is closed, so its rejection state
        // reflects this transfer.
        if (exception != null) {
            batchState.onTransferFailed(item.type, exception)
        }

        // With an active batch, the normal completion path runs, falling back to the item's type
        // if the throttle has none. Otherwise the pending items are finished and reported as a
        // REJECTED batch instead.
        synchronized(batchState.lock) {
            if (batchState.isActive()) {
                completeBatch(batchState.currentType ?: item.type)
            } else {
                val type = item.type
                val (readyCount, failedFiles) = transferQueue.finishPendingItems()

                val details = BatchTransferEventDetails(
                    device, type, BatchTransferEvent.REJECTED, exception,
                    failedFiles, readyCount, fileTransferHandler != null
                )
                logger.warn("notifyRejectBatch($type): $details")
                eventNotifier.onBatchDetails(details)
                syncResultLogger.onStatusChange(details)
            }

            // Cleared in both branches, so the next startNextItem does not treat the finished
            // transfer as current.
            activeTransfer.set(null)
        }
    }

    /**
     * Update the priorities of queued items, downgrade the active transfer if affected
     * and return the next item to process
     */
    /** Writes a marker of the transfer flow to this manager's log. */
    fun logTransferMessage(message: String) {
        logger.debug(message)
    }

    /**
     * Recomputes agent priorities for the items that UpdatedItemsFilter selects and returns null
     * when none changed. If the active item is among them, its priority is lowered via
     * updatePriority. The next item is then taken, skipping the active id, and the throttle is
     * told the batch moves from the active type to the new item's type. startNextItem calls this
     * only for user-initiated items while the app is not visible.
     */
    private fun updateUserVisiblePriority(currentTask: AbstractActiveTransfer?): FileTransfer? {
        synchronized(batchState.lock) {
            val updatedItems = transferQueue.updateMatchingTypes(
                UpdatedItemsFilter,
                { item -> helper.configuration.getAgents(item.direction).computeTransferPriority(item.metadata, device) }
            )

            if (updatedItems.isEmpty()) {
                return null
            }

            if (currentTask != null && updatedItems.contains(currentTask.item)) {
                logger.info("Downgrading priority of transfer ${currentTask.item}")
                currentTask.updatePriority()
            }

            val nextItem = transferQueue.takeNextItem(activeId = currentTask?.id())
            if (currentTask != null && nextItem != null) {
                batchState.upgradeActive(currentTask.item.type, nextItem.type)
            }
            return nextItem
        }
    }

    /**
     * Handle when a new file transfer is requested while already in progress
     * @param[item] the new item if the user is re-requesting the same one
     */
    private fun rejectIfProcessing(item: FileTransfer?, listener: ((BatchTransferEvent, CoreTransferException?) -> Unit)?) {
        // Only notifies the listener, with a REJECTED event carrying SKIPPED; the queue and the
        // active transfer are untouched. When item is null, the log falls back to the batch type.
        synchronized(batchState.lock) {
            logger.debug("startNextItem: already processing ${item ?: batchState.currentType}")

            listener?.invoke(
                BatchTransferEvent.REJECTED, CoreTransferException(
                    CoreTransferFailure.SKIPPED,
                    "Sync is already running ${item?.id}"
                )
            )
        }
    }

    /**
     * Cancel the current file transfer
     * @param[reason] label for the event
     * @param[result] the result from the cancellation operation
     */
    private fun cancelActiveItem(reason: String, result: AgentResult) {
        // The result is stored in the queue before terminate, so terminateBatch and getFileEvent
        // see this failure rather than a generic one. The ad hoc queue is interrupted with the
        // same result whether or not a batch transfer was active.
        activeTransfer.get()?.let {
            logger.warn("$reason: cancelling active item ${it.id()}")
            transferQueue.setItemResult(it.id(), result)
            it.terminate(false, result.failure)
        }
        adHocQueue.interruptActive(null, result)
    }

    /**
     * Cancel a file transfer request
     * @param[fileId] id of the file to remove from the queue
     * @param[ex]     the failure reason for the transfer
     */
    fun cancelTransfer(fileId: UUID, ex: CoreTransferException) {
        // The no-retry result is written before removal, so an active transfer with this id
        // finishes with that result.
        logger.warn("cancelTransfer $fileId - ${ex.failure}")
        transferQueue.setItemResult(fileId, AgentResult.noRetryFromException(ex))

        val item = transferQueue.removeItem(fileId)

        // Removing the active item from the queue lets startNextItem reach its "current no longer
        // queued" branch and interrupt it. This is skipped when disconnected, because nothing
        // could start anyway.
        if (activeTransfer.get()?.id() == fileId) {
            if (fileTransferHandler != null && !ex.isDeviceDisconnected) {
                startNextItem("Active item cancelled")
            }
        } else if (item != null) {
            // A merely queued item only informs its own listener, using details built from the
            // item that now carries the cancel result. An unknown id produces nothing beyond the
            // log and setItemResult.
            item.progress?.onDetails(FileTransferDetails.fromItem(device, item, clock))
        }
    }

    /**
     * Disconnect the manager from the device and stop all pending work
     */
    fun close(reason: String?): Job {
        // Returns the shutdown Job so callers can wait for it. The order matters: agents are told
        // first, then the active and ad hoc transfers are stopped and awaited before the queue is
        // cleared and temp files deleted. Cancelling the scope comes last because this coroutine
        // itself runs on it.
        logger.info("close($reason)")
        return scope.launch {
            agents.forEach {
                try {
                    // Each agent is wrapped separately, so one failing agent does not stop the
                    // others from being notified.
                    it.onDeviceRemoved(device)
                } catch (ex: Exception) {
                    logger.warn("${it.name} failed onDeviceRemoved: ${ex.message}")
                }
            }

            val result = AgentResult.fromFailure(CoreTransferFailure.DEVICE_REMOVED, reason)
            var stoppedTransfer: AbstractActiveTransfer? = null
            activeTransfer.get()?.also {
                transferQueue.setItemResult(it.id(), result)
                stoppedTransfer = it
                it.terminate(false, result.failure)
                logger.info("close() stop active transfer")
            }
            // Captured in a local so the await happens after the also block. The queue is not
            // cleared while this transfer is still finishing.
            stoppedTransfer?.await()

            // Clear all pending work
            adHocQueue.interruptActive(null, result)?.await()
            transferQueue.clear()
            CoreTransferUtil.deleteTempFiles(device.unitId)
            scope.cancel("Manager closed")
        }
    }

    /**
     * Notify listeners that entire batch of file transfers is finished
     */
    private fun completeBatch(type: TransferType): Boolean {
        // Returns false without any event when the throttle has no active transfer to cancel;
        // finalizeLastItem then reports success to its listener itself. Otherwise the Builder
        // derives the batch event from the failed files and the configuration, and INTERRUPTED is
        // logged at warn level.
        synchronized(batchState.lock) {
            if (!batchState.cancelActiveTransfer()) {
                return false
            }

            val (readyCount, failedFiles) = transferQueue.finishPendingItems()
            val details = BatchTransferEventDetails.Builder.create(type, device, readyCount, fileTransferHandler != null)
                .updateFailures(failedFiles)
                .applyConfiguration(helper.configuration, logger)
                .build()

            when (details.event) {
                BatchTransferEvent.INTERRUPTED -> logger.warn("notifyCompleteBatch($type): $details")
                else -> logger.logMessage("notifyCompleteBatch($type): $details", { false }, false)
            }

            eventNotifier.onBatchDetails(details)
            syncResultLogger.onStatusChange(details)

            // Launched rather than awaited, so the suspending agent calls do not run while the
            // batch lock is held.
            scope.launch { finishAgents() }

            // Any outcome other than SUCCESS records the failure and schedules a background retry,
            // but only when the configuration has a context.
            if (details.event != BatchTransferEvent.SUCCESS) {
                batchState.onTransferFailed(details.transferType, details.details)
                try {
                    val configuration = helper.configuration
                    // Spread background retries over a few minutes
                    val retryTime = retryDelay + Random.nextInt(6) * 60 * 1000
                    val context = configuration.context
                    if (context != null) {
                        val connectionId = device.connectionId
                        helper.prepareBackgroundRetry()
                        scheduler.scheduleBackgroundRetry(context, retryTime, connectionId, null)
                    }
                } catch (e: Throwable) {
                    logger.error("Failed to scheduleBackgroundRetry. Retry will occur on next appropriate sync: ${e.message}")
                }
            } else {
                // A successful batch clears any earlier rejection held by the throttle.
                batchState.clearRejection()
            }
        }
        return true
    }

    private val agents: Collection<DeviceHooks>
        get() {
            val configuration = helper.configuration
            // Only sources and destinations that implement DeviceHooks are included, and the list
            // is rebuilt from the configuration on every access.
            return (configuration.downloadSources + configuration.uploadDestinations).filterIsInstance<DeviceHooks>()
        }

    /**
     * Let the agents of every direction finish their work for the device
     */
    private suspend fun finishAgents() {
        // Agents of every direction that implement TransferHandler are told to finish for this
        // device. Each failure is logged and the loop goes on.
        for (direction in TransferDirection.values()) {
            for (agent in helper.configuration.getAgents(direction)) {
                try {
                    (agent as? TransferHandler)?.finish(device)
                } catch (ex: Exception) {
                    logger.error("Failed to finish ${direction.shortName} Agent", ex)
                }
            }
        }
    }

    override fun dispatch(details: FileTransferDetails, listener: FileTransferListener?) {
        // Fan-out order: log, then the item's own listener, then the global notifier, then the
        // sync result logger.
        logger.logFileEvent("notifyFileEvent", details)
        listener?.onDetails(details)
        eventNotifier.onDetails(details)
        syncResultLogger.recordDetails(details)
    }

    /**
     * @return the current state of the file with the given id, or null if it is unknown
     */
    fun getFileEvent(fileId: UUID): FileTransferEvent? {
        // STARTED is reported only while this id is the active transfer, its job is running and no
        // result is set yet. Otherwise the queue decides: an untracked id gives null, no result
        // gives QUEUED, SUCCESS or TREAT_AS_SUCCESS give SUCCESS, and any other result is mapped
        // by FileTransferEvent.toEvent.
        val transfer = activeTransfer.get()
        if (transfer != null && transfer.id() == fileId && transfer.hasRunningJob() && transfer.item.result == null) {
            return FileTransferEvent.STARTED
        }

        val item = transferQueue.get(fileId) ?: return null
        if (item.result?.status != AgentResultStatus.SUCCESS &&
            item.result?.status != AgentResultStatus.TREAT_AS_SUCCESS
        ) {
            val result = item.result ?: return FileTransferEvent.QUEUED
            return FileTransferEvent.toEvent(result)
        }
        return FileTransferEvent.SUCCESS
    }

    override fun notifyStart(item: FileTransfer, onBatchStartedFunc: () -> Unit) {
        // The throttle's check time is reset first. startBatch emits the batch STARTED event only
        // for the first item of a batch, while the file STARTED event goes out for every item.
        batchState.resetLastCheckTime()
        startBatch(onBatchStartedFunc)
        dispatch(FileTransferDetails(device, item, FileTransferEvent.STARTED), item.progress)
    }

    override fun onFilesListed(info: List<FileInfo>) {
        // An empty listing does nothing: no delay is chosen and no new item is started.
        if (info.isEmpty()) {
            return
        }

        val configuration = helper.configuration
        val destinations = configuration.uploadDestinations
        // One delay is chosen for the whole listing and shared by every destination.
        val delayAttempt = scheduler.selectDelay(System.currentTimeMillis(), info)
        if (delayAttempt != BackgroundTransferScheduler.Delay.NONE) {
            logger.debug("delayAttempt($delayAttempt)")
        }

        val shouldRetry = AtomicBoolean(false)
        val jobs = ConcurrentLinkedQueue<Job>()
        val handledIds = ConcurrentLinkedQueue<UUID>()
        // Each upload destination handles the listing in its own coroutine, so a slow one does not
        // hold up the others. A failure only sets shouldRetry.
        for (destination in destinations) {
            jobs.add(scope.launch {
                try {
                    handledIds.addAll(destination.onNewItemsAvailable(device, info, delayAttempt))
                } catch (ex: Exception) {
                    shouldRetry.set(true)
                    logger.warn("onNewItemsAvailable failed: ${ex.message}")
                }
            })
        }
        scope.launch {
            jobs.forEach { it.join() }
            if (shouldRetry.get()) {
                // The leftover count is listing size minus returned ids. For example, 10 listed
                // files with 7 ids returned logs 3 items left.
                logger.debug("onNewItemsAvailable: ${info.size - handledIds.size} items left after $delayAttempt")
            }
            // Runs only after every destination job has joined, so items they queued are visible
            // to startNextItem.
            startNextItem("onNewItemsAvailable")
        }
    }

    override fun notifyEvent(item: FileTransfer, details: FileTransferDetails) {
        // Without a result, the event is dropped and only a warning is logged; nothing reaches the
        // listeners.
        if (item.result == null) {
            logger.warn("Cannot complete file ${item.id} unknown status")

        } else {
            if (details.event.isComplete) {
                // Any completed file event clears the throttle's rejection state before the
                // details are dispatched.
                batchState.clearRejection()
            }

            dispatch(details, item.progress)
        }
    }

    /**
     * @return true if items of a type compatible with the given item are still queued
     */
    private fun hasPendingHigherPriority(currentItem: FileTransfer): Boolean {
        // The lowest priority among the compatible types is passed to shouldYield. For example,
        // with compatible priorities 20 and 30, the queue is asked about 20 and beyond. No
        // compatible types means false.
        val types = helper.getCompatibleTypes(currentItem.type)
        if (types.isNotEmpty()) {
            val lowest = types.minByOrNull { it.priority }
            if (lowest != null && shouldYield(lowest.priority, currentItem.id)) {
                return true
            }
        }
        return false
    }

    /**
     * Update the listener and event notifier with progress
     * @param[item]             the transfer in progress
     * @param[progress]         current bytes complete
     * @param[total]            total file size
     */
    override fun notifyProgress(item: FileTransfer, progress: Long, total: Long) {
        // When the throttle grants no slot, the whole update is dropped, including the
        // backgrounded check at the end.
        if (!batchState.tryAcquireSlot()) {
            return
        }

        val fileProgress = FileTransferProgress(device, item.type, item.metadata, progress, total)
        item.progress?.onProgress(fileProgress)
        eventNotifier.onProgress(fileProgress)

        // Batch progress uses byte totals over every compatible type. The previous percent is
        // passed in and the new percent is stored back for the next call.
        val (readyBytes, totalBytes) = transferQueue.getProgressTotals(helper.getCompatibleTypes(item.type), item.id)
        val batchProgress = BatchProgress(
            device, item.type, readyBytes, totalBytes, batchState.progress.get()
        )
        batchState.progress.set(batchProgress.percent)
        eventNotifier.onBatchProgress(batchProgress)

        // Restarting item selection while a user transfer runs in the background lets
        // startNextItem lower its priority through updateUserVisiblePriority.
        if (isBackgroundedUserTransfer(item.type)) {
            startNextItem("app backgrounded")
        }
    }

    /**
     * @return true if no upload destination claims the file with the given metadata
     */
    private fun isUnclaimedFile(metadata: FileMetadata): Boolean {
        // Files without flags, and the active file, are never treated as unclaimed.
        if (metadata.flags == null) {
            return false
        }

        if (activeTransfer.get()?.id() == metadata.id) {
            return false
        }

        for (destination in helper.configuration.uploadDestinations) {
            // A destination still claims the file when it supports it and its requested flags are
            // not all set yet. The result is true only when every supporting destination already
            // sees its flags, or when none supports the file.
            if (!metadata.flags.containsAll(destination.storage.requestedFlags) && destination.supportsFile(device, metadata)) {
                return false
            }
        }

        return true
    }

    /**
     * Process a flag update to any tracked files
     * @param[event] the new flags sent by the device
     */
    override fun onFlagsUpdated(event: FlagsUpdateEvent) {
        // The queue applies the device's new flags, using isUnclaimedFile to decide about each
        // file. A file it marks ARCHIVED_BY_DEVICE is reported as SKIPPED; notifyEvent accepts it
        // because the result is set.
        val item = transferQueue.applyDeviceUpdate(event) { metadata -> isUnclaimedFile(metadata) }
        if (item != null && item.result?.failure == CoreTransferFailure.ARCHIVED_BY_DEVICE) {
            notifyEvent(item, FileTransferDetails(device, item, FileTransferEvent.SKIPPED))
        }
    }

    /**
     * Stop the active transfer so that another item can be processed
     * @param[transferType] type of the item that replaces the active transfer
     */
    private fun interruptActiveTransfer(transferType: TransferType?): AbstractActiveTransfer? {
        // Under the lock, the active item gets an APP_INTERRUPTED result and is terminated. The
        // transfer is returned so the caller can await it before starting the replacement. Returns
        // null when nothing is active.
        val current = synchronized(batchState.lock) {
            val transfer = activeTransfer.get()

            val result = AgentResult.fromFailure(CoreTransferFailure.APP_INTERRUPTED)
            transferQueue.setItemResult(transfer?.id(), result)

            // Preserve the current progress if the item is still queued and of another priority
            transfer?.terminate(
                transferQueue.get(transfer.id()) == null
                        || transferType?.priority == transfer.item.type.priority,
                result.failure
            )

            logger.debug("startNextItem: interrupt active item ${transfer?.id()}")
            transfer
        }
        return current
    }

    override fun onResourceUpdated(event: ResourceUpdateEvent) {
        // Active priorities are bucketed: 19 or less becomes 19, 20 to 29 becomes 29, and higher
        // values stay. For example, 12 gives 19, 25 gives 29 and 40 stays 40; a missing priority
        // stays null.
        val priority: Int? = event.activePriority?.let {
            if (it <= 19) {
                19
            } else if (it <= 29) {
                29
            } else {
                it
            }
        }

        var shouldRetry = false
        if (event.status == GDIFileAccess.ResourceUpdateNotification.Status.FILE_SPACE_FREED) {
            logger.debug("onResourceUpdated: any no space errors can be re-tried")
            // Only freed file space makes no-space failures eligible again. shouldRetry takes
            // whatever the queue reports.
            shouldRetry = transferQueue.retryAfterNoSpace()
        }
        // A rejection at this priority, or a pending ad hoc interrupt, forces a retry even if no
        // space was freed.
        if (batchState.checkRejected(priority) || adHocQueue.hasInterruptReason()) {
            shouldRetry = true
        }

        val active = activeTransfer.get()
        // A running job is left alone even when a retry is due. The retry waits for a later
        // notification or for the job to finish.
        if (active != null && active.hasRunningJob()) {
            logger.debug("Ignoring onResourceUpdated: ${active.id()} is already active")
            return
        }

        // The threshold is one above the bucketed priority, for example 29 becomes 30, so only
        // items beyond the device's busy level trigger a restart.
        if (shouldRetry && shouldAttemptSync(priority?.plus(1), "onResourceUpdated")) {
            scope.launch {
                startNewItemScheduler.joinOrSchedule(750L) {
                    startNextItem("onResourceUpdated(${event.status})")
                }
            }
        } else if (!shouldRetry) {
            logger.debug("Ignoring onResourceUpdated: no rejected/interrupted transfer")
        } else {
            logger.debug("Ignoring onResourceUpdated: no queued items above $priority priority")
        }
    }

    fun onSyncNotification() {
        logger.debug("onSyncNotification")
        // Both the download sources and the device file list are checked with default behaviour,
        // under the preferred user-initiated type, and cached downloads are preferred.
        val check = SyncOptions.SourceCheck.DEFAULT
        val params = SyncOptions.Builder(
            checkDownloadSources = check,
            checkDeviceFileList = check,
            customTransferType = userInitiatedPreferred,
            preferCachedSources = SyncOptions.CacheBehavior.DOWNLOAD_CACHE_PREFERRED
        )
        requestSync(SyncOptions(params))
    }

    /**
     * Notify each agent that the device is connected and start processing once capabilities are known
     */
    fun onDeviceConnected() {
        // Each agent is notified separately, and a failure is only logged.
        for (agent in agents) {
            try {
                agent.onDeviceConnected(device)
            } catch (ex: Exception) {
                logger.warn("${agent.name} failed onDeviceConnected: ${ex.message}")
            }
        }

        val capabilities = fileTransferHandler?.getFeatureCapabilities()
        // Processing starts only with a handler whose capabilities CapabilityHandler supports.
        // After a 750 ms delay, onCommunicationReady fills the queue and starts the next item.
        if (capabilities != null && CapabilityHandler.isSupported(capabilities)) {
            scope.launch {
                delay(750L)
                onCommunicationReady(null)
            }
        } else {
            logger.debug("Missing fileTransferHandler:${fileTransferHandler == null} or featureCapabilities:${capabilities == null}")
        }
    }

    override fun requestedPriority(item: FileTransfer): Int? {
        // Without compatible types, 0 is passed to shouldYield. When yielding is required, the
        // batch's current type priority is returned, or the item's own priority if no batch type
        // is set; otherwise the result is null.
        val lowest = helper.getCompatibleTypes(item.type).minByOrNull { it.priority }
        if (shouldYield(lowest?.priority ?: 0, item.id)) {
            return batchState.currentType?.priority ?: item.type.priority
        }
        return null
    }

    override fun onDisconnected() {
        for (agent in agents) {
            try {
                agent.onDeviceDisconnected(device)
            } catch (ex: Exception) {
                logger.warn("${agent.name} failed onDeviceDisconnected: ${ex.message}")
            }
        }
        // Agents are told first; then the active and ad hoc transfers fail with
        // DEVICE_CONNECTION_LOST and the throttle forgets rejections, so reconnecting starts
        // fresh.
        cancelActiveItem(
            "onDeviceDisconnected",
            AgentResult.fromFailure(CoreTransferFailure.DEVICE_CONNECTION_LOST)
        )
        batchState.clearRejection()
    }

    override val transferType: TransferType? get() {
        // Reports no type while an assigned transfer has no running job, and also when nothing is
        // active.
        val transfer = activeTransfer.get()
        if (transfer != null && !transfer.hasRunningJob()) {
            return null
        }
        return transfer?.item?.type
    }

    /**
     * Queue a new item unless the ad hoc queue handles it
     */
    fun onNewItemAvailable(item: FileTransfer) {
        // The label covers phone-to-device as a download; every other direction is called an
        // upload.
        val type = if (item.direction == TransferDirection.PHONE_TO_DEVICE) "Download" else "Upload"
        // The ad hoc queue gets the first chance and, if it accepts, receives a callback that
        // restarts item selection. Otherwise the item is queued without forcing a refresh, so it
        // starts now only if no batch job is running.
        if (adHocQueue.add(item) { startNextItem("onNewItemAvailable") }) {
            return
        }
        dispatchItem(item, false, "onNew${type}Available")
    }

    override fun updateMetadata(metadata: FileMetadata) {
        // Each source, for phone-to-device items, or each destination otherwise, gets
        // handleFailure in its own coroutine. One slow agent does not delay the rest.
        logger.warn("Remove item ${metadata.id} with too many retries")
        if (metadata.direction == TransferDirection.PHONE_TO_DEVICE) {
            for (source in helper.configuration.downloadSources) {
                scope.launch { source.handleFailure(device, metadata, null) }
            }
        } else {
            for (destination in helper.configuration.uploadDestinations) {
                scope.launch { destination.handleFailure(device, metadata, null) }
            }
        }
    }

    /**
     * Add a file to the internal queue to be transferred
     * @param[item] to send to the file transfer queue
     */
    fun dispatchItem(item: FileTransfer, refreshActiveBatch: Boolean = true, caller: String? = null) {
        val source = caller ?: if (item.direction == TransferDirection.PHONE_TO_DEVICE) {
            "sendFileToDevice"
        } else {
            "readFileFromDevice"
        }

        // Enqueued before the connection check, so items requested while disconnected are kept for
        // the next connection.
        transferQueue.enqueue(item)

        // Queue up the request but skip initiation if not connected to the device
        if (fileTransferHandler == null) {
            logger.warn("$source when not connected. Queued: $item for later")
            val details = FileTransferDetails(
                device, item.type, item.metadata,
                FileTransferEvent.REJECTED, details = DeviceNotConnectedException()
            )
            item.progress?.onDetails(details)
            return
        }

        // With refreshActiveBatch false, a running batch job is not disturbed. The item just waits
        // in the queue.
        if (refreshActiveBatch || activeTransfer.get()?.hasRunningJob() != true) {
            (item.source as? UrlDataSource)?.startDownload()
            startNextItem(source)
        }

        // Checked after startNextItem: if that call picked another item or nothing started, this
        // item is still QUEUED and its listener is told so.
        val event = getFileEvent(item.id)
        if (event == FileTransferEvent.QUEUED) {
            logger.debug("$source when device is busy. Queued: $item for later")
            item.progress?.onDetails(
                FileTransferDetails(device, item, FileTransferEvent.QUEUED)
            )
        }
    }

    /**
     * Start a file transfer if none exist
     * @param[options] settings of the sync
     * @param[listener] notified if the sync is rejected
     */
    fun requestSync(options: SyncOptions, listener: ((BatchTransferEvent, CoreTransferException?) -> Unit)? = null) {
        // While disconnected, the queue is still populated with the given options and the listener
        // hears REJECTED right away.
        if (fileTransferHandler == null) {
            // Queue up the request but skip initiation if not connected to the device
            agentQueue.populateQueue(options)
            logger.warn("requestSync(${options.customTransferType}) when not connected. Download items will be queued for later")
            listener?.invoke(BatchTransferEvent.REJECTED, DeviceNotConnectedException())
            return
        }

        scope.launch {
            // If download items take longer than half of timeoutMillis to queue, queuing stops
            // and the sync continues with the items queued so far.
            withTimeoutOrNull(helper.timeoutMillis / 2) {
                agentQueue.queueAllDownloadItems(options)
            }

            val type = options.customTransferType
            if (type != null) {
                val activeItem = activeTransfer.get()?.item
                // A custom type ranked above USER_INITIATED_GENERAL and above the active item's
                // type pulls retry times forward for items above the active priority, so recently
                // failed files are tried in this sync.
                if (activeItem != null &&
                    type.sortKey > TransferType.USER_INITIATED_GENERAL.sortKey &&
                    type.sortKey > activeItem.type.sortKey
                ) {
                    val retried = transferQueue.shiftRetryTimes(activeItem.type.priority + 1, options.flushDeviceFiles)
                    logger.info("requestSync($type) - retry recently failed items: $retried")
                }
            }

            // The listener is passed on, so startNextItem can reject the sync as busy, already
            // processing or device busy.
            startNextItem("requestSync(${options.customTransferType})", listener)
        }
    }

    fun onCommunicationReady(notification: GDICore.ConnectionReadyNotification?) {
        // Without a handler, nothing is populated or started.
        if (fileTransferHandler == null) {
            return
        }

        scope.launch {
            // Waits for the queue to be populated so startNextItem sees the freshly listed items.
            agentQueue.populateQueue().join()
            startNextItem("device connect")
        }
    }

    /**
     * Reset the item and put it back on the queue
     * @param[item] item to reset for retry
     */
    private fun releaseItem(item: FileTransfer) {
        (item as? TransferItem)?.clearFailure()
        // Any recorded failure is cleared first, so the queue treats the item as new.
        transferQueue.enqueue(item)
    }

    fun shouldAttemptSync(minPriority: Int?, caller: String): Boolean {
        val activeId = activeTransfer.get()?.id()
        logger.debug("$caller shouldAttemptSync minPriority=$minPriority, active=$activeId, batch=${batchState.currentType}")

        // Delegates to hasActiveItems with the active id and false as the flag, whereas
        // shouldYield passes true. A null minPriority becomes 0.
        return transferQueue.hasActiveItems(minPriority ?: 0, activeId, false)
    }

    /**
     * Mark the batch of the active transfer as started and notify listeners
     */
    private fun startBatch(onBatchStartedFunc: () -> Unit): Boolean {
        // Returns false if a batch is already active. onBatchStartedFunc runs before the active
        // type is read, and it still runs when no active transfer exists and false is returned.
        val batchType = synchronized(batchState.lock) {
            if (batchState.isActive()) {
                return false
            }

            onBatchStartedFunc()
            val type = activeTransfer.get()?.item?.type ?: return false
            batchState.beginBatch(type)
            type
        }

        // Monitoring, interrupt cleanup and the STARTED events happen outside the lock once the
        // throttle holds the new batch type.
        monitorBatch()
        logger.info("notifyStartBatch($batchType)")
        adHocQueue.clearStaleInterrupt()

        val details = BatchTransferEventDetails(device, batchType, BatchTransferEvent.STARTED)
        eventNotifier.onBatchDetails(details)
        syncResultLogger.onStatusChange(details)
        return true
    }

    /**
     * Conditionally start the next item in the queue
     * @param[caller] method that called this routine
     * @param[listener] notify to accept/reject the attempted transfer
     */
    private fun startNextItem(
        caller: String,
        listener: ((BatchTransferEvent, CoreTransferException?) -> Unit)? = null
    ) {
        // Each call runs under the batch lock. It takes the next item while skipping the active
        // one and may swap in a reprioritized item when a user transfer runs in the background. A
        // throttle delay at that priority rejects the call, then the transfer to interrupt is
        // chosen, and finally a new task starts or the batch is finalized.
        synchronized(batchState.lock) {
            val current = activeTransfer.get()
            var next: FileTransfer? = transferQueue.takeNextItem(activeId = current?.id())
            logger.debug("startNextItem: $caller")

            if (isBackgroundedUserTransfer(next?.type)) {
                val updated = updateUserVisiblePriority(current)
                if (updated != null) {
                    next = updated
                }
            }
            val item = next

            // A missing item counts as priority 0 in the delay check. A delay rejects with
            // DEVICE_IS_BUSY and leaves the active transfer untouched.
            if (batchState.isDelayed(item?.type?.priority ?: 0)) {
                val reason = "Device already busy with transfer at least priority ${batchState.lastRejectedPriority.get()}"
                logger.debug("Ignoring startNextItem: $reason")
                listener?.invoke(
                    BatchTransferEvent.REJECTED,
                    CoreTransferException(CoreTransferFailure.DEVICE_IS_BUSY, reason)
                )
                return
            }

            logger.info("startNextItem: next: $item, current: ${current?.item}")

            // Cancel active item to process new item
            val ongoing = if (current == null || !current.hasRunningJob()) {
                null
            } else if (item != null) {
                if (current.item == item) {
                    rejectIfProcessing(item, listener)
                    return
                } else if (current.item.result == null || transferQueue.get(current.id()) == null) {
                    interruptActiveTransfer(item.type)
                } else {
                    null
                }
            } else if (transferQueue.get(current.id()) == null) {
                interruptActiveTransfer(null)
            } else {
                null
            }

            // Nothing left to run: the active slot is cleared and the batch is finalized after any
            // interrupted transfer has finished.
            if (item == null) {
                activeTransfer.set(null)
                finalizeLastItem(ongoing, listener)
                return
            }

            // The listener hears REJECTED because a batch is running, but execution continues and
            // the new task below still starts.
            if (batchState.isActive() && listener != null) {
                rejectIfProcessing(null, listener)
            }

            var concurrentTransfer = ongoing
            // An ad hoc transfer is interrupted only when no batch transfer is already being
            // stopped. Having both active is only logged.
            if (adHocQueue.transferType != null) {
                if (concurrentTransfer == null) {
                    concurrentTransfer = adHocQueue.interruptActive(item.type)
                } else {
                    logger.warn("Unexpected active item for both Batch and AdHocQueue")
                }
            }

            // The listener becomes the batch start callback. activeTransfer is set after
            // startNextTask, so startNextTask still reads the previous transfer as its batchType.
            val task = AbstractActiveTransfer.forManager(this, item)
            if (listener != null) {
                task.notifier.setBatchStartCallback(listener)
            }
            startNextTask(task, concurrentTransfer)
            activeTransfer.set(task)
        }
    }

    /**
     * Start a new transfer to send or fetch a batch of files
     * @param[nextTask] a new transfer to make active
     * @param[concurrentTransfer] a transfer that is still finishing
     */
    private fun startNextTask(nextTask: AbstractActiveTransfer, concurrentTransfer: AbstractActiveTransfer?) {
        // Three callbacks are passed to start. The first awaits the transfer being stopped and
        // logs when the batch type changes. The second launches a download queue check. The third
        // runs terminateBatch for this task, which ends or continues the batch.
        synchronized(batchState.lock) {
            val batchType = activeTransfer.get()?.item?.type
            nextTask.start(
                {
                    concurrentTransfer?.await()
                    if (batchType != null && batchType != nextTask.item.type) {
                        logger.debug("startNextTask: previous batch $batchType")
                    }
                },
                {
                    scope.launch { checkDownloadQueue() }
                },
                {
                    terminateBatch(nextTask)
                }
            )
        }
    }

    fun setItemResult(item: FileTransfer, result: AgentResult) {
        transferQueue.setItemResult(item.id, result)
    }

    fun checkDownloadQueue() {
        // The scheduled check restarts item selection only while a handler is available.
        agentQueue.scheduleDownloadQueueCheck {
            if (fileTransferHandler != null) {
                startNextItem("checkDownloadQueue()")
            }
        }
    }

    /**
     * Wrap up once no more items are queued
     */
    private fun finalizeLastItem(
        transfer: AbstractActiveTransfer?,
        listener: ((BatchTransferEvent, CoreTransferException?) -> Unit)?
    ) {
        // Waits for any interrupted transfer before completing the batch. When there is no batch
        // type, or completeBatch declines, the listener is told SUCCESS here; when a batch is
        // completed, it is not invoked here.
        scope.launch {
            transfer?.await()
            val type = batchState.currentType
            if (type == null || !completeBatch(type)) {
                listener?.invoke(BatchTransferEvent.SUCCESS, null)
            }
        }
    }

    /**
     * Looked up on every access by connection id. Null serves throughout as the sign that the
     * device is not connected.
     */
    private val fileTransferHandler: FileTransferClient?
        get() = helper.getTransferForConnection(device.connectionId)

    override val clock: Clock
        get() = helper.clock

    /**
     * End the batch with a timeout failure if it shows no activity
     */
    fun monitorBatch() {
        // Launched on each batch start. A TimeoutException from the throttle cancels the active
        // transfers with INACTIVITY_TIMEOUT, and any other error is only logged.
        scope.launch(Dispatchers.Default) {
            try {
                batchState.awaitMonitor()
            } catch (e: TimeoutException) {
                cancelActiveItem(
                    "monitorBatch timeout",
                    AgentResult.fromFailure(CoreTransferFailure.INACTIVITY_TIMEOUT, "monitorBatch timeout")
                )
            } catch (e: Throwable) {
                logger.warn("Unexpected error ${e.message} when monitoring batch")
            }
        }
    }

    fun onDeviceAdded() {
        // Runs asynchronously, and each agent's failure is logged without stopping the loop.
        scope.launch {
            for (agent in agents) {
                try {
                    agent.onDeviceAdded(device)
                } catch (ex: Exception) {
                    logger.warn("${agent.name} failed onDeviceAdded: ${ex.message}")
                }
            }
        }
    }

    fun clearAgentQueue() {
        // Makes the agent queue list the device's files again on its next population.
        agentQueue.resetFileListings()
    }

    override fun onResult(item: FileTransfer, result: AgentResult): Unit? {
        return setItemResult(item, result)
    }

    override fun shouldYield(priority: Int, id: UUID): Boolean {
        // Same query as shouldAttemptSync, but with true as the third argument.
        return transferQueue.hasActiveItems(priority, id, true)
    }

    override fun getMaxRetries(metadata: FileMetadata): Int {
        // The retry limit comes from the failure config's getMaxFilesPerBatch for this device and
        // file.
        return helper.configuration.getFailureConfig().getMaxFilesPerBatch(device, metadata)
    }

    override val retryDelay: Long get() {
        // Base delay used by completeBatch before it adds its random minutes.
        return helper.configuration.getFailureConfig().getRetryInterval()
    }

    /**
     * @return true for a user initiated transfer while the app is not in the foreground
     */
    private fun isBackgroundedUserTransfer(transferType: TransferType?): Boolean {
        // True only for the GENERAL and PREFERRED user-initiated types while the app is not
        // visible. A null type never matches.
        return userInitiatedTypes.contains(transferType) && !helper.configuration.checkAppVisible()
    }

    override fun getDataTypesFor(metadata: FileMetadata): Set<String> {
        return helper.configuration.collectFilterOptions(metadata, device)
    }

    companion object {
        private val userInitiatedHighest = TransferType.USER_INITIATED_HIGHEST
        val userInitiatedPreferred = TransferType.USER_INITIATED_PREFERRED
        /**
         * USER_INITIATED_HIGHEST is not in this set, so backgrounded checks ignore it.
         */
        val userInitiatedTypes: Set<TransferType> = setOf(
            TransferType.USER_INITIATED_GENERAL, userInitiatedPreferred
        )

        fun Logger.logFileEvent(caller: String, details: FileTransferDetails) {
            val message = "$caller(${details.event}): $details"
            when (details.event) {
                // Rejected, interrupted and skipped events are logged at warn; every other event
                // goes through logMessage.
                FileTransferEvent.REJECTED, FileTransferEvent.INTERRUPTED, FileTransferEvent.SKIPPED -> warn(message)
                else -> logMessage(message, { false }, !details.event.isComplete)
            }
        }
    }
}
