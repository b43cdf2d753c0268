/*
 * Holds one file transfer: its metadata, the stream it reads from or writes to, its priority type,
 * source, latest AgentResult, progress listener and failure counters. Construction checks that
 * source and metadata agree on direction and that the stream for that direction exists. When a
 * second item for the same file turns up, reconcile folds it into this one in place, with
 * updateResult picking the surviving result and clearFailure resetting failure state. equals and
 * hashCode read the mutable fields, so their values change whenever reconcile or updateResult
 * does.
 */
package app.transfer2

import app.transfer.FileDataSink
import app.transfer.FileTransfer
import app.transfer.events.CompositeFileTransferListener
import app.transfer.events.FileTransferListener
import clock.Clock
import com.garmin.device.filetransfer.core.TransferType
import com.garmin.device.filetransfer.core.data.FileDataSource
import com.garmin.device.filetransfer.core.data.FileMetadata
import com.garmin.device.filetransfer.core.data.TransferDirection
import com.garmin.device.filetransfer.core.data.TransferSource
import transfer.agent.AgentResult
import java.util.UUID
import kotlin.math.max

/**
 * Concrete implementation of FileTransfer for tracking file transfers.
 * Maintains both the file data and its associated transfer metadata.
 *
 * Implementation Notes:
 * - Tracks both file data and transfer state
 * - Maintains transfer priorities and direction
 * - Implements reconciliation for duplicate transfers
 *
 * @see app.transfer.FileTransfer for the base interface
 */
class TransferItem(
    override var metadata: FileMetadata,
    override val dataSource: FileDataSource?,
    private val dataSink: app.transfer.FileDataSink?,
    override var type: TransferType,
    override var source: TransferSource,
    val createdTime: Long,
    override var result: AgentResult? = null,
    override var progress: FileTransferListener? = null,
    var lastFailureTime: Long? = null,
    var failedAttempts: Int = 0,
    val agentRequestedPriority: TransferType = type,
): FileTransfer {

    /**
     * Fixed from the constructor's source; a later change of source by reconcile does not update
     * it.
     */
    private val fromCache = source == TransferSource.CACHE

    /**
     * Closes any open streams.
     */
    fun closeStreams() {
        // Each close sits in its own try so a failing source close still lets the sink close;
        // errors are dropped.
        try {
            dataSource?.close()
        } catch (ignore: Exception) {
        }
        try {
            dataSink?.close()
        } catch (ignore: Exception) {
        }
    }

    override val sink: FileDataSink?
        get() = dataSink

    /**
     * With no sink, falls back to knownSize, a public var that starts at 0.
     */
    override val transferredBytes: Long
        get() = dataSink?.size ?: knownSize

    /**
     * The source's size wins over metadata.mutableTotalSize, so a size merged by reconcile only
     * shows here when there is no data source.
     */
    override val totalSize: Long
        get() = dataSource?.size ?: metadata.mutableTotalSize

    override val direction: TransferDirection
        get() = metadata.direction

    /**
     * Null for cache items and items without a result; otherwise the time since createdTime on the
     * given clock or Clock.system.
     */
    override fun queuedDuration(clock: Clock?): Int? {
        if (!fromCache && result != null) {
            val calcDuration = runCatching {
                (clock ?: Clock.system).elapsedMillis() - createdTime
            }.getOrNull() ?: 0L
            // A clock error becomes 0 and is rejected along with negatives and values too big for
            // Int; created at 1000 and read at 3500 gives 2500.
            if (calcDuration in 1L..<Int.MAX_VALUE.toLong()) {
                return calcDuration.toInt()
            }
        }
        return null
    }

    /**
     * Clears the last failure time and the result.
     */
    fun clearFailure() {
        lastFailureTime = null
        result = null
    }

    fun updateResult(newResult: AgentResult?) {
        // The current result is kept only if one exists, the new one is not a terminal failure and
        // its willRetry is not false, so a null newResult keeps an existing result; with willRetry
        // false the new result always replaces it.
        val result = if (
            newResult?.failure?.isTerminal != true &&
            newResult?.status?.willRetry != false &&
            this.result != null
        ) {
            // Keep last result
            this.result
        } else {
            // Use new result
            newResult
        }
        this.result = result
    }

    override val id: UUID
        get() = metadata.id

    override val dataType: String
        get() = metadata.dataType

    /**
     * Reconciles this item with another for the same file.
     */
    fun reconcile(otherItem: TransferItem) {
        if (otherItem.id != id) {
            throw IllegalArgumentException("Attempted to reconcile transfer items for 2 different files")
        }
        // The other item's direction must match both this item's source direction and its metadata
        // direction.
        if (otherItem.direction != source.direction || otherItem.direction != direction) {
            throw IllegalArgumentException("Attempted to reconcile transfer items for 2 different directions")
        }
        if (otherItem.dataType != dataType) {
            throw IllegalArgumentException("Attempted to reconcile transfer items for 2 different data types")
        }
        // Sizes of 0 or below count as unknown: 0 against 500 passes, 400 against 500 throws.
        if (totalSize != otherItem.totalSize && totalSize > 0 && otherItem.totalSize > 0) {
            throw IllegalArgumentException("Attempted to reconcile transfer items with different FileData")
        }
        // Flags and properties come from the other item; a differing size becomes the larger one,
        // so 0 and 500 gives 500.
        if (otherItem.metadata != metadata) {
            metadata = FileMetadata.copyWith(
                metadata,
                otherItem.metadata.flags,
                otherItem.metadata.properties,
            )
            if (totalSize != otherItem.totalSize) {
                metadata.mutableTotalSize = max(totalSize, otherItem.totalSize)
            }
        }
        // Equal priorities keep the current type.
        if (otherItem.type.priority > type.priority) {
            type = otherItem.type
        }
        if (source != otherItem.source) {
            // Keep whichever source has the higher ordinal
            source = arrayOf(source, otherItem.source).maxByOrNull { it.ordinal } ?: source
        }
        updateResult(otherItem.result)
        // The other listener is adopted when this item has none; two different listeners are
        // wrapped together, and the same one is not added twice.
        val listener = progress
        val newListener = otherItem.progress
        if (listener == null) {
            progress = newListener
        } else if (newListener != null && listener != newListener) {
            progress = CompositeFileTransferListener(listOf(listener, newListener))
        }
        // A failure-free app upload or download wipes this item's failure time and result;
        // otherwise, when both have failure times the earlier is kept, and a failure time only on
        // the other item is not copied.
        if (otherItem.lastFailureTime == null) {
            if (otherItem.source == TransferSource.APP_DOWNLOAD ||
                otherItem.source == TransferSource.APP_UPLOAD) {
                clearFailure()
            }
        } else lastFailureTime?.also {
            lastFailureTime = minOf(it, otherItem.lastFailureTime!!)
        }
        // Attempts take the higher count, not the sum.
        failedAttempts = maxOf(failedAttempts, otherItem.failedAttempts)
    }

    override fun toString(): String {
        return buildString {
            append("TransferItem(")
            append("metadata=${metadata.toShortString()}")
            append(", type=$type")
            append(", source=$source")
            // Shows the transferred byte count and, in hex, the hash of the source or, without
            // one, the sink.
            append(", data=$transferredBytes@${(dataSource ?: sink)?.hashCode()?.toString(16)}")
            if (result != null) {
                append(", result=$result")
            }
            append(", createTime=$createdTime")
            if (lastFailureTime != null) {
                append(", failureTime=$lastFailureTime")
            }
            if (progress != null) {
                append(", hasProgress=${progress != null}")
            }
            append(")")
        }
    }

    /**
     * isFlagged and knownSize are left out of the comparison, as they are of hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TransferItem) return false

        if (metadata != other.metadata) return false
        if (dataSource != other.dataSource) return false
        if (sink != other.sink) return false
        if (type != other.type) return false
        if (source != other.source) return false
        if (createdTime != other.createdTime) return false
        if (result != other.result) return false
        if (progress != other.progress) return false
        if (lastFailureTime != other.lastFailureTime) return false
        if (failedAttempts != other.failedAttempts) return false
        if (agentRequestedPriority != other.agentRequestedPriority) return false

        return true
    }

    override fun hashCode(): Int {
        var result = metadata.hashCode()
        result = 31 * result + (dataSource?.hashCode() ?: 0)
        result = 31 * result + (sink?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        result = 31 * result + source.hashCode()
        result = 31 * result + createdTime.hashCode()
        result = 31 * result + (this.result?.hashCode() ?: 0)
        result = 31 * result + (progress?.hashCode() ?: 0)
        result = 31 * result + (lastFailureTime?.hashCode() ?: 0)
        result = 31 * result + failedAttempts.hashCode()
        result = 31 * result + agentRequestedPriority.hashCode()
        return result
    }

    /**
     * Public mutable state outside the constructor; knownSize feeds transferredBytes when there is
     * no sink.
     */
    var isFlagged: Boolean = false
    var knownSize: Long = 0

    /**
     * A DEVICE_TO_PHONE item needs a sink and a PHONE_TO_DEVICE item needs a source.
     */
    init {
        if (source.direction != metadata.direction) {
            throw IllegalArgumentException("TransferSource does not match metadata TransferDirection")
        }
        if ((dataSink == null && direction == TransferDirection.DEVICE_TO_PHONE) ||
            (dataSource == null && direction == TransferDirection.PHONE_TO_DEVICE)
        ) {
            throw IllegalArgumentException("TransferItem must have dataSink or dataSource")
        }
    }
}
