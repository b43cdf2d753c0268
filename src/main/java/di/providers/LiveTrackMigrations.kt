/*
 * Brings the live track schema from version 1 up to 3 in two steps that Room chains by version
 * number. The first step drops location_data and creates the session table, the point table and
 * its unique index; the second adds the altitude column. The SQL must match the entity classes in
 * names, types, nullability, keys and index, because Room checks the migrated schema against them.
 */
package di.providers

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.garmin.explore.database.inreach.livetrack.RoomLiveTrackDatabase

@JvmField
val MIGRATION_1_2 =
    object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL(
                "DROP TABLE IF EXISTS location_data",
            )

            database.execSQL(
                """
CREATE TABLE IF NOT EXISTS `inreach_session` (
    `unit_id` INTEGER NOT NULL, 
    `session_uuid` TEXT NOT NULL, 
    `sync_timestamp_millis` INTEGER, 
    PRIMARY KEY(`unit_id`)
)
""".trimIndent(),
            )

            // This table lacks altitude_meters, which only MIGRATION_2_3 adds, so a version 1
            // database gets that column by running both steps in order.
            database.execSQL(
                """
CREATE TABLE IF NOT EXISTS `inreach_point` (
    `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
    `unit_id` INTEGER NOT NULL, 
    `latitude_degrees` REAL, 
    `longitude_degrees` REAL, 
    `timestamp_millis` INTEGER NOT NULL, 
    `data_type` INTEGER NOT NULL, 
    `session_uuid` TEXT NOT NULL, 
    `gps_fix` INTEGER, 
    `course_degrees` REAL, 
    `speed_mps` REAL, 
    `tracking_state` INTEGER, 
    `point_type` INTEGER
)
""".trimIndent(),
            )

            database.execSQL(
                """
CREATE UNIQUE INDEX `index_inreach_point_unit_id_timestamp_millis` ON `inreach_point` (`unit_id`, `timestamp_millis`)
""".trimIndent(),
            )
        }
    }

@JvmField
val MIGRATION_2_3 =
    object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL(
                "ALTER TABLE `inreach_point` ADD `altitude_meters` REAL",
            )
        }
    }

fun RoomDatabase.Builder<RoomLiveTrackDatabase>.addLiveTrackMigrations(): RoomDatabase.Builder<RoomLiveTrackDatabase> =
    addMigrations(*liveTrackMigrations())

/**
 * Lists the migrations used by the builder extension above; a new schema version needs its
 * migration added here.
 */
fun liveTrackMigrations() =
    arrayOf(
        MIGRATION_1_2,
        MIGRATION_2_3,
    )
