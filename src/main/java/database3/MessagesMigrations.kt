package database3

import android.content.ContentValues
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.garmin.explore.database.inreach.messages.RoomMessagesDatabase
import java.util.UUID

/**
 * [Migration] used in [RoomMessagesDatabase]
 */
private val Migration1To2 = object : Migration(1, 2) {

    // Room validates the schema after migrating, so the indices dropped and created here must
    // match those expected at version 2 exactly, names included.
    override fun migrate(database: SupportSQLiteDatabase) {
        // Drop obsolete message index
        database.execSQL("DROP INDEX index_message_uuid ")

        // Add new indexes
        database.execSQL("CREATE INDEX index_message_threadUuid ON message (threadUuid)")
        database.execSQL("CREATE INDEX index_message_senderUuid ON message (senderUuid)")
        // The single index on thread_contact is replaced by one index for each UUID column,
        // contactUuid and threadUuid.
        database.execSQL("DROP INDEX index_thread_contact_id")
        database.execSQL("CREATE INDEX index_thread_contact_contactUuid ON thread_contact (contactUuid)")
        database.execSQL("CREATE INDEX index_thread_contact_threadUuid ON thread_contact (threadUuid)")
    }
}

/**
 * [Migration] used in [RoomMessagesDatabase]
 */
private val Migration2To3 = object : Migration(2, 3) {

    // Every existing contact gets NULL androidContactId, and the unique index still accepts them
    // all because SQLite treats NULLs as distinct.
    override fun migrate(database: SupportSQLiteDatabase) {
        // Add new column
        database.execSQL("ALTER TABLE contact ADD androidContactId INTEGER")

        // Add new index
        database.execSQL("CREATE UNIQUE INDEX index_contact_androidContactId ON contact(androidContactId)")
    }
}

/** Adds tables for message presets and quick texts. */
val Migration5To6: Migration = object : Migration(5, 6) {

    // IF NOT EXISTS keeps these steps from failing if the tables are already present.
    override fun migrate(database: SupportSQLiteDatabase) {
        // Create `presets` table
        database.execSQL("CREATE TABLE IF NOT EXISTS `presets` (\n    `id` INTEGER NOT NULL, \n    `recipients` TEXT NOT NULL, \n    `message` TEXT NOT NULL, \n    `facebook` INTEGER NOT NULL, \n    `twitter` INTEGER NOT NULL, \n    `mapShare` INTEGER NOT NULL, \n    `imei` TEXT NOT NULL, \n    PRIMARY KEY(`id`)\n)")
        // Create `quick_texts` table
        database.execSQL("CREATE TABLE IF NOT EXISTS `quick_texts` (`id` INTEGER NOT NULL, `text` TEXT NOT NULL, `imei` TEXT NOT NULL, PRIMARY KEY(`id`))")
    }
}

val Migration6To7 = object : Migration(6, 7) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Both columns are nullable, so existing messages get NULL and no DEFAULT clause is
        // needed.
        database.execSQL("ALTER TABLE message ADD appModificationDate INTEGER")
        database.execSQL("ALTER TABLE message ADD deviceModificationDate INTEGER")
    }
}

private val Migration7To8 = object : Migration(7, 8) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Create `sync_history` table
        database.execSQL("CREATE TABLE IF NOT EXISTS `sync_history` (\n    `unit_id` INTEGER NOT NULL, \n    `message_sync_start` INTEGER NOT NULL, \n    PRIMARY KEY(`unit_id`)\n)")
    }
}

/**
 * MIGRATION [8, 9]
 * Add a field indicating whether this message should notify the user or quietly store message without notification.
 */
private val Migration8To9 = object : Migration(8, 9) {
    // Every message stored before this version gets shouldNotify = 0.
    override fun migrate(database: SupportSQLiteDatabase) {
        // SQLite does not support adding a not null column without a default value.
        database.execSQL("ALTER TABLE message ADD shouldNotify INTEGER NOT NULL DEFAULT 0")
    }
}

/**
 * MIGRATION [9, 10]
 * Move message thread to new design where we have a separate `thread` table.
 * Copy over the existing distinct `thread` entries of `message` into `thread` table, each under a new UUID;
 * a thread without addresses is marked as emergency thread.
 */
private val Migration9To10 = object : Migration(9, 10) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Get all threads, including the imeis
        val cursor = database.query(
            "SELECT deviceUnitId, thread FROM message GROUP BY deviceUnitId, thread"
        )
        // The distinct (deviceUnitId, thread) pairs must be read before `message` is rebuilt,
        // because the `thread` column no longer exists afterwards.
        val existingThreads = ArrayList<Pair<Long, String>>()
        while (cursor.moveToNext()) {
            existingThreads.add(cursor.getLong(0) to cursor.getString(1))
        }
        cursor.close()

        // Add new entity for `MessageEntity`
        database.execSQL(
            """CREATE TABLE `message_temp` (
    `uuid` TEXT NOT NULL, 
    `deviceUnitId` INTEGER NOT NULL, 
    `threadUuid` TEXT NOT NULL, 
    `category` INTEGER NOT NULL, 
    `creationDate` INTEGER NOT NULL, 
    `receivedDate` INTEGER, 
    `appModificationDate` INTEGER, 
    `deviceModificationDate` INTEGER, 
    `status` INTEGER NOT NULL, 
    `content` TEXT, 
    `gpsFixType` INTEGER, 
    `positionLat` REAL, 
    `positionLon` REAL, 
    `speed` REAL, 
    `elevation` REAL, 
    `course` REAL, 
    `shouldNotify` INTEGER NOT NULL, 
    PRIMARY KEY(`uuid`), 
    FOREIGN KEY(`threadUuid`) REFERENCES `thread`(`uuid`) ON UPDATE CASCADE ON DELETE CASCADE 
)"""
        )

        // Copy data from old to new entity
        database.execSQL(
            """INSERT INTO `message_temp` 
SELECT 
    `uuid`, `deviceUnitId`, `thread`, `category`, `creationDate`, 
    `receivedDate`, `appModificationDate`, `deviceModificationDate`, 
    `status`, `content`, `gpsFixType`, `positionLat`, `positionLon`, 
    `speed`, `elevation`, `course`, `shouldNotify` 
FROM `message`"""
        )

        // Drop the old table
        database.execSQL(
            """DROP TABLE `message`"""
        )

        // Rename the new table to the old name
        database.execSQL(
            """ALTER TABLE `message_temp` RENAME TO `message`"""
        )

        // Add new index
        database.execSQL(
            """CREATE INDEX `index_message_threadUuid` ON `message` (`threadUuid`)"""
        )

        // Create new `thread` table
        database.execSQL(
            """CREATE TABLE `thread` (
    `uuid` TEXT NOT NULL, 
    `deviceUnitId` INTEGER NOT NULL, 
    `addresses` TEXT, 
    `isEmergency` INTEGER NOT NULL, 
    `presetId` INTEGER, 
    `specialAddresses` TEXT, 
    `unresolvedAddresses` TEXT, 
    PRIMARY KEY(`uuid`)
)"""
        )

        // Populate `thread` table
        val contentValues = ContentValues()
        // Each pair gets a fresh random UUID, so rows (1, "x"), (1, "x"), (2, "y") give two
        // threads. An empty list writes no thread rows.
        for ((imei, thread) in existingThreads) {
            val threadUuid = UUID.randomUUID().toString()
            contentValues.clear()
            contentValues.put("uuid", threadUuid)
            contentValues.put("deviceUnitId", imei)
            contentValues.put("addresses", thread)
            // An empty address string yields isEmergency = true, stored as 1.
            contentValues.put("isEmergency", thread.isEmpty()) // Emergency thread has no addresses
            database.insert("thread", 4, contentValues)

            // Update linked entities
            contentValues.clear()
            contentValues.put("threadUuid", threadUuid)
            // Until here, threadUuid still holds the address string copied from the old `thread`
            // column. This step rewrites every message of that device carrying that string to the
            // new UUID.
            database.update("message", 4, contentValues, "threadUuid = ? AND deviceUnitId = ?", arrayOf<Any?>(thread, imei))
        }
    }
}

/**
 * [RoomMessagesDatabase] migrate from version 10 to version 11
 * Adds the `special_addresses` table.
 */
private val Migration10To11 = object : Migration(10, 11) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS `special_addresses` (`imei` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`imei`))"""
        )
    }
}

private val Migration11To12 = object : Migration(11, 12) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // presetId is nullable, so older messages keep NULL.
        database.execSQL("ALTER TABLE message ADD presetId INTEGER")
    }
}

/** Adds table to track web sync history. */
private val Migration12To13 = object : Migration(12, 13) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // Create `web_sync_v1_imei_history` table
        database.execSQL("CREATE TABLE IF NOT EXISTS `web_sync_v1_imei_history` (\n    `imei` TEXT NOT NULL, \n    `component` INTEGER NOT NULL, \n    `modified_time` INTEGER, \n    `received_time` INTEGER NOT NULL, \n    PRIMARY KEY(`imei`, `component`)\n)")
    }

}

/**
 * Migration to change the `recipients` field of the `presets` table to be `nullable`.
 */
private val Migration13To14 = object : Migration(13, 14) {
    // SQLite cannot drop NOT NULL from an existing column, so the table is rebuilt. A copy is
    // created with the new definition, the rows are copied, the original is dropped, and the copy
    // is renamed. The rename must come after the drop because the name is taken until then.
    override fun migrate(database: SupportSQLiteDatabase) {
        // Create new table
        database.execSQL("""CREATE TABLE `presets_temp` (
    `id` INTEGER NOT NULL, 
    `recipients` TEXT, 
    `message` TEXT NOT NULL, 
    `facebook` INTEGER NOT NULL, 
    `twitter` INTEGER NOT NULL, 
    `mapShare` INTEGER NOT NULL, 
    `imei` TEXT NOT NULL, 
    PRIMARY KEY(`id`)
)""")

        // Copy the data
        database.execSQL("INSERT INTO `presets_temp` SELECT `id`, `recipients`, `message`, `facebook`, `twitter`, `mapShare`, `imei` FROM `presets`")

        // Remove the old table
        database.execSQL("DROP TABLE `presets`")

        // Change the table name
        database.execSQL("ALTER TABLE `presets_temp` RENAME TO `presets`")
    }

}

/** Migration for making the `value` field of the `special_addresses` table `nullable`. */
private val Migration14To15 = object : Migration(14, 15) {
    // This uses the same rebuild sequence as the presets migration, here making `value` nullable.
    // Every existing row is copied unchanged.
    override fun migrate(database: SupportSQLiteDatabase) {
        // Create new table
        database.execSQL("CREATE TABLE `special_addresses_temp` (`imei` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`imei`))")

        // Copy the data
        database.execSQL("INSERT INTO `special_addresses_temp` SELECT `imei`, `value` FROM `special_addresses`")

        // Remove the old table
        database.execSQL("DROP TABLE `special_addresses`")

        // Change the table name
        database.execSQL("ALTER TABLE `special_addresses_temp` RENAME TO `special_addresses`")
    }
}

private val Migration15To16 = object : Migration(15, 16) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Add new tables
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS `inReach_contacts` (
    `uuid` TEXT NOT NULL, 
    `phone` TEXT, 
    `email` TEXT, 
    `inReach` TEXT, 
    `isEditable` INTEGER NOT NULL, 
    `firstName` TEXT, 
    `lastName` TEXT, 
    `organization` TEXT, 
    `namePartEditDate` INTEGER NOT NULL, 
    `namePartDerived` INTEGER NOT NULL, 
    `namePartTransactionId` INTEGER NOT NULL, 
    `phonePartEditDate` INTEGER NOT NULL, 
    `phonePartDerived` INTEGER NOT NULL, 
    `phonePartTransactionId` INTEGER NOT NULL, 
    `emailPartEditDate` INTEGER NOT NULL, 
    `emailPartDerived` INTEGER NOT NULL, 
    `emailPartTransactionId` INTEGER NOT NULL, 
    `inReachPartEditDate` INTEGER NOT NULL, 
    `inReachPartDerived` INTEGER NOT NULL, 
    `inReachPartTransactionId` INTEGER NOT NULL, 
    PRIMARY KEY(`uuid`)
)"""
        )
        // Rows are keyed by objectType and uuid together, so the same uuid can appear once per
        // object type.
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS `deleted` (
    `uuid` TEXT NOT NULL, 
    `transactionId` INTEGER NOT NULL, 
    `objectType` INTEGER NOT NULL, 
    PRIMARY KEY(`objectType`, `uuid`)
)"""
        )
        // This index covers the same columns as the primary key. Room's schema check after
        // migrating also compares indices, so it must exist here.
        database.execSQL("""CREATE UNIQUE INDEX `index_deleted_objectType_uuid` ON `deleted` (`objectType`, `uuid`)""")
        database.execSQL("""CREATE TABLE IF NOT EXISTS `inReach_transaction` (`key` INTEGER NOT NULL, `value` INTEGER NOT NULL, PRIMARY KEY(`key`))""")
    }
}

/**
 * MIGRATION [16, 17]
 * Adds hash for the in-reach transactions.
 */
private val Migration16To17 = object : Migration(16, 17) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // A NOT NULL column needs a default here, so existing transactions get an empty hash.
        database.execSQL("ALTER TABLE inReach_transaction ADD hash TEXT NOT NULL DEFAULT ''")
    }
}

/**
 * MIGRATION [17, 18]
 * Adds new `capability` table.
 */
private val Migration17To18 = object : Migration(17, 18) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Add new tables
        database.execSQL("CREATE TABLE IF NOT EXISTS `capability` (\n    `unitId` INTEGER NOT NULL, \n    `inReachCapabilities` INTEGER NOT NULL, \n    `messagingCapabilities` INTEGER NOT NULL, \n    `addressCapabilities` INTEGER NOT NULL, \n    `specialAddressCapabilities` INTEGER NOT NULL, \n    `maxCasualMessageSize` INTEGER, \n    `maxEmergencyMessageSize` INTEGER, \n    `maxBinaryMessageSize` INTEGER, \n    PRIMARY KEY(`unitId`)\n)")
    }
}

/**
 * MIGRATION [18, 19].
 * Add a field for storing the `notificationId` for a message.
 */
private val Migration18To19 = object : Migration(18, 19) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The column is nullable with an explicit NULL default, so existing messages have no
        // notificationId.
        database.execSQL("ALTER TABLE message ADD COLUMN notificationId INTEGER DEFAULT NULL")
    }
}

private val Migration19To20 = object : Migration(19, 20) {
    // Only the rows are removed. The table and its columns stay as they were at version 19.
    override fun migrate(database: SupportSQLiteDatabase) {
        // Clear the `inReach_transaction` table so that it can be repopulated again.
        database.execSQL("DELETE from inReach_transaction")
    }
}

/** Adds migration associated to the messages database room [androidx.room.Database] to this builder. */
fun RoomDatabase.Builder<RoomMessagesDatabase>.addMessagesMigrations(): RoomDatabase.Builder<RoomMessagesDatabase> {
    // The spread operator passes the array as the varargs of addMigrations.
    return this
        .addMigrations(*getMessagesMigrations())
}

/** Get migrations for the messages database room [androidx.room.Database] */
@Suppress("MaxLineLength")
fun getMessagesMigrations(): Array<Migration> {
    // Room selects migrations by their start and end versions, not by their position in this
    // array. An upgrade succeeds only if a continuous chain exists from the installed version to
    // the target.
    return arrayOf(Migration1To2, Migration2To3, Migration5To6, Migration6To7, Migration7To8, Migration8To9, Migration9To10, Migration10To11, Migration11To12, Migration12To13, Migration13To14, Migration14To15, Migration15To16, Migration16To17, Migration17To18, Migration18To19, Migration19To20)
}
