/*
 * Declares the cache database as abstract DAO accessors plus ordered schema migrations from
 * version 35 to 45, which getMigrations collects in version order. Each migration object runs raw
 * SQL to drop, create or alter tables. Several steps discard data rather than convert it, and
 * later steps add columns to devices that are either nullable or defaulted.
 */
package com.garmin.device.pairing.database

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The base class for accessing the cache database.
 */
abstract class GcmCacheRoomDatabase : RoomDatabase() {

    /**
     * Room generates the bodies of these abstract accessors; each returns the DAO interface that a
     * wrapper class, such as FirmwareUpdatesRepository, delegates to.
     */
    abstract fun firmwareUpdatesRoomDao() : FirmwareUpdatesRepository.FirmwareUpdatesRoomDao

    abstract fun calmeLinHistoryDao(): CalmeLinHistoryDao.Operations

    abstract fun softwareUpdateNotesDao(): SoftwareUpdateNotesDao.SoftwareUpdateNotesRoomDao

    abstract fun gcmCacheDevicesDao(): GcmCacheDevicesDao.GcmCacheDevicesRoomDao

    @Suppress("LongMethod")
    companion object {
        /**
         * List of [Migration]s, from version 35 up to version 45.
         */
        fun getMigrations(): Array<Migration> {
            // Each step moves exactly one version, so Room can chain them; for example, a database
            // at 38 runs 38To39 and then every later step up to 45. A further schema version needs
            // another object appended here.
            return arrayOf(
                Migration35To36,
                Migration36To37,
                Migration37To38,
                Migration38To39,
                Migration39To40,
                Migration40To41,
                Migration41To42,
                Migration42To43,
                Migration43To44,
                Migration44To45
            )
        }
    }

    object Migration35To36 : Migration(35, 36) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // IF EXISTS keeps the step from failing where a table was never created; any rows in
            // these tables are lost.
            database.execSQL("DROP TABLE IF EXISTS `device_permission`")
            database.execSQL("DROP TABLE IF EXISTS `golf_course_image_data`")
            database.execSQL("DROP TABLE IF EXISTS `golf_downloaded_course`")
            database.execSQL("DROP TABLE IF EXISTS `json`")
            database.execSQL("DROP TABLE IF EXISTS `json_activities`")
            database.execSQL("DROP TABLE IF EXISTS `json_courses`")
            database.execSQL("DROP TABLE IF EXISTS `json_myfitnesspal_calories`")
            database.execSQL("DROP TABLE IF EXISTS `json_steps`")
            database.execSQL("DROP TABLE IF EXISTS `orphan_devices`")
        }
    }

    object Migration36To37 : Migration(36, 37) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // IF NOT EXISTS lets the step run even if the table is already present, leaving that
            // table as it is.
            database.execSQL("CREATE TABLE IF NOT EXISTS `software_updates` (\n" +
                "    `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \n" +
                "    `deviceUnitId` INTEGER NOT NULL, \n" +
                "    `productName` TEXT NOT NULL, \n" +
                "    `firmwareVersion` TEXT NOT NULL, \n" +
                "    `noteVersion` TEXT NOT NULL, \n" +
                "    `text` TEXT NOT NULL\n" +
                ")")
            // Keyed on deviceUnitId alone, so the table holds at most one timestamp per device.
            database.execSQL("CREATE TABLE IF NOT EXISTS `device_xml_history` (\n" +
                "    `deviceUnitId` INTEGER NOT NULL, \n" +
                "    `timestamp` INTEGER NOT NULL, \n" +
                "    PRIMARY KEY(`deviceUnitId`)\n" +
                ")")
        }
    }

    object Migration37To38 : Migration(37, 38) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Rebuilds the table instead of altering it: firmwareVersion gives way to partNumber
            // and isPrimarySoftware, and every stored note is dropped.
            database.execSQL("DROP TABLE IF EXISTS `software_updates`")
            database.execSQL("CREATE TABLE IF NOT EXISTS `software_updates` (\n" +
                "    `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \n" +
                "    `deviceUnitId` INTEGER NOT NULL, \n" +
                "    `partNumber` TEXT NOT NULL, \n" +
                "    `productName` TEXT NOT NULL, \n" +
                "    `isPrimarySoftware` INTEGER NOT NULL, \n" +
                "    `noteVersion` TEXT NOT NULL, \n" +
                "    `text` TEXT NOT NULL\n" +
                ")")
        }
    }

    object Migration38To39 : Migration(38, 39) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // The UNIQUE constraint allows one row per device, part number and on-device file
            // name; a second row with the same three values conflicts with the first.
            database.execSQL("CREATE TABLE IF NOT EXISTS `firmware_updates` (\n" +
                "    `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \n" +
                "    `deviceUnitId` INTEGER NOT NULL, \n" +
                "    `partNumber` TEXT NOT NULL,\n" +
                "    `productName` TEXT NOT NULL, \n" +
                "    `isPrimarySoftware` INTEGER NOT NULL, \n" +
                "    `firmwareVersion` TEXT NOT NULL, \n" +
                "    `filePathOnPhone` TEXT NOT NULL, \n" +
                "    `fileNameOnPhone` TEXT NOT NULL, \n" +
                "    `filePathOnDevice` TEXT NOT NULL, \n" +
                "    `fileNameOnDevice` TEXT NOT NULL,\n" +
                "    `firmwareUrl` TEXT NOT NULL,\n" +
                "    UNIQUE (deviceUnitId, partNumber, fileNameOnDevice)\n" +
                ")")
        }
    }

    object Migration39To40 : Migration(39, 40) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // SQLite needs a default to add a NOT NULL column, so existing rows first get an empty
            // deliverableId; the DELETE then removes every row.
            database.execSQL("ALTER TABLE firmware_updates ADD deliverableId TEXT NOT NULL DEFAULT ''")
            database.execSQL("DELETE FROM firmware_updates")
        }
    }

    object Migration40To41 : Migration(40, 41) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Nullable column, so rows already in devices get NULL.
            database.execSQL("ALTER TABLE devices ADD notificationId INT")
        }
    }

    object Migration41To42 : Migration(41, 42) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // DEFAULT 0 lets a NOT NULL column be added while devices holds rows; each existing
            // row starts at 0.
            database.execSQL("ALTER TABLE devices ADD firmware_update_sent_size INTEGER DEFAULT 0 NOT NULL")
        }
    }

    object Migration42To43 : Migration(42, 43) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // No default, so existing devices get NULL here.
            database.execSQL("ALTER TABLE devices ADD device_paired_timestamp INTEGER")
        }
    }

    object Migration43To44 : Migration(43, 44) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Same pattern as firmware_update_sent_size: NOT NULL, with 0 for existing rows.
            database.execSQL("ALTER TABLE devices ADD device_interaction_registered INTEGER DEFAULT 0 NOT NULL")
        }
    }

    object Migration44To45 : Migration(44, 45) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE devices ADD garminCalmeLinUuid TEXT DEFAULT NULL")
        }
    }
}
