package com.synenex.map_snapshots_database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.convert.UuidConversions
import app.mapsnapshot.CoordinateSystemMapper
import app.mapsnapshot.MapSnapshotCollectionEntity
import app.mapsnapshot.RenderResultMapper
import app.mapsnapshot.SnapshotTypeMapper

/**
 * Coordination of database tables, version and type converters
 *
 */
@Database(entities = [MapSnapshotCollectionEntity::class], version = 1, exportSchema = false)
@TypeConverters(UuidConversions::class, CoordinateSystemMapper::class, RenderResultMapper::class, SnapshotTypeMapper::class)
abstract class MapSnapshotCollectionRoomDatabase : RoomDatabase() {
    /**
     * The single accessor for queries over the registered entity.
     */
    abstract fun dao(): MapSnapshotCollectionDao
}
