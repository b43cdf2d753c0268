package com.synenex.map_snapshots_database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.mapsnapshot.MapSnapshotCollectionEntity

/**
 * Coordination of database tables, version and type converters
 *
 */
@Database(entities = [MapSnapshotEntity::class, MapSnapshotCollectionEntity::class], version = 1, exportSchema = false)
@TypeConverters(CoroutineId::class, BoundingBoxConverter::class)
abstract class MapSnapshotCollectionRoomDatabase : RoomDatabase() {
    /**
     * The single accessor for queries; Room generates its implementation for both registered
     * entities.
     */
    abstract fun dao(): MapSnapshotCollectionDao
}
