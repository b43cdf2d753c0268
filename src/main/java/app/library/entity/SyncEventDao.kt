/*
 * Reads all stored sync events and deletes them by UUID.
 */
package app.library.entity

import java.util.UUID
import io.reactivex.Single

interface SyncEventDao {

    fun getAllSyncEvents(): Single<List<SyncEventEntity>>

    fun deleteByUuids(uuids: List<UUID>)
}
