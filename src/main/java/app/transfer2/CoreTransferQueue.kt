/*
 * Keeps an insertion-ordered map of transfer items keyed by UUID and moves each item through being
 * queued, receiving a result, waiting for a retry and being removed. Every operation that reads or
 * changes more than one entry locks on the map itself. Callers add work with enqueue or addAll,
 * pick the next item with takeNextItem and record outcomes with setItemResult. They then call
 * finishPendingItems from time to time, which counts new results, stamps retry times, drops items
 * that will not retry and returns failure reports. A FILE_TYPE_BLOCKING_FAILURE also marks the
 * still-unresolved items whose data types match, and items enqueued later are checked against it.
 */
package app.transfer2

import app.transfer.FileTransfer
import app.transfer.events.FailedFile
import app.filetransfer.FlagsUpdateEvent
import clock.Clock
import com.garmin.device.filetransfer.core.CoreTransferFailure
import com.garmin.device.filetransfer.core.TransferType
import com.garmin.device.filetransfer.core.agent.AgentResultStatus
import com.garmin.device.filetransfer.core.data.FileMetadata
import com.garmin.device.filetransfer.core.data.TransferDirection
import com.garmin.device.filetransfer.core.data.TransferSource
import com.garmin.device.filetransfer.core.util.CoreTransferException
import transfer.agent.AgentResult
import java.util.Collections
import java.util.UUID
import kotlin.math.min
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * config supplies the clock, the retry delay, the retry limit and the data-type mapping used
 * throughout; debugLogging only turns extra debug log lines on or off.
 */
class CoreTransferQueue(
    val config: QueueConfig,
    val debugLogging: Boolean = false
) {

    companion object {
        private val log: Logger = LoggerFactory.getLogger("CFT#CoreTransferQueue")
    }

    /**
     * retryDelay is added to and subtracted from clock.elapsedMillis() values, so it must use the
     * same unit. The set returned by getDataTypesFor drives blocking and data-type filtering.
     * updateMetadata is called only when an item is dropped after reaching its retry limit.
     */
    interface QueueConfig {
        val clock: Clock
        val retryDelay: Long
        fun getMaxRetries(metadata: FileMetadata): Int
        fun getDataTypesFor(metadata: FileMetadata): Set<String>
        fun updateMetadata(metadata: FileMetadata)
    }

    /**
     * The map is synchronized, but compound operations still lock on it explicitly so that
     * iteration and modification stay consistent. LinkedHashMap iteration order is insertion
     * order, which the id and filter results keep.
     */
    private val pending = Collections.synchronizedMap(LinkedHashMap<UUID, TransferItem>())
    /**
     * Only touched while holding the pending lock. addFailure and removeItem (for
     * CANCELLED_BY_APP) add to it, and finishPendingItems drains it.
     */
    private val reports = mutableListOf<FailedFile>()

    /**
     * Returns null when the id is not queued; otherwise it returns the same item whether or not it
     * was removed. Flags are removed before the new ones are added, so a flag listed in both ends
     * up present.
     */
    fun applyDeviceUpdate(
        event: FlagsUpdateEvent,
        shouldRemove: (FileMetadata) -> Boolean
    ): FileTransfer? {
        val id = event.fileId
        synchronized(pending) {
            val existing = pending[id] ?: return null
            // An item with null flags starts from an empty set.
            val updatedFlags = existing.metadata.flags?.toMutableSet() ?: mutableSetOf()
            updatedFlags.removeAll(event.removedFlags)
            updatedFlags.addAll(event.updatedFlags)
            val updated = FileMetadata.copyWith(existing.metadata, updatedFlags)
            existing.metadata = updated
            if (shouldRemove(updated)) {
                log.warn("Remove " + updated + " that was archived on device by another app")
                // The result is set before removal so the returned item carries it; removeItem
                // reports only CANCELLED_BY_APP results, so this adds no report.
                setItemResult(
                    id,
                    AgentResult.Factory.fromFailure(
                        CoreTransferFailure.ARCHIVED_BY_DEVICE,
                        status = AgentResultStatus.TREAT_AS_SUCCESS
                    )
                )
                removeItem(id)
                return existing
            }
            return existing
        }
    }

    /**
     * A null id or an id that is not queued is ignored without error.
     */
    fun setItemResult(id: UUID?, status: AgentResult) {
        if (id == null) return
        synchronized(pending) {
            val item = pending[id] ?: return
            item.updateResult(status)
            if (status.status == AgentResultStatus.FILE_TYPE_BLOCKING_FAILURE) {
                // The failing item already has its result here, and blockItems skips items with
                // results, so only other unresolved items get marked, with a null failure time.
                blockItems(item)
            }
        }
    }

    /**
     * Matches are collected before any type is changed, so the predicate sees every item with its
     * original type. The returned list holds only the items whose type was reassigned.
     */
    fun updateMatchingTypes(
        predicate: (FileTransfer) -> Boolean,
        updateTypeFunc: (FileTransfer) -> TransferType
    ): Collection<FileTransfer> {
        val matches = mutableListOf<TransferItem>()
        synchronized(pending) {
            val now = config.clock.elapsedMillis()
            for (item in pending.values) {
                if (isEligible(item, now) && predicate(item)) {
                    matches.add(item)
                }
            }
            for (item in matches) {
                item.type = updateTypeFunc(item)
            }
        }
        return matches
    }

    /**
     * A duplicate id keeps the queued object and folds the new one into it via reconcile. If
     * reconcile throws, the error is logged and the new object is dropped.
     */
    fun enqueue(item: FileTransfer) {
        require(item is TransferItem) { "Only TransferItemImpl can be queued" }
        synchronized(pending) {
            val existing = pending[item.metadata.id]
            if (debugLogging) {
                log.debug("add(" + item.id + "), hasExisting=" + (existing != null))
            }
            if (existing == null) {
                pending[item.id] = item
                var blockingFailure: TransferItem? = null
                for (other in pending.values) {
                    if (other.result?.status == AgentResultStatus.FILE_TYPE_BLOCKING_FAILURE) {
                        if (isBlockedBy(item, other)) {
                            blockingFailure = other
                            break
                        }
                    }
                }
                if (blockingFailure != null) {
                    // The new item is passed as the reference, so unresolved items matching its
                    // data types are marked, including the new item itself when the directions
                    // match. They share the blocking item's lastFailureTime and therefore its
                    // retry schedule.
                    blockItems(item, blockingFailure.lastFailureTime)
                }
            } else {
                try {
                    existing.reconcile(item)
                } catch (e: Exception) {
                    log.warn("Failed to reconcile item " + e.message + " " + item)
                }
            }
        }
    }

    /**
     * Each enqueue takes the lock separately, so other threads can act between items.
     */
    fun addAll(items: Collection<FileTransfer>) {
        for (item in items) {
            enqueue(item)
        }
    }

    /**
     * The report is only held here until the next finishPendingItems call returns it.
     */
    fun addFailure(failure: CoreTransferFailure, details: String) {
        synchronized(pending) {
            reports.add(FailedFile.failed(failure, details))
        }
    }

    /**
     * Marks each unresolved item in the same direction whose data type matches blockedItem. One
     * exception object is shared by all of them, and items that already have a result keep it.
     */
    fun blockItems(blockedItem: FileTransfer, failureTime: Long? = null) {
        synchronized(pending) {
            if (debugLogging) {
                log.debug("blockItems(" + blockedItem.id + ", " + blockedItem.dataType + ")")
            }
            val skipException = CoreTransferException(
                CoreTransferFailure.SKIPPED,
                "Skipped with previous failed file"
            )
            for (item in pending.values) {
                if (item.result != null) continue
                if (item.direction != blockedItem.metadata.direction) continue
                if (isBlockedBy(item, blockedItem)) {
                    log.info(
                        "Skip " + item.metadata + " because failed associated " +
                            blockedItem.metadata
                    )
                    item.result = AgentResult(AgentResultStatus.FILE_TYPE_BLOCKING_FAILURE, skipException)
                    item.lastFailureTime = failureTime
                }
            }
        }
    }

    /**
     * Items are dropped without results or reports, and reports gathered earlier stay queued.
     */
    fun clear() {
        synchronized(pending) {
            for (item in pending.values) {
                item.closeStreams()
            }
            pending.clear()
        }
    }

    // Returns (number of items that got a result since the last call, failure reports)
    fun finishPendingItems(): Pair<Int, List<FailedFile>> {
        // An item with a result counts once, on the call where its lastFailureTime is still null;
        // later calls see a retry time and skip counting. The checks then run in order: status
        // that will not retry (remove), retry limit reached (remove), interruption (clear at
        // once), first sighting (stamp time), retry due (clear). Because the limit is checked
        // first, an interrupted item at its limit is dropped. Example: limit 3, delay 60000,
        // retryable failure at t=1000 gives attempts=1 and time 1000; a call at 30000 waits; a
        // call at 61000 clears it.
        synchronized(pending) {
            if (debugLogging) {
                log.debug("finishPendingItems()")
            }
            val reportList = mutableListOf<FailedFile>()
            val currentTime = config.clock.elapsedMillis()
            val toRemove = mutableSetOf<UUID>()
            var successes = 0
            // Removals are collected and applied after the loop, because removing map entries
            // while iterating it would throw ConcurrentModificationException.
            for ((_, item) in pending) {
                val result = item.result ?: continue
                if (item.lastFailureTime == null) {
                    successes++
                    if (result.status != AgentResultStatus.SUCCESS) {
                        reportList.add(FailedFile.fromResult(item.metadata, result))
                    }
                }
                if (!result.status.willRetry) {
                    toRemove.add(item.id)
                    continue
                }
                if (item.failedAttempts >= config.getMaxRetries(item.metadata)) {
                    toRemove.add(item.id)
                    config.updateMetadata(item.metadata)
                    continue
                }
                if (result.failure != null && result.failure!!.isInterruption) {
                    item.clearFailure()
                    continue
                }
                if (item.lastFailureTime == null) {
                    if (result.failure == null || !result.failure!!.isInterruption) {
                        item.lastFailureTime = currentTime
                        if (result.isRetryable()) {
                            item.failedAttempts = item.failedAttempts + 1
                        } else if (result.failure == CoreTransferFailure.DEVICE_DISABLED_ITEM) {
                            item.failedAttempts = 0
                        }
                        // shouldResetFile clears the failure in the same pass, so the retry time
                        // just stamped does not delay the item.
                        if (result.shouldResetFile()) {
                            item.clearFailure()
                        }
                        continue
                    }
                }
                if (isRetryDue(item, currentTime)) {
                    item.clearFailure()
                }
            }
            for (id in toRemove) {
                removeItem(id)
            }
            // Queued reports go after the per-item ones and are cleared, so each is returned only
            // once.
            reportList.addAll(reports)
            reports.clear()
            return Pair(successes, reportList)
        }
    }

    /**
     * Only PHONE_TO_DEVICE items at or above minPriority, matching the data types (null means any)
     * and with a due retry are passed to clearFailure. Because isRetryDue needs a failure time,
     * unresolved items are never selected. Returns true if any item was touched.
     */
    fun cancelPendingItems(minPriority: Int, downloadDataTypes: Collection<String>?): Boolean {
        synchronized(pending) {
            val currentTime = config.clock.elapsedMillis()
            val cancellable = LinkedHashMap<UUID, TransferItem>()
            for ((id, item) in pending.entries) {
                if (item.type.priority >= minPriority &&
                    isRetryDue(item, currentTime) &&
                    matchesDataTypes(item.metadata, downloadDataTypes) &&
                    item.direction == TransferDirection.PHONE_TO_DEVICE
                ) {
                    cancellable[id] = item
                }
            }
            var cancelled = false
            for (item in cancellable.values) {
                item.clearFailure()
                cancelled = true
            }
            return cancelled
        }
    }

    fun getItemsByDirection(direction: TransferDirection): Collection<FileTransfer> {
        synchronized(pending) {
            // Returns a new list built while the lock is held, not a live view.
            return pending.values.filter { it.direction == direction }
        }
    }

    operator fun get(id: UUID): FileTransfer? {
        synchronized(pending) {
            return pending[id]
        }
    }

    /**
     * The keys come from a fresh LinkedHashMap, so they keep queue order and do not change with
     * later queue updates.
     */
    fun getIdsByDirection(direction: TransferDirection): Collection<UUID> {
        synchronized(pending) {
            val result = LinkedHashMap<UUID, TransferItem>()
            for ((id, item) in pending) {
                if (item.direction == direction) {
                    result[id] = item
                }
            }
            return result.keys
        }
    }

    /**
     * Sums progress over items whose type is listed. A known size caps transferred bytes at that
     * size, while an unknown size (zero or less) adds 100000 to the total. Example: size 500 with
     * 600 sent plus an unknown-size item with 2000 sent gives (2500, 100500).
     */
    fun getProgressTotals(
        types: Collection<TransferType>,
        activeId: UUID?
    ): Pair<Long, Long> {
        synchronized(pending) {
            val candidates = mutableListOf<TransferItem>()
            for (item in pending.values) {
                if (types.contains(item.type)) {
                    candidates.add(item)
                }
            }
            var processed = 0L
            var total = 0L
            for (item in candidates) {
                if (item.totalSize > 0) {
                    processed += min(item.transferredBytes, item.totalSize)
                    total += item.totalSize
                } else {
                    processed += item.transferredBytes
                    total += 100000
                }
            }
            return Pair(processed, total)
        }
    }

    /**
     * The active item is never counted. With ignoreFailures, only unresolved or resumable
     * interrupted items count; otherwise items whose retry is due also count.
     */
    fun hasActiveItems(minPriority: Int, activeId: UUID?, ignoreFailures: Boolean): Boolean {
        synchronized(pending) {
            val currentTime = config.clock.elapsedMillis()
            return pending.values.any { item ->
                activeId != item.id &&
                    item.type.priority >= minPriority &&
                    if (ignoreFailures) isResumable(item) else isEligible(item, currentTime)
            }
        }
    }

    /**
     * Items without a failure time are never due. Example: failed at 1000 with delay 60000, due
     * from 61000.
     */
    fun isRetryDue(item: TransferItem, currentTime: Long): Boolean {
        val retryTime = item.lastFailureTime
        return retryTime != null && retryTime + config.retryDelay <= currentTime
    }

    /**
     * A null filter matches everything. Otherwise the item matches on its own dataType or on any
     * of its mapped types. Example: filter {X}, dataType Y mapped to {X, Z} gives true.
     */
    fun matchesDataTypes(metadata: FileMetadata, dataTypes: Collection<String>?): Boolean {
        if (dataTypes != null && !dataTypes.contains(metadata.dataType)) {
            val mapped = config.getDataTypesFor(metadata)
            for (dt in mapped) {
                if (dataTypes.contains(dt)) {
                    return true
                }
            }
            return false
        }
        return true
    }

    /**
     * Uses the failed item's mapped types, or only its own dataType when the mapping is empty. The
     * checked item can still match through its own mapping.
     */
    fun isBlockedBy(item: FileTransfer, failedItem: FileTransfer): Boolean {
        var failedDataTypes = config.getDataTypesFor(failedItem.metadata)
        if (failedDataTypes.isEmpty()) {
            failedDataTypes = setOf(failedItem.dataType)
        }
        return matchesDataTypes(item.metadata, failedDataTypes)
    }

    fun hasConflictingItem(item: FileTransfer): Boolean {
        // takeNextItem calls this while already holding the lock, which works because JVM monitors
        // are reentrant.
        synchronized(pending) {
            val dataTypes = config.getDataTypesFor(item.metadata)
            if (dataTypes.isNotEmpty()) {
                // True only when mapped data types exist and another resumable item with the same
                // type and direction carries one of them. Without mapped types this is always
                // false.
                return pending.values.any { other ->
                    other.id != item.id &&
                        other.type == item.type &&
                        other.direction == item.direction &&
                        dataTypes.contains(other.metadata.dataType) &&
                        isResumable(other)
                }
            }
            return false
        }
    }

    /**
     * Subtracting one retryDelay makes an item due as soon as the current time has reached its
     * original failure time. Example: failed at 5000 with delay 60000 gives -55000, so it is due
     * at once. The filter excludes null times, so the 0L fallback is never reached.
     */
    fun shiftRetryTimes(direction: TransferDirection, dataTypes: Collection<String>?) {
        synchronized(pending) {
            val matching = LinkedHashMap<UUID, TransferItem>()
            for ((id, item) in pending) {
                if (item.direction == direction &&
                    matchesDataTypes(item.metadata, dataTypes) &&
                    item.lastFailureTime != null
                ) {
                    matching[id] = item
                }
            }
            for ((_, item) in matching) {
                val lastTime = item.lastFailureTime ?: 0L
                item.lastFailureTime = lastTime - config.retryDelay
            }
        }
    }

    /**
     * Makes failed items of at least [minPriority] due now, the same way as the form above. Items
     * from the device (DEVICE_TO_PHONE) are shifted only when [includeDeviceFiles]. Returns how
     * many items were shifted.
     */
    fun shiftRetryTimes(minPriority: Int, includeDeviceFiles: Boolean): Int {
        synchronized(pending) {
            val matching = pending.values.filter { item ->
                item.type.priority >= minPriority &&
                    (includeDeviceFiles || item.direction != TransferDirection.DEVICE_TO_PHONE) &&
                    item.lastFailureTime != null
            }
            for (item in matching) {
                item.lastFailureTime = (item.lastFailureTime ?: 0L) - config.retryDelay
            }
            // The count includes items that were already due before the shift.
            return matching.size
        }
    }

    /**
     * Only PHONE_TO_DEVICE items that failed with NO_SPACE are selected. The filter compares the
     * exact dataType, unlike matchesDataTypes. Each selected item becomes due and gets one attempt
     * back (e.g. 2 becomes 1), so the space failure does not count toward its retry limit. Returns
     * true if any item was found.
     */
    fun retryAfterNoSpace(dataTypes: Collection<String>? = null): Boolean {
        synchronized(pending) {
            val noSpaceItems = LinkedHashMap<UUID, TransferItem>()
            for ((id, item) in pending) {
                if (item.direction == TransferDirection.PHONE_TO_DEVICE &&
                    item.result?.failure == CoreTransferFailure.NO_SPACE &&
                    (dataTypes == null || dataTypes.contains(item.dataType)) &&
                    item.lastFailureTime != null
                ) {
                    noSpaceItems[id] = item
                }
            }
            var found = false
            for ((_, item) in noSpaceItems) {
                val lastTime = item.lastFailureTime ?: 0L
                item.lastFailureTime = lastTime - config.retryDelay
                item.failedAttempts = item.failedAttempts - 1
                found = true
            }
            return found
        }
    }

    /**
     * With no active transfer, items whose retry is due are first passed to clearFailure. Then
     * resumable items in the given direction (null means any) are ranked. The chosen item stays in
     * the queue.
     */
    fun takeNextItem(
        direction: TransferDirection? = null,
        activeId: UUID? = null
    ): FileTransfer? {
        return synchronized(pending) {
            if (activeId == null) {
                val currentTime = config.clock.elapsedMillis()
                val readyItems = mutableListOf<TransferItem>()
                for (item in pending.values) {
                    if (item.lastFailureTime != null && isEligible(item, currentTime)) {
                        readyItems.add(item)
                    }
                }
                for (item in readyItems) {
                    item.clearFailure()
                }
            }
            val candidates = mutableListOf<TransferItem>()
            for (item in pending.values) {
                if (direction != null && item.direction != direction) continue
                if (!isResumable(item)) continue
                candidates.add(item)
            }
            // Priority: type sort key desc -> active item first -> hasAdHocLatency desc -> agentRequestedPriority sort key desc -> createdTime asc
            val compareByType = Comparator<TransferItem> { a, b ->
                compareValues(b.type.sortKey, a.type.sortKey)
            }
            val compareById = Comparator<TransferItem> { a, b ->
                val c = compareByType.compare(a, b)
                // compareValues orders false before true, so swapping the arguments puts the
                // active item first. Example: activeId == a.id gives compareValues(false, true) =
                // -1, which places a first.
                if (c != 0) c else compareValues(activeId == b.id, activeId == a.id)
            }
            val compareByLatency = Comparator<TransferItem> { a, b ->
                val c = compareById.compare(a, b)
                if (c != 0) c else compareValues(b.metadata.hasAdHocLatency(), a.metadata.hasAdHocLatency())
            }
            val compareByRequestedPriority = Comparator<TransferItem> { a, b ->
                val c = compareByLatency.compare(a, b)
                if (c != 0) c else compareValues(b.agentRequestedPriority.sortKey, a.agentRequestedPriority.sortKey)
            }
            val compareByCreation = Comparator<TransferItem> { a, b ->
                val c = compareByRequestedPriority.compare(a, b)
                // The oldest item wins only when every earlier key ties.
                if (c != 0) c else compareValues(a.createdTime, b.createdTime)
            }
            // sortedWith returns a sorted copy; firstOrNull is null when no item is resumable.
            val best = candidates.sortedWith(compareByCreation).firstOrNull()
            if (best != null && best.direction == TransferDirection.DEVICE_TO_PHONE) {
                // The flag is recomputed each time a DEVICE_TO_PHONE item is chosen, so it can
                // also go back to false.
                best.isFlagged = hasConflictingItem(best)
            }
            best
        }
    }

    /**
     * Closes the streams of the removed item. Only a CANCELLED_BY_APP result is queued as a
     * report. Returns null if the id was absent.
     */
    fun removeItem(fileId: UUID): FileTransfer? {
        return synchronized(pending) {
            val removed = pending.remove(fileId)
            if (debugLogging) {
                log.debug("remove(" + fileId + "), didExist=" + (removed != null))
            }
            removed?.closeStreams()
            val removedResult = removed?.result
            if (removed != null && removedResult != null) {
                if (removedResult.failure == CoreTransferFailure.CANCELLED_BY_APP) {
                    reports.add(FailedFile.fromResult(removed.metadata, removedResult))
                }
            }
            removed
        }
    }

    /**
     * Removes DOWNLOAD_AGENT items whose id is not in expected, then gives each removed object a
     * CANCELLED_BY_APP result. Items from other sources stay whether expected or not.
     */
    fun removeUnknownDownloads(expected: Collection<UUID>) {
        synchronized(pending) {
            val unknownIds = LinkedHashMap<UUID, TransferItem>()
            for ((id, item) in pending) {
                if (!expected.contains(id)) {
                    unknownIds[id] = item
                }
            }
            val unknownDownloads = LinkedHashMap<UUID, TransferItem>()
            for ((id, item) in unknownIds) {
                if (item.source == TransferSource.DOWNLOAD_AGENT) {
                    unknownDownloads[id] = item
                }
            }
            // The loop iterates a copy, not pending, so removeItem can change the map safely.
            for ((id, item) in unknownDownloads.toList()) {
                removeItem(id)
                item.updateResult(
                    AgentResult.Factory.fromFailure(CoreTransferFailure.CANCELLED_BY_APP, "removeUnknownDownloads")
                )
            }
        }
    }

    // -------------------------------------------------------------------------
    // Private helpers
    // -------------------------------------------------------------------------

    private fun isResumable(item: TransferItem): Boolean {
        // An item is resumable when it has no result yet, or when it was interrupted by the app
        // and has no retry time stamped.
        return item.result == null ||
            (item.lastFailureTime == null && item.result?.failure === CoreTransferFailure.APP_INTERRUPTED)
    }

    /**
     * An item is eligible when its retry is due or it can be resumed now.
     */
    private fun isEligible(item: TransferItem, currentTime: Long): Boolean {
        return isRetryDue(item, currentTime) || isResumable(item)
    }
}
