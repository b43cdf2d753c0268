/*
 * Implements SyncEventDao by forwarding deleteByUuids and getAllSyncEvents to an injected Dao. The
 * batching is a default method inside Dao itself, which splits the list and calls deleteChunk.
 */
package app.coordinates.repo

import app.library.entity.SyncEventDao
import app.library.entity.SyncEventEntity
import io.reactivex.Single
import java.util.UUID

/**
 * Room implementation of SyncEventDao.
 */
class RoomSyncQueue(
    private val roomDao: Dao
) : SyncEventDao {

    interface Dao : SyncEventDao {
        override fun deleteByUuids(uuids: List<UUID>) {
            // Larger lists are deleted in chunks of 50
            if (uuids.size < 50) {
                deleteChunk(uuids)
            } else {
                // For example, 130 UUIDs trigger three deleteChunk calls of 50, 50 and 30; an
                // empty list still makes one call.
                uuids.chunked(50).forEach { deleteChunk(it) }
            }
        }

        override fun getAllSyncEvents(): Single<List<SyncEventEntity>>

        fun deleteChunk(uuids: List<UUID>)
    }

    override fun deleteByUuids(uuids: List<UUID>): Unit = roomDao.deleteByUuids(uuids)

    override fun getAllSyncEvents(): Single<List<SyncEventEntity>> = roomDao.getAllSyncEvents()
}
