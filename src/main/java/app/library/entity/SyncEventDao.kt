package app.library.entity

import java.util.UUID
import rs.x_2

interface SyncEventDao {

    /**
     * Each SyncEventEntity carries the uuid that deleteByUuids matches against.
     */
    fun getAllSyncEvents(): x_2<List<SyncEventEntity>>

    fun deleteByUuids(uuids: List<UUID>)
}
