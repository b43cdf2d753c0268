/*
 * Upgrades the map download schema from version 1 to 4, each step assuming the schema left by the
 * one before. Steps 1 to 2 and 3 to 4 rebuild a table through a _temp copy: create it, copy the
 * rows, drop the original, then rename the copy. Step 2 to 3 adds a downloaded column and keeps
 * only rows whose old status code was 3.
 */
package app.mapdownload

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.garmin.explore.mapdownload.database.MapDownloadDatabase
import com.garmin.explore.mapdownload.database.MapDownloadStatus

/**
 * SQLite's ALTER TABLE cannot change constraints or foreign keys in place, so a table needing them
 * must be recreated.
 */
val MIGRATION_1_2: Migration = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            """
            CREATE TABLE `map_download_temp` (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT, 
                `downloadId` INTEGER NOT NULL, 
                `name` TEXT NOT NULL, 
                `url` TEXT, 
                `size` INTEGER NOT NULL, 
                `status` INTEGER NOT NULL, 
                `localPath` TEXT, 
                `remoteId` TEXT, 
                `packageId` TEXT NOT NULL, 
                `dateStarted` INTEGER, 
                `dateFinished` INTEGER, 
                `md5` TEXT, 
                `packageVersion` INTEGER NOT NULL, 
                FOREIGN KEY(`packageId`, `packageVersion`) REFERENCES `map_package`(`packageId`, `version`) ON UPDATE NO ACTION ON DELETE CASCADE 
            )""")

        // SQLite renames a table without renaming its indexes, so these keep their _temp names
        // after the rename below.
        database.execSQL("CREATE INDEX `index_map_download_temp_id` ON `map_download_temp` (`id`)")
        database.execSQL("CREATE INDEX `index_map_download_temp_downloadId` ON `map_download_temp` (`downloadId`)")
        database.execSQL("CREATE INDEX `index_map_download_temp_packageId_packageVersion` ON `map_download_temp` (`packageId`, `packageVersion`)")

        // The INSERT names no target columns, so the SELECT must list them in the new table's
        // order; a null in any NOT NULL column makes the copy fail.
        database.execSQL("""
            INSERT INTO `map_download_temp` 
            SELECT `id`, `downloadId`, `name`, `url`, `size`, `status`, `localPath`, 
                `remoteId`, `packageId`, `dateStarted`, `dateFinished`, `md5`, `packageVersion` 
            FROM `map_download`""")

        database.execSQL("DROP TABLE `map_download`")
        database.execSQL("ALTER TABLE `map_download_temp` RENAME TO `map_download`")
    }
}

val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `map_download` ADD COLUMN `downloaded` INTEGER NOT NULL DEFAULT 0")
        database.execSQL("UPDATE `map_download` SET `downloaded` = `size`")
        database.execSQL("DELETE FROM `map_download` WHERE `status` != 3")
        // COMPLETED.toCode() yields 5, so a row stored as 3 becomes 5; the code is read from the
        // mapper each time this step runs.
        database.execSQL("UPDATE `map_download` SET `status` = ${MapDownloadStatus.COMPLETED.toCode()} WHERE `status` = 3")
    }
}

val MIGRATION_3_4 = object : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            """
            CREATE TABLE `map_package_temp` (
                `packageId` TEXT NOT NULL, 
                `version` INTEGER NOT NULL, 
                `name` TEXT NOT NULL, 
                `type` TEXT NOT NULL, 
                `lastCheckedVersion` INTEGER, 
                PRIMARY KEY(`packageId`, `version`)
            )"""
        )
        database.execSQL("CREATE UNIQUE INDEX `index_map_package_temp_packageId_version` ON `map_package_temp` (`packageId`, `version`)")
        // Two old rows with the same packageId and version make this copy fail against the new
        // primary key.
        database.execSQL("INSERT INTO `map_package_temp` SELECT `packageId`, `version`, `name`, `type`, `lastCheckedVersion` FROM `map_package`")
        database.execSQL("DROP TABLE `map_package`")
        database.execSQL("ALTER TABLE `map_package_temp` RENAME TO `map_package`")
    }
}

/**
 * Room chains these steps, so a version 1 database passes through all three in order when opened.
 */
fun RoomDatabase.Builder<MapDownloadDatabase>.addMapDownloadMigrations(): RoomDatabase.Builder<MapDownloadDatabase> {
    return addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4)
}
