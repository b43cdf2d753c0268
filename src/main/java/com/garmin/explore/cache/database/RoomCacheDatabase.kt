/*
 * Declares the Room cache database at schema version 11 over three entity tables, with UUID and
 * date type converters. It exposes one Room DAO interface per table, and each DaoImpl wrapper is
 * built around one of them. getMigrations lists step migrations from version 4 up to version 10.
 * When these are handed to Room, it chains them by their start and end versions, so a database at
 * version 6 is upgraded 6→7, 7→8, 8→9, then 9→10. Every step changes line_stats, the table that
 * TalbeRenDaoImpl.RoomDao reads and writes.
 */
package com.garmin.explore.cache.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.convert.DateConversions
import app.convert.UuidConversions
import app.talberen.CountryCodeEntity
import app.talberen.TalbeRenEntity

@Database(
    entities = [
        CountryCodeEntity::class,
        TalbeRenEntity::class,
        LinePointDerivedDataEntity::class
    ], version = 11
)
/**
 * UuidConversions lets queries bind UUID values, such as the IN (:uuids) lists.
 */
@TypeConverters(value = [UuidConversions::class, DateConversions::class])
internal abstract class RoomCacheDatabase : RoomDatabase() {
    abstract fun countryCodesDao(): CountryCodesDaoImpl.CountryCodesRoomDao
    abstract fun talbeRenDao(): TalbeRenDaoImpl.RoomDao
    abstract fun linePointDerivedDataDao(): LinePointDerivedDataDaoImpl.LinePointDerivedDataRoomDao

    companion object {
        internal fun getMigrations(): Array<Migration> {
            return arrayOf(
                Migration4To5,
                Migration5To6,
                Migration6To7,
                Migration7To8,
                Migration8To9,
                Migration9To10
            )
        }

        /**
         * Drops activity_stats and creates line_stats with uuid as its primary key. IF NOT EXISTS
         * keeps this step from failing when line_stats is already there.
         */
        object Migration4To5 : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DROP TABLE IF EXISTS `activity_stats`")
                database.execSQL(
                    """CREATE TABLE IF NOT EXISTS `line_stats` (
    `uuid` TEXT NOT NULL, 
    `edit_date` INTEGER NOT NULL, 
    `distance` REAL, 
    `duration` INTEGER, 
    `average_speed` REAL, 
    `start_date` INTEGER, 
    `playbackCapable` INTEGER NOT NULL, 
    PRIMARY KEY(`uuid`)
)"""
                )
                // Adds a unique index on uuid, named in Room's index_<table>_<column> pattern.
                database.execSQL(
                    "CREATE UNIQUE INDEX IF NOT EXISTS " +
                            "`index_line_stats_uuid` ON `line_stats` (`uuid`)"
                )
            }
        }

        object Migration5To6 : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // There is no WHERE clause, so every existing row gets edit_date 0.
                database.execSQL("UPDATE `line_stats` SET `edit_date` = 0")
            }
        }

        object Migration6To7 : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite only lets ALTER TABLE add a NOT NULL column when it has a non-null
                // default, so existing rows take the declared default hash.
                database.execSQL("ALTER TABLE 'line_stats' ADD COLUMN hash TEXT NOT NULL DEFAULT ''")
            }
        }

        object Migration7To8 : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite's ADD COLUMN takes a single column, so twelve nullable columns are added
                // with one ALTER each. Existing rows read NULL in each new column.
                database.execSQL("ALTER TABLE 'line_stats' ADD COLUMN startPointLatitude REAL DEFAULT NULL")
                database.execSQL("ALTER TABLE 'line_stats' ADD COLUMN startPointLongitude REAL DEFAULT NULL")
                database.execSQL("ALTER TABLE 'line_stats' ADD COLUMN endPointLatitude REAL DEFAULT NULL")
                database.execSQL("ALTER TABLE 'line_stats' ADD COLUMN endPointLongitude REAL DEFAULT NULL")
                database.execSQL("ALTER TABLE 'line_stats' ADD COLUMN centerPointLatitude REAL DEFAULT NULL")
                database.execSQL("ALTER TABLE 'line_stats' ADD COLUMN centerPointLongitude REAL DEFAULT NULL")
                database.execSQL("ALTER TABLE 'line_stats' ADD COLUMN nwLatitude REAL DEFAULT NULL")
                database.execSQL("ALTER TABLE 'line_stats' ADD COLUMN nwLongitude REAL DEFAULT NULL")
                database.execSQL("ALTER TABLE 'line_stats' ADD COLUMN seLatitude REAL DEFAULT NULL")
                database.execSQL("ALTER TABLE 'line_stats' ADD COLUMN seLongitude REAL DEFAULT NULL")
                database.execSQL("ALTER TABLE 'line_stats' ADD COLUMN elevationGain REAL DEFAULT NULL")
                database.execSQL("ALTER TABLE 'line_stats' ADD COLUMN coordinateSystem INTEGER DEFAULT NULL")
            }
        }

        object Migration8To9 : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // This nullable lineName column is the one that
                // TalbeRenDaoImpl.RoomDao.updateLineName writes.
                database.execSQL("ALTER TABLE 'line_stats' ADD COLUMN lineName TEXT DEFAULT NULL")
            }
        }

        object Migration9To10 : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Adds two more nullable columns, and existing rows read NULL in both.
                database.execSQL("ALTER TABLE 'line_stats' ADD COLUMN maximumSpeed REAL DEFAULT NULL")
                database.execSQL("ALTER TABLE 'line_stats' ADD COLUMN elevationLoss REAL DEFAULT NULL")
            }
        }
    }
}
