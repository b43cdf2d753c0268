/*
 * Defines the Room schema upgrades for the collection database, each a Migration object that runs
 * raw SQL against the open database. They are handed to a Room builder through the
 * addCollectionMigrations extension, and Room picks which ones to run by their start and end
 * versions. Several steps create tables with foreign keys that cascade deletes from collection or
 * line rows. Two consecutive steps share one seeding routine that inserts a fixed default
 * collection and tags every existing point and line with it. That routine uses INSERT OR IGNORE,
 * so running it a second time adds nothing that is already there.
 */
package collection.database

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.garmin.explore.library.database.RoomCollectionDatabase
import com.garmin.explore.library.datastore.DbCoordinateSystem
import java.util.Date

/**
 * Collection of SQL database migrations.
 *
 * These migrations must be valid in order for the
 * version of the database to be upgraded.
 */
object CollectionMigrations {
    /**
     * Extension on the Room builder that returns the same builder, so it can sit inside a normal
     * builder call chain before build().
     */
    fun RoomDatabase.Builder<RoomCollectionDatabase>.addCollectionMigrations(): RoomDatabase.Builder<RoomCollectionDatabase> {
        // Room chains migrations by their from and to versions, not by their position in this
        // list. A new step only has to be added here and numbered correctly.
        return this.addMigrations(
            MIGRATION_1_2, // Add tag table
            MIGRATION_3_4, // Add coordinate system to point and line tables
            MIGRATION_5_6, // Add InReach Sync Columns to device table
            MIGRATION_6_7, // Add sync_capabilities table
            MIGRATION_7_8, // Drop initialization and map_activity_type_hide tables
            MIGRATION_8_9,
            MIGRATION_9_10,
            MIGRATION_10_11,
            MIGRATION_11_12,
            MIGRATION_12_13,
            MIGRATION_13_14,
            MIGRATION_14_15,
            MIGRATION_15_16,
            MIGRATION_16_17
        )
    }

    /**
     * MIGRATION_1_2
     *
     * This migration:
     *   creates the 'tag' table
     *   copies data from the 'point_tag' and 'line_tag' tables
     *   to the 'tag' table
     *   deletes the 'point_tag' and 'line_tag' tables
     */
    private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
        // The order matters: the tag table must exist before rows are copied into it, and the old
        // tables can only be dropped after both copies succeed.
        override fun migrate(database: SupportSQLiteDatabase) {
            createTagTable(database)
            copyPointTagsToTag(database)
            copyLineTagsToTag(database)
            dropPointAndLineTagTables(database)
        }

        private fun createTagTable(database: SupportSQLiteDatabase) {
            database.execSQL(
                """CREATE TABLE IF NOT EXISTS `tag` (
    `collection` TEXT NOT NULL,
    `taggedItem` TEXT NOT NULL,
    `isRemovedFromCollection` INTEGER NOT NULL,
    `objectType` INTEGER NOT NULL,
    `partEditDate` INTEGER NOT NULL,
    `partDerived` INTEGER NOT NULL,
    `partTransactionId` INTEGER NOT NULL,
    PRIMARY KEY(`collection`, `taggedItem`),
    FOREIGN KEY(`collection`) REFERENCES `collection`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE
)"""
            )
            // These indexes repeat the composite primary key and each of its columns. This
            // presumably matches the indexes Room expects for the tag entity when it validates the
            // schema after migrating.
            database.execSQL("CREATE  INDEX `index_tag_collection` ON `tag` (`collection`)")
            database.execSQL("CREATE  INDEX `index_tag_taggedItem` ON `tag` (`taggedItem`)")
            database.execSQL("CREATE UNIQUE INDEX `index_tag_collection_taggedItem` ON `tag` (`collection`, `taggedItem`)")
        }

        private fun copyPointTagsToTag(database: SupportSQLiteDatabase) {
            // SELECT * copies columns by position, so point_tag must have the same seven columns
            // in the same order as tag. A pair of collection and taggedItem that appears in both
            // point_tag and line_tag would break the primary key and abort the migration.
            database.execSQL("INSERT INTO `tag`\nSELECT * FROM `point_tag`")
        }

        private fun copyLineTagsToTag(database: SupportSQLiteDatabase) {
            database.execSQL("INSERT INTO `tag`\nSELECT * FROM `line_tag`")
        }

        // Runs last, so the source rows are gone only once they exist in tag.
        private fun dropPointAndLineTagTables(database: SupportSQLiteDatabase) {
            database.execSQL("DROP TABLE `point_tag`")
            database.execSQL("DROP TABLE `line_tag`")
        }
    }

    /**
     * MIGRATION_3_4
     *
     * This migration:
     *  Adds the coordinateSystem column to the
     *  line table and the point table.
     */
    private val MIGRATION_3_4: Migration = object : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            addCoordinateSystemToPoint(database)
            addCoordinateSystemToLine(database)
        }

        // SQLite only accepts ADD COLUMN with NOT NULL when a default is given. Every existing
        // point row therefore receives the WGS84 id.
        private fun addCoordinateSystemToPoint(database: SupportSQLiteDatabase) {
            database.execSQL(
                """
            ALTER TABLE `point`
            ADD COLUMN `coordinateSystem` INTEGER NOT NULL default ${DbCoordinateSystem.WGS84.id}
        """.trimIndent()
            )
        }

        private fun addCoordinateSystemToLine(database: SupportSQLiteDatabase) {
            database.execSQL(
                """
            ALTER TABLE `line`
            ADD COLUMN `coordinateSystem` INTEGER NOT NULL default ${DbCoordinateSystem.WGS84.id}
        """.trimIndent()
            )
        }
    }

    /**
     * MIGRATION_5_6
     *
     * This migration:
     *  Adds the InReach sync columns to the
     *  device table.
     */
    private val MIGRATION_5_6: Migration = object : Migration(5, 6) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // These two columns are nullable, so existing device rows get NULL, meaning no sync
            // has been recorded.
            database.execSQL("ALTER TABLE device ADD lastSuccessfulInReachSync INTEGER")
            database.execSQL("ALTER TABLE device ADD lastFailedInReachSync INTEGER")
            // NOT NULL needs a default, so existing rows start with result 0.
            database.execSQL("ALTER TABLE device ADD lastInReachSyncResult INTEGER NOT NULL DEFAULT 0")
        }
    }

    /**
     * MIGRATION_6_7
     *
     * This migration:
     *  Creates the sync_capabilities table
     */
    private val MIGRATION_6_7 = object : Migration(6, 7) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL(
                """CREATE TABLE IF NOT EXISTS `sync_capabilities` (
    `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
    `deviceUnitId` INTEGER NOT NULL, 
    `capability` INTEGER NOT NULL
)"""
            )

            // The unique index allows at most one row per pair of deviceUnitId and capability. A
            // duplicate insert fails unless the DAO resolves the conflict.
            database.execSQL(
                """CREATE UNIQUE INDEX IF NOT EXISTS `index_sync_capabilities_deviceUnitId_capability` 
ON `sync_capabilities` (
    `deviceUnitId`, 
    `capability`
)"""
            )
        }
    }

    /**
     * MIGRATION_7_8
     *
     * This migration:
     *  Removes the initialization and map_activity_type_hide tables
     */
    private val MIGRATION_7_8 = object : Migration(7, 8) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // IF EXISTS keeps the step from failing on databases where these tables were never
            // created.
            database.execSQL("DROP TABLE IF EXISTS `initialization`")
            database.execSQL("DROP TABLE IF EXISTS `map_activity_type_hide`")
        }
    }

    private val MIGRATION_8_9 = object : Migration(8, 9) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // hunt_session_id is the primary key, so each session maps to at most one collection.
            // Deleting that collection removes the mapping through the cascade.
            database.execSQL("CREATE TABLE IF NOT EXISTS `hunt_collection` (\n    `hunt_session_id` TEXT NOT NULL, \n    `collection` TEXT NOT NULL, \n    PRIMARY KEY(`hunt_session_id`), \n    FOREIGN KEY(`collection`) REFERENCES `collection`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE \n)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_hunt_collection_collection` ON `hunt_collection` (`collection`)")
        }
    }

    private val MIGRATION_9_10 = object : Migration(9, 10) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // New line columns are either nullable or default to 0, so existing lines need no
            // backfill.
            database.execSQL("ALTER TABLE line ADD lanviMexType INTEGER DEFAULT NULL")
            database.execSQL("ALTER TABLE line ADD assetType INTEGER DEFAULT NULL")
            database.execSQL("ALTER TABLE line ADD lanviMexPartDerived INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE line ADD lanviMexPartEditDate INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE line ADD lanviMexPartTransactionId INTEGER NOT NULL DEFAULT 0")
        }
    }

    /**
     * Shares its body with MIGRATION_10_11. A database upgraded from 10 therefore seeds twice, and
     * the second pass only adds tags for items that are not yet tagged.
     */
    private val MIGRATION_11_12 = object : Migration(11, 12) {
        override fun migrate(database: SupportSQLiteDatabase) {
            seedDefaultCollection(database)
        }
    }

    private val MIGRATION_10_11 = object : Migration(10, 11) {
        override fun migrate(database: SupportSQLiteDatabase) {
            seedDefaultCollection(database)
        }
    }

    /**
     * Single entry point used by both seeding migrations, so they always run the same SQL.
     */
    private fun seedDefaultCollection(database: SupportSQLiteDatabase) {
        insertDefaultCollection(database)
    }

    private val MIGRATION_12_13 = object : Migration(12, 13) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Each hunt_line row belongs to one line, and deleting that line cascades to its
            // hunt_line rows. rowId is autoincremented, so repeated session_uuid and
            // tracking_index values are allowed.
            database.execSQL("CREATE TABLE IF NOT EXISTS `hunt_line` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `session_uuid` TEXT NOT NULL, `tracking_index` INTEGER NOT NULL, `line` TEXT NOT NULL, FOREIGN KEY(`line`) REFERENCES `line`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_hunt_line_line` ON `hunt_line` (`line`)")
        }
    }

    private val MIGRATION_13_14 = object : Migration(13, 14) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Date().time is read when this migration runs, so every existing deleted row is
            // stamped with the upgrade moment in epoch milliseconds, not with its real deletion
            // time.
            database.execSQL("ALTER TABLE deleted ADD timestamp INTEGER NOT NULL DEFAULT ${Date().time}")
        }
    }

    private val MIGRATION_14_15 = object : Migration(14, 15) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Date(0).time is 0, so existing devices start with an epoch-zero historical sync
            // timestamp.
            database.execSQL(
                "ALTER TABLE device " +
                        "ADD lastHistoricalSyncTimestamp INTEGER NOT NULL DEFAULT ${Date(0).time}"
            )
            database.execSQL(
                "ALTER TABLE device " +
                        "ADD historicalSyncSuccessful INTEGER NOT NULL DEFAULT 0"
            )
        }
    }

    private val MIGRATION_15_16 = object : Migration(15, 16) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE device ADD lastSuccessfulInReachContactSync INTEGER")
        }
    }

    private val MIGRATION_16_17 = object : Migration(16, 17) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // collection_rule rows cascade-delete with their collection. Each rule table created
            // after it points at collection_rule with its own cascade, so deleting a collection
            // clears its rules and all their sub-rules.
            database.execSQL("CREATE TABLE IF NOT EXISTS `collection_rule` (`uuid` TEXT NOT NULL, `collection` TEXT NOT NULL, `ruleEditDate` INTEGER NOT NULL, `ruleTransactionId` INTEGER NOT NULL, `ruleDerived` INTEGER NOT NULL, PRIMARY KEY(`uuid`), FOREIGN KEY(`collection`) REFERENCES `collection`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_collection_rule_uuid` ON `collection_rule` (`uuid`)")
            database.execSQL("CREATE TABLE IF NOT EXISTS `collection_device_rule` (`uuid` TEXT NOT NULL, `rule` TEXT NOT NULL, `unitId` INTEGER NOT NULL, `deviceEditDate` INTEGER NOT NULL, `deviceTransactionId` INTEGER NOT NULL, `deviceDerived` INTEGER NOT NULL, PRIMARY KEY(`uuid`), FOREIGN KEY(`rule`) REFERENCES `collection_rule`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_collection_device_rule_uuid` ON `collection_device_rule` (`uuid`)")
            database.execSQL("CREATE TABLE IF NOT EXISTS `collection_date_range_rule` (`uuid` TEXT NOT NULL, `rule` TEXT NOT NULL, `startDate` INTEGER NOT NULL, `endDate` INTEGER NOT NULL, `dateRangeEditDate` INTEGER NOT NULL, `dateRangeTransactionId` INTEGER NOT NULL, `dateRangeDerived` INTEGER NOT NULL, PRIMARY KEY(`uuid`), FOREIGN KEY(`rule`) REFERENCES `collection_rule`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_collection_date_range_rule_uuid` ON `collection_date_range_rule` (`uuid`)")
            // The location rule stores a bounding box as north-west and south-east corners, plus
            // the coordinate system those values are in.
            database.execSQL("CREATE TABLE IF NOT EXISTS `collection_location_rule` (`uuid` TEXT NOT NULL, `rule` TEXT NOT NULL, `nwLatitude` REAL NOT NULL, `nwLongitude` REAL NOT NULL, `seLatitude` REAL NOT NULL, `seLongitude` REAL NOT NULL, `coordinateSystem` INTEGER NOT NULL, `locationEditDate` INTEGER NOT NULL, `locationTransactionId` INTEGER NOT NULL, `locationDerived` INTEGER NOT NULL, PRIMARY KEY(`uuid`), FOREIGN KEY(`rule`) REFERENCES `collection_rule`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_collection_location_rule_uuid` ON `collection_location_rule` (`uuid`)")
            database.execSQL("CREATE TABLE IF NOT EXISTS `collection_item_type_rule` (`uuid` TEXT NOT NULL, `rule` TEXT NOT NULL, `itemType` INTEGER NOT NULL, `itemTypeEditDate` INTEGER NOT NULL, `itemTypeTransactionId` INTEGER NOT NULL, `itemTypeDerived` INTEGER NOT NULL, PRIMARY KEY(`uuid`), FOREIGN KEY(`rule`) REFERENCES `collection_rule`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_collection_item_type_rule_uuid` ON `collection_item_type_rule` (`uuid`)")
        }
    }

    /**
     * Universally Unique Identifier (UUID) of the default collection.
     */
    private const val COLLECTION = "ccb9bd66-31b5-4c00-b6a0-edf40853272c"

    /**
     * Inserts the default collection and tags every point
     * and line with it.
     */
    private fun insertDefaultCollection(database: SupportSQLiteDatabase) {
        // A single timestamp is captured so the collection row and every tag it creates carry the
        // same edit date.
        val defaultCollection = Date()

        // INSERT OR IGNORE leaves an existing row with this uuid untouched, which keeps the second
        // seeding pass from failing.
        database
            .execSQL(
                "INSERT OR IGNORE INTO collection " +
                        "(uuid, name, metadataEditDate, metadataTransactionId, metadataDerived) " +
                        "VALUES " +
                        "('$COLLECTION', '', " +
                        "${defaultCollection.time}, " +
                        "(SELECT value from collection_transaction where key = 0), " +
                        "0) "
            )
        // OR IGNORE skips any item already tagged with the default collection, because
        // (collection, taggedItem) is the primary key. With no points or lines, no tag rows are
        // added, but the collection row above still exists.
        database
            .execSQL(
                "INSERT OR IGNORE INTO tag " +
                        "SELECT " +
                        "'$COLLECTION' AS collection, " +
                        "taggedItem, " +
                        "0 AS isRemovedFromCollection, " +
                        "objectType, " +
                        "${defaultCollection.time} AS partEditDate, " +
                        "0 AS partDerived, " +
                        "(SELECT value from collection_transaction where key = 0) as partTransactionId " +
                        "FROM (" +
                        "SELECT point.uuid AS taggedItem, 0 AS objectType FROM point " +
                        "UNION " +
                        "SELECT line.uuid as taggedItem, (line.lineType + 1) AS objectType FROM line" +
                        ")"
            )
    }
}
