/*
 * Forwards MarkUpdatedDao's eight mark-updated calls to an injected Dao. The Dao interface
 * supplies default bodies for all eight: each splits its UUID list and sums the Int results of its
 * own count method, one count method per mark call. The splitting and summing therefore happen
 * inside Dao, and the count methods do the per-batch work. Every batch of one call shares the
 * caller's transactionId.
 */
package app.coordinates.repo

import app.library.entity.MarkUpdatedDao
import java.util.UUID

/**
 * Room implementation of MarkUpdatedDao.
 */
class RoomTransactionCounter(
    private val roomDao: Dao
) : MarkUpdatedDao {

    // Each default implementation returns 0 for an empty list and queries larger lists in chunks of 50.
    interface Dao : MarkUpdatedDao {
        /**
         * Each batch goes to countHiddenLines; for example, 120 UUIDs produce three calls with 50,
         * 50 and 20 UUIDs, and the result is the sum of the three returned counts.
         */
        override fun markActivitiesUpdated(uuids: List<UUID>, transactionId: Long): Int = when {
            uuids.isEmpty() -> 0
            // With 1 to 49 UUIDs, the result is exactly the single call's return value.
            uuids.size < 50 -> countHiddenLines(uuids, transactionId)
            else -> uuids.chunked(50).map { countHiddenLines(it, transactionId) }.sum()
        }

        /**
         * Same pattern, with each batch handled by countCancelledLines.
         */
        override fun markTracksUpdated(uuids: List<UUID>, transactionId: Long): Int = when {
            uuids.isEmpty() -> 0
            uuids.size < 50 -> countCancelledLines(uuids, transactionId)
            else -> uuids.chunked(50).map { countCancelledLines(it, transactionId) }.sum()
        }

        /**
         * Same pattern, with each batch handled by countSyncedLines.
         */
        override fun markRoutesUpdated(uuids: List<UUID>, transactionId: Long): Int = when {
            uuids.isEmpty() -> 0
            uuids.size < 50 -> countSyncedLines(uuids, transactionId)
            else -> uuids.chunked(50).map { countSyncedLines(it, transactionId) }.sum()
        }

        /**
         * Same pattern, with each batch handled by countCompletedLines.
         */
        override fun markCoursesUpdated(uuids: List<UUID>, transactionId: Long): Int = when {
            uuids.isEmpty() -> 0
            uuids.size < 50 -> countCompletedLines(uuids, transactionId)
            else -> uuids.chunked(50).map { countCompletedLines(it, transactionId) }.sum()
        }

        /**
         * Same pattern, with each batch handled by countDeletedLines.
         */
        override fun markPointsUpdated(uuids: List<UUID>, transactionId: Long): Int = when {
            uuids.isEmpty() -> 0
            uuids.size < 50 -> countDeletedLines(uuids, transactionId)
            else -> uuids.chunked(50).map { countDeletedLines(it, transactionId) }.sum()
        }

        /**
         * Same pattern, with each batch handled by countPendingLines.
         */
        override fun markObjectsUpdated(uuids: List<UUID>, transactionId: Long): Int = when {
            uuids.isEmpty() -> 0
            uuids.size < 50 -> countPendingLines(uuids, transactionId)
            else -> uuids.chunked(50).map { countPendingLines(it, transactionId) }.sum()
        }

        /**
         * Same pattern, with each batch handled by countVisibleLines.
         */
        override fun markCollectionsUpdated(uuids: List<UUID>, transactionId: Long): Int = when {
            uuids.isEmpty() -> 0
            uuids.size < 50 -> countVisibleLines(uuids, transactionId)
            else -> uuids.chunked(50).map { countVisibleLines(it, transactionId) }.sum()
        }

        /**
         * Same pattern, with each batch handled by countUnsyncedLines.
         */
        override fun markLinesUpdated(uuids: List<UUID>, transactionId: Long): Int = when {
            uuids.isEmpty() -> 0
            uuids.size < 50 -> countUnsyncedLines(uuids, transactionId)
            else -> uuids.chunked(50).map { countUnsyncedLines(it, transactionId) }.sum()
        }

        /**
         * When reached through the default mark calls, each count method receives between 1 and 50
         * UUIDs and never an empty list, and its returned Int is what gets summed.
         */
        fun countUnsyncedLines(uuids: List<UUID>, transactionId: Long): Int

        fun countSyncedLines(uuids: List<UUID>, transactionId: Long): Int

        fun countPendingLines(uuids: List<UUID>, transactionId: Long): Int

        fun countCancelledLines(uuids: List<UUID>, transactionId: Long): Int

        fun countHiddenLines(uuids: List<UUID>, transactionId: Long): Int

        fun countDeletedLines(uuids: List<UUID>, transactionId: Long): Int

        fun countVisibleLines(uuids: List<UUID>, transactionId: Long): Int

        fun countCompletedLines(uuids: List<UUID>, transactionId: Long): Int
    }

    /**
     * Goes through roomDao, so the default batching above applies unless the Dao implementation
     * overrides markActivitiesUpdated.
     */
    override fun markActivitiesUpdated(uuids: List<UUID>, transactionId: Long): Int =
        roomDao.markActivitiesUpdated(uuids, transactionId)

    override fun markTracksUpdated(uuids: List<UUID>, transactionId: Long): Int =
        roomDao.markTracksUpdated(uuids, transactionId)

    override fun markRoutesUpdated(uuids: List<UUID>, transactionId: Long): Int =
        roomDao.markRoutesUpdated(uuids, transactionId)

    override fun markCoursesUpdated(uuids: List<UUID>, transactionId: Long): Int =
        roomDao.markCoursesUpdated(uuids, transactionId)

    override fun markPointsUpdated(uuids: List<UUID>, transactionId: Long): Int =
        roomDao.markPointsUpdated(uuids, transactionId)

    override fun markObjectsUpdated(uuids: List<UUID>, transactionId: Long): Int =
        roomDao.markObjectsUpdated(uuids, transactionId)

    override fun markCollectionsUpdated(uuids: List<UUID>, transactionId: Long): Int =
        roomDao.markCollectionsUpdated(uuids, transactionId)

    override fun markLinesUpdated(uuids: List<UUID>, transactionId: Long): Int =
        roomDao.markLinesUpdated(uuids, transactionId)

}
