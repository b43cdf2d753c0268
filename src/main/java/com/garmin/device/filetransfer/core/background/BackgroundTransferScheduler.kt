/*
 * Picks a delay window for background file transfers from each item's urgency and data type and
 * the local time of day, and hands retries to a retry worker. Two suppliers give the never-delay
 * (preferred) and silent data type sets. The secondary constructor rebuilds them from the
 * configured upload destinations and download sources on every call, so computeDelay sees the
 * current configuration. computeDelay maps items through delayForItem, then applies the midnight,
 * all-extended, selectDelay hook and time-of-hour rules in that order.
 */
package com.garmin.device.filetransfer.core.background

import transfer.agent.AgentHooks
import android.content.Context
import androidx.work.ExistingWorkPolicy
import com.garmin.device.filetransfer.core.agent.TransferPriority
import com.garmin.proto.generated.GDIFileAccess
import app.filetransfer2.ConnectionProvider
import app.filetransfer.FileInfo
import java.util.Calendar
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import notification.NotificationSpec
import org.slf4j.LoggerFactory

open class BackgroundTransferScheduler(
    private val neverDelayDataTypes: () -> Set<String>,
    private val silentDataTypes: () -> Set<String>,
) {
    constructor(
        helper: ConnectionProvider,
    ) : this(
        neverDelayDataTypes = {
            collectPreferredDataTypes(
                *(helper.configuration.uploadDestinations + helper.configuration.downloadSources).toTypedArray(),
            )
        },
        silentDataTypes = {
            collectSilentDataTypes(
                *(helper.configuration.uploadDestinations + helper.configuration.downloadSources).toTypedArray(),
            )
        },
    )

    init {
        // Either supplier may throw, and guarding the log keeps construction from failing.
        try {
            logger.info(
                "init(neverDelayDataTypes=${neverDelayDataTypes().joinToString()}, silentDataTypes=${
                    silentDataTypes().joinToString()
                })",
            )
        } catch (e: Throwable) {
            logger.warn("init(indeterminate - ${e.message})")
        }
    }


    /**
     * Estimates the suitable delay time based on file item details. The algorithm may depend on
     * the time of the device (a moderate delay within a minute of the full hour, a long delay
     * around midnight), file transfer agent implementation and file item details.
     *
     * @see BackgroundTransferScheduler.Delay
     */
    fun computeDelay(currentMillis: Long, items: List<FileInfo>): Delay {
        // A non-positive clock value means no usable time, so nothing is delayed.
        if (currentMillis <= 0) return Delay.NONE
        // A throwing supplier counts as an empty set, so no item matches the rules tied to that
        // set.
        val neverDelayDataTypes = try {
            neverDelayDataTypes()
        } catch (e: Throwable) {
            emptySet()
        }
        val silentDataTypes = try {
            silentDataTypes()
        } catch (e: Throwable) {
            emptySet()
        }

        // Items that match no rule map to null. They never force NONE, but they block the
        // all-EXTENDED case. With an empty list nothing is NONE and all() is vacuously true, so
        // the result is LONG near midnight and EXTENDED otherwise.
        val allItemsDelay = items.map { it.delayForItem(neverDelayDataTypes, silentDataTypes) }
        if (allItemsDelay.any { it == Delay.NONE }) {
            // Don't allow long delay, if any of the items should be delayed the shortest
            return Delay.NONE
        }

        // Perform longest delay near midnight
        if (isAroundMidnight(currentMillis)) return Delay.LONG

        // Use extended delay if all items have extended delays
        if (allItemsDelay.all { it == Delay.EXTENDED }) return Delay.EXTENDED

        // A result whose maxSeconds is 0, such as NONE, is ignored, and the time-of-hour rule
        // below decides.
        selectDelay(currentMillis, items)?.let { delay ->
            if (delay.maxSeconds != Delay.NONE.maxSeconds) return delay
            logger.warn("NONE should be applied via neverDelayDataTypes param")
        }

        // Example: 14:30:00 local gives 1800, inside 61..3540, so SHORT. 14:00:30 gives 30, and
        // 14:59:30 gives 3570 (3570 + 60 > 3600), so both get MODERATE near the full hour.
        val secondOfHour = toSecondOfDay(currentMillis) % 3600
        return when {
            secondOfHour > Delay.MODERATE.minSeconds &&
                    secondOfHour + Delay.MODERATE.minSeconds <= 3600 -> {
                Delay.SHORT
            }

            else -> Delay.MODERATE
        }
    }

    /**
     * Rules are checked in order and the first match wins. A silent type with IMMEDIATE urgency
     * skips the first rule and, unless it is also preferred, matches nothing and returns null. A
     * preferred type with SLOW urgency gets EXTENDED only if it is also silent, otherwise null.
     */
    fun FileInfo.delayForItem(
        neverDelayDataTypes: Set<String>,
        silentDataTypes: Set<String>,
    ): Delay? = when {
        // User requested high priority to be transferred immediately, except for silent data types
        urgency == GDIFileAccess.ItemReference.Urgency.IMMEDIATE && dataType !in silentDataTypes -> Delay.NONE

        // never delay data types, except for slow urgency
        dataType in neverDelayDataTypes && urgency != GDIFileAccess.ItemReference.Urgency.SLOW -> Delay.NONE

        urgency == GDIFileAccess.ItemReference.Urgency.SLOW && dataType !in neverDelayDataTypes -> Delay.EXTENDED

        dataType in silentDataTypes && urgency != GDIFileAccess.ItemReference.Urgency.IMMEDIATE -> Delay.EXTENDED

        else -> null
    }

    /**
     * The default null leaves computeDelay to its time-of-hour rule.
     */
    open fun selectDelay(currentMillis: Long, items: List<FileInfo>): Delay? {
        return null
    }

    open fun scheduleBackgroundRetry(
        context: Context,
        delayMs: Long,
        connectionId: String,
        notificationSpec: NotificationSpec?,
        existingWorkPolicy: ExistingWorkPolicy = ExistingWorkPolicy.APPEND_OR_REPLACE,
    ) {
        RetryTransferWorker.enqueueRetry(
            context,
            delayMs,
            connectionId,
            notificationSpec,
            existingWorkPolicy = existingWorkPolicy,
        )
    }

    /**
     * Window of seconds from minSeconds to maxSeconds. Construction throws IllegalStateException
     * when maxSeconds is below minSeconds.
     */
    class Delay(val minSeconds: Long, val maxSeconds: Long = minSeconds) {
        companion object {
            /**
             * Windows in seconds: NONE 0..0, SHORT 0..90, MODERATE 60..420, LONG 900..10800,
             * EXTENDED 600..3600.
             */
            val NONE = Delay(0)
            val SHORT = Delay(0, 1.5.minutes.inWholeSeconds)
            val MODERATE = Delay(1.minutes.inWholeSeconds, 7.minutes.inWholeSeconds)
            val LONG = Delay(15.minutes.inWholeSeconds, 3.hours.inWholeSeconds)
            val EXTENDED = Delay(10.minutes.inWholeSeconds, 60.minutes.inWholeSeconds)
        }

        /**
         * Lazily derived millisecond bounds, e.g. MODERATE gives 60_000..420_000.
         */
        val minMillis: Long by lazy { minSeconds * 1000L }
        val maxMillis: Long by lazy { maxSeconds * 1000L }

        init {
            if (maxSeconds < minSeconds) {
                error("maxSeconds cannot be smaller than minSeconds")
            }
        }

        /**
         * Equality uses only the two bounds, so a Delay(0) built anywhere equals NONE.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Delay) return false

            if (minSeconds != other.minSeconds) return false
            if (maxSeconds != other.maxSeconds) return false

            return true
        }

        override fun hashCode(): Int {
            var result = minSeconds.hashCode()
            result = 31 * result + maxSeconds.hashCode()
            return result
        }

        override fun toString(): String {
            return "Delay(minSeconds=$minSeconds, maxSeconds=$maxSeconds)"
        }
    }


    companion object {
        private val logger = LoggerFactory.getLogger("CFT#TransferScheduler")

        /**
         * Example: agent A marks "x" SILENT and agent B marks it PREFERRED. The first pass adds
         * "x" and the second removes it, so a type stays silent only if no agent gives it another
         * priority.
         */
        fun collectSilentDataTypes(vararg agents: AgentHooks): Set<String> {
            val dataTypes = mutableSetOf<String>()

            agents.forEach { hooks ->
                val priorityMap = hooks.priorityMap
                dataTypes.addAll(
                    priorityMap.filterValues { it == TransferPriority.SILENT }.keys,
                )
            }

            // Remove all data types which are silent for this agent, but not for some other agent
            agents.forEach { hooks ->
                val priorityMap = hooks.priorityMap
                val nonSilentDataTypes = priorityMap.filterValues {
                    it != TransferPriority.SILENT
                }.keys
                dataTypes.removeAll(nonSilentDataTypes)
            }

            return dataTypes
        }

        /**
         * Union of every agent's PREFERRED types. Unlike the silent set, another agent's different
         * priority does not remove a type.
         */
        fun collectPreferredDataTypes(vararg agents: AgentHooks): Set<String> {
            val dataTypes = agents
                .map { it.priorityMap }
                .map { it.filterValues { priority -> priority == TransferPriority.PREFERRED }.keys }
                .flatten()
            return dataTypes.toSet()
        }

        fun toSecondOfDay(currentMillis: Long): Long {
            val timezone = Calendar.getInstance().timeZone
            // getOffset includes daylight saving at that instant; e.g. at UTC+2, 22:00 UTC gives
            // second 0 of the local day.
            val timeInSeconds = (currentMillis + timezone.getOffset(currentMillis)) / 1000
            return timeInSeconds % 86400
        }

        fun isAroundMidnight(currentMillis: Long): Boolean {
            val secondOfDay = toSecondOfDay(currentMillis)
            // One hour divided by 6 is 600 s, so the window covers local 00:00:00 to 00:10:00 plus
            // 23:55:01 to 23:59:59.
            return secondOfDay <= 1.hours.inWholeSeconds / 6 ||
                    secondOfDay + 5.minutes.inWholeSeconds > 24.hours.inWholeSeconds
        }
    }
}
