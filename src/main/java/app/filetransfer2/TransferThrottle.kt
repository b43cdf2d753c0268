/*
 * Coordinates competing transfers on one connection. It records the active batch type under lock,
 * grants slots no more often than throttleMillis on the controller's clock, and remembers
 * busy-device rejections so work at or below that priority waits. beginBatch installs a fresh
 * Monitor and completes the old one, and awaitMonitor runs whichever one is current.
 */
package app.filetransfer2

import com.garmin.device.filetransfer.core.CoreTransferFailure
import com.garmin.device.filetransfer.core.TransferType
import com.garmin.device.filetransfer.core.util.CoreTransferException
import com.garmin.device.filetransfer.core.util.getCompatibleTypes
import com.garmin.util.coroutines.Monitor
import org.slf4j.Logger
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

class TransferThrottle(
    private val helper: TransferController,
    private val logger: Logger
) {
    companion object {

    }

    /**
     * Null means no batch is active. It is read and written only while holding lock.
     */
    var currentType: TransferType? = null
        private set
    // compare-and-swap monitor to use as throttle coordination between competing transfers
    private val monitor = AtomicReference(createMonitor())
    private val lastCheckTime = AtomicLong(0)
    val progress = AtomicReference(0f)

    /**
     * Holds the priority of the last transfer refused with DEVICE_IS_BUSY, or -1 when no rejection
     * is recorded.
     */
    val lastRejectedPriority = AtomicInteger(-1)
    /**
     * Set by any failure whose isBusy() is true, and reset only by clearRejection.
     */
    private val deviceBusy = AtomicBoolean(false)

    val userInitiatedType: TransferType?
        get() = synchronized(lock) {
            if (currentType == TransferType.USER_INITIATED_GENERAL) currentType else null
        }

    /**
     * Completes the current monitor and zeroes progress even when it then returns false because
     * nothing was active.
     */
    fun cancelActiveTransfer(): Boolean {
        monitor.get().complete(Unit)
        progress.set(0f)
        synchronized(lock) {
            if (currentType == null) {
                return false
            }

            currentType = null
        }

        return true
    }

    fun isActive(): Boolean = synchronized(lock) {
        currentType != null
    }

    /**
     * With a rejected priority of 3, a next priority of 5 clears the rejection and returns false,
     * while 3 or lower returns true. An active batch is never delayed.
     */
    fun isDelayed(nextPriority: Int): Boolean {
        if (isActive()) {
            return false
        }

        val rejectedPriority = lastRejectedPriority.get()

        if (rejectedPriority > -1) {
            return if (nextPriority > rejectedPriority) {
                // The next transfer is above the rejected priority, so the rejection no longer applies
                clearRejection()
                false
            } else {
                true
            }
        }
        return false
    }

    fun clearRejection() {
        lastRejectedPriority.set(-1)
        deviceBusy.set(false)
    }

    /**
     * With the default throttle of 500 and a last check at 1000, a call at 1400 is refused and a
     * call at 1500 is granted, storing 1500. Every call resets the monitor's timer, whether or not
     * it is granted.
     */
    fun tryAcquireSlot(): Boolean {
        releaseMonitor()

        val now = helper.clock.elapsedMillis()
        val last = lastCheckTime.get()

        if (now - last >= helper.throttleMillis) {
            // This is not fully thread-safe: concurrent callers may both pass the check
            // before the check time is updated
            lastCheckTime.set(now)
            return true
        }
        return false
    }

    fun resetLastCheckTime() {
        lastCheckTime.set(0)
    }

    /**
     * The old monitor is swapped out before it is completed, so later awaitMonitor calls run the
     * new one.
     */
    fun beginBatch(batch: TransferType) {
        monitor.getAndSet(createMonitor()).complete(Unit)
        progress.set(0f)
        synchronized(lock) {
            currentType = batch
        }
    }

    /**
     * Switches to next only while a batch is active, when current is incompatible with the active
     * type but compatible with next.
     */
    fun upgradeActive(current: TransferType, next: TransferType) {
        synchronized(lock) {
            currentType?.let { type ->
                val isCurrentCompat = helper.getCompatibleTypes(type).contains(current)
                val isUpdateCompat = helper.getCompatibleTypes(next).contains(current)

                val shouldUpdate = !isCurrentCompat && isUpdateCompat

                if (shouldUpdate) {
                    currentType = next
                }
            }
        }
    }

    fun onTransferFailed(transferType: TransferType, e: CoreTransferException?) {
        if (e?.failure == CoreTransferFailure.DEVICE_IS_BUSY) {
            val priority = transferType.priority
            lastRejectedPriority.set(priority)
            logger.info("Device currently busy. Transfers at or below ${transferType}(${priority}) will be delayed")
        }

        if (e?.failure?.isBusy() == true) {
            deviceBusy.set(true)
        }
    }

    /**
     * The result reflects the state before clearing. With rejected priority 4, an activePriority
     * of 2 clears it and still returns true.
     */
    fun checkRejected(activePriority: Int?): Boolean {
        val rejectedPriority = lastRejectedPriority.get()

        // Check both rejected && device busy because this state is only reset by calling `clearRejection`
        val result = rejectedPriority > -1 || deviceBusy.get()

        if (activePriority == null || activePriority < rejectedPriority) {
            clearRejection()
            logger.debug("Clearing lastRejectedPriority since $activePriority was lower")
        }

        return result
    }

    suspend fun awaitMonitor() {
        monitor.get().run()
    }

    private fun releaseMonitor() = monitor.get().resetTimer()
    private fun createMonitor() = Monitor<Unit>(helper.timeoutMillis, helper.clock)

    val lock = Object()
}
