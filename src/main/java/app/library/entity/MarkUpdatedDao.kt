/*
 * Declares marking calls for activities, tracks, routes, courses and points, plus general objects,
 * collections and lines. Each takes uuids and a Long transaction id and returns an Int.
 */
package app.library.entity

import java.util.UUID

interface MarkUpdatedDao {
    fun markActivitiesUpdated(uuids: List<UUID>, transactionId: Long): Int

    fun markTracksUpdated(uuids: List<UUID>, transactionId: Long): Int

    fun markRoutesUpdated(uuids: List<UUID>, transactionId: Long): Int

    fun markCoursesUpdated(uuids: List<UUID>, transactionId: Long): Int

    fun markPointsUpdated(uuids: List<UUID>, transactionId: Long): Int

    /**
     * General form beside the per-kind calls above.
     */
    fun markObjectsUpdated(uuids: List<UUID>, transactionId: Long): Int

    fun markCollectionsUpdated(uuids: List<UUID>, transactionId: Long): Int

    fun markLinesUpdated(uuids: List<UUID>, transactionId: Long): Int
}
