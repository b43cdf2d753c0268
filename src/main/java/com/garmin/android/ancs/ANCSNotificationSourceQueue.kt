package com.garmin.android.ancs

import java.util.HashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * ANCSNotificationSourceQueue is a queue used to store unread ANCS notifications
 */
class ANCSNotificationSourceQueue {
    class NotificationSource(val ancs: ANCSNotificationSource, val flags: List<Flag>) {
        enum class Flag {
            PROMOTED_TO_NEW_FROM_MODIFIED
        }
    }

    companion object {
        @JvmStatic
        fun toLog(flags: List<NotificationSource.Flag>): String {
            // Joins flag names with "|" and no trailing separator; an empty list gives an empty
            // string.
            val stringBuilder = StringBuilder()
            flags.forEachIndexed { index: Int, flag: NotificationSource.Flag ->
                stringBuilder.append(flag.name)

                if (index + 1 < flags.size) {
                    stringBuilder.append("|")
                }
            }
            return stringBuilder.toString()
        }
    }

    private val queue: LinkedBlockingQueue<Long> = LinkedBlockingQueue()
    private val sources: HashMap<Long, NotificationSource> = HashMap()

    /**
     * Each id sits in the queue at most once, while the map keeps only its latest source, so a
     * later update replaces the pending entry without queueing it a second time.
     */
    fun add(source: NotificationSource) {
        synchronized(this) {

            // Linear scan of the queue, so each add costs time in proportion to the number of
            // unread ids.
            val notificationIdInQueue = queue.firstOrNull { id ->
                id == source.ancs.notificationId
            }

            val sourceInDict = if (notificationIdInQueue != null) {
                sources[notificationIdInQueue]
            } else {
                null
            }

            if (sourceInDict == null) {
                queue.add(source.ancs.notificationId)
                sources[source.ancs.notificationId] = source
                return
            }

            val sourceAlreadyPresent =
                sourceInDict.ancs.eventId == ANCSMessageBase.EventID.NOTIFICATION_ADDED

            // If there is already an (unread) notification in the queue with the same id as the one
            // now given but that one had the NOTIFICATION_ADDED flag set, but the new one has the
            // NOTIFICATION_MODIFIED flag we should promote it to being NOTIFICATION_ADDED as from the
            // caller side we should only see the original bit set.
            if (sourceAlreadyPresent && source.ancs.eventId == ANCSMessageBase.EventID.NOTIFICATION_MODIFIED) {
                // An unread ADDED that is then MODIFIED is reported as ADDED, with the newer event
                // flags, category and feature flags but the flags list of the first entry.
                sources[source.ancs.notificationId] =
                        NotificationSource(ANCSNotificationSource(
                            ANCSMessageBase.EventID.NOTIFICATION_ADDED,
                            source.ancs.eventFlags,
                            source.ancs.categoryId,
                            source.ancs.categoryCount,
                            source.ancs.notificationId,
                            source.ancs.featureFlags
                        ), sourceInDict.flags)
                return
            }

            sources[source.ancs.notificationId] = source
        }
    }

    fun poll(timeout: Long, unit: TimeUnit): NotificationSource? {
        // Waits outside the lock, so add is not held up while a caller blocks here.
        val notificationId = queue.poll(timeout, unit)

        return if (notificationId != null) {
            synchronized(this) {
                // Removing the entry lets a later add of the same id enqueue it again.
                sources.remove(notificationId)
            }
        } else {
            null
        }
    }
}
