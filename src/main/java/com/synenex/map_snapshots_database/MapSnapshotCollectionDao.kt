package com.synenex.map_snapshots_database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import kotlinx.coroutines.flow.Flow
import app.mapsnapshot.MapSnapshotCollectionEntity
import java.util.UUID

/**
 * Data access object of [MapSnapshotCollectionEntity].
 *
 */
@Dao
interface MapSnapshotCollectionDao {
    @Query(
        """SELECT * FROM maps_collections"""
    )
    abstract suspend fun getAllEntities(): List<MapSnapshotCollectionEntity>

    /**
     * Updates the stored entity with the same [UUID], keeping its id, or inserts the entity if none is stored yet.
     */
    @Transaction
    open suspend fun insertOrUpdate(mapSnapshotCollectionEntity: MapSnapshotCollectionEntity) {
        // Copies the stored id into the entity so that the update lands on the row already holding
        // this uuid. @Transaction keeps the lookup and the write together.
        val existing = getByUuid(mapSnapshotCollectionEntity.uuid)
        if (existing != null) {
            update(mapSnapshotCollectionEntity.copy(id = existing.id))
        } else {
            insert(mapSnapshotCollectionEntity)
        }
    }

    /**
     * Room emits the full list again whenever maps_collections changes.
     */
    @Query("SELECT * FROM maps_collections")
    fun observeAll(): Flow<List<MapSnapshotCollectionEntity>>

    /**
     * Gets a entity by its [UUID].
     *
     */
    @Query("SELECT * FROM maps_collections WHERE uuid = :collectionUUID")
    abstract suspend fun getByUuid(collectionUUID: UUID): MapSnapshotCollectionEntity?

    @Query("DELETE FROM maps_collections WHERE uuid = :uuid")
    abstract suspend fun deleteByUuid(uuid: UUID)

    /**
     * Mark all snapshots as dirty
     */
    suspend fun markAsDirtyForSnapshotsWithoutMap() {
        // Issues one UPDATE per stored row, each keyed by uuid. An empty table writes nothing.
        val allRecords = getAllEntities()

        allRecords.forEach { collection ->
            setSnapshotDirty(collection.uuid, true)
        }
    }

    /**
     * A uuid that matches no row leaves the table unchanged.
     */
    @Query(
        """UPDATE maps_collections SET is_dirty=:isSnapshotDirty WHERE uuid=:uuid"""
    )
    abstract suspend fun setSnapshotDirty(
        uuid: UUID,
        isSnapshotDirty: Boolean
    )

    @Insert
    abstract suspend fun insert(mapSnapshotCollectionEntity: MapSnapshotCollectionEntity)

    @Update
    abstract suspend fun update(mapSnapshotCollectionEntity: MapSnapshotCollectionEntity)

    /**
     * Clears all records from maps_collections table.
     */
    @Query("DELETE FROM maps_collections")
    abstract suspend fun deleteAll()
}
