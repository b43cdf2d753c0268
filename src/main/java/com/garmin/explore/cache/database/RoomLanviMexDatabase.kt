/*
 * Declares a separate Room database at version 1 that holds only AssetStreamEntity, with the UUID
 * converter and one DAO accessor. getMigrations returns an empty array, so no upgrade step is
 * declared.
 */
package com.garmin.explore.cache.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import app.convert.UuidConversions
import app.talberen.AssetStreamEntity
import com.garmin.lanvimex.database.LanviMexStreamDaoImpl

@Database(
    entities = [
        AssetStreamEntity::class,
    ], version = 1
)
@TypeConverters(value = [UuidConversions::class])
internal abstract class RoomLanviMexDatabase : RoomDatabase() {
    abstract fun lanviMexStreamDao(): LanviMexStreamDaoImpl.LanviMexStreamRoomDao

    companion object {
        internal fun getMigrations(): Array<Migration> = arrayOf<Migration>()
    }
}
