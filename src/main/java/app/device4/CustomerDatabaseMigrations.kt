/*
 * Defines the customer database's schema migrations from version 1 to 11, plus one builder
 * extension that registers them all. Each migration runs raw SQL on the open database: it adds
 * columns, creates explore_device or drops tables. Together they bring an older file forward one
 * version at a time while keeping its rows.
 */
package app.device4

import androidx.room.RoomDatabase

import com.garmin.account.database.RoomGarminCustomerDatabase

import androidx.room.migration.Migration

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * SQLite only accepts a NOT NULL column on ALTER TABLE when it has a non-null default, so existing
 * rows read 0.
 */
private val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE registered_devices ADD isExploreExternalBetaDevice INTEGER NOT NULL DEFAULT 0")
    }
}

/**
 * This adds a nullable column with no default, so existing rows get NULL; social_profile itself is
 * dropped later by MIGRATION_8_9.
 */
private val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE social_profile ADD betaTesterRole INTEGER")
    }
}

private val MIGRATION_3_4 = object : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE registered_devices ADD softwarePartNumber TEXT")
    }
}

/**
 * These are three separate statements because SQLite's ALTER TABLE adds one column per statement;
 * the two flags default to 0 and the IMEI stays NULL on old rows.
 */
private val MIGRATION_4_5 = object : Migration(4, 5) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE registered_devices ADD isInReachCapable INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE registered_devices ADD inReachSubscriptionStatus INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE registered_devices ADD inReachIMEI TEXT")
    }
}

private val MIGRATION_5_6 = object : Migration(5, 6) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE access_token ADD accessTokenInvalid INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE access_token ADD refreshTokenInvalid INTEGER NOT NULL DEFAULT 0")
    }
}

/**
 * The columns, types and nullability here must match what Room expects for ExploreDeviceEntity, or
 * Room's schema check after migrating fails.
 */
private val MIGRATION_6_7 = object : Migration(6, 7) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS explore_device (\n" +
                "    `rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \n" +
                "    `customerId` TEXT NOT NULL, \n" +
                "    `deviceFamily` TEXT NOT NULL, \n" +
                "    `productDisplayName` TEXT NOT NULL, \n" +
                "    `imageUrl` TEXT, \n" +
                "    `commaDelimitedPartNumbers` TEXT, \n" +
                "    `commaDelimitedSoftwarePartNumbers` TEXT, \n" +
                "    `bluetoothClassicDevice` INTEGER NOT NULL, \n" +
                "    `bluetoothLowEnergyDevice` INTEGER NOT NULL, \n" +
                "    `commaDelimitedPairingOwners` TEXT, \n" +
                "    `pairingInstructions` INTEGER NOT NULL\n" +
                ")"
        )

        // The same device columns are then added to registered_devices, one statement each; only
        // the two Bluetooth flags are NOT NULL, hence their default 0.
        arrayOf(
            "deviceFamily TEXT DEFAULT NULL",
            "commaDelimitedSoftwarePartNumbers TEXT DEFAULT NULL",
            "bluetoothClassicDevice INTEGER NOT NULL DEFAULT 0",
            "bluetoothLowEnergyDevice INTEGER NOT NULL DEFAULT 0",
            "commaDelimitedPairingOwners TEXT DEFAULT NULL",
            "pairingInstructions INTEGER DEFAULT 0"
        ).forEach { columnDefinition ->
            database.execSQL("ALTER TABLE registered_devices ADD $columnDefinition")
        }
    }
}

/**
 * IF EXISTS keeps the step from failing on a file where any of these tables is already absent.
 */
private val MIGRATION_7_8 = object : Migration(7, 8) {
    override fun migrate(database: SupportSQLiteDatabase) {
        arrayOf(
            "physical_address",
            "email",
            "phone_number"
        ).forEach { tableName ->
            database.execSQL("DROP TABLE IF EXISTS `$tableName`")
        }
    }
}

private val MIGRATION_8_9 = object : Migration(8, 9) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE IF EXISTS `social_profile`")
    }
}

/**
 * The column is nullable with no default in both device tables, so old rows hold NULL.
 */
private val MIGRATION_9_10 = object : Migration(9, 10) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE registered_devices ADD pairingType INTEGER DEFAULT NULL")
        database.execSQL("ALTER TABLE explore_device ADD pairingType INTEGER DEFAULT NULL")
    }
}

/**
 * Old rows in both tables get 0 for the new flag.
 */
private val MIGRATION_10_11 = object : Migration(10, 11) {
    override fun migrate(database: SupportSQLiteDatabase) {
        arrayOf("registered_devices", "explore_device").forEach { tableName ->
            database.execSQL("ALTER TABLE $tableName ADD isExploreHandlingFirmwareUpdates INTEGER NOT NULL DEFAULT 0")
        }
    }
}

// Registers every schema migration of the customer database on the builder.
fun RoomDatabase.Builder<RoomGarminCustomerDatabase>.addCustomerDatabaseMigrations(): RoomDatabase.Builder<RoomGarminCustomerDatabase> {
    // Room looks migrations up by their start and end versions, so the listing order does not set
    // the run order; a version 4 file runs 4_5 through 10_11, seven steps in turn.
    return addMigrations(
        MIGRATION_2_3,
        MIGRATION_1_2,
        MIGRATION_3_4,
        MIGRATION_4_5,
        MIGRATION_5_6,
        MIGRATION_6_7,
        MIGRATION_7_8,
        MIGRATION_8_9,
        MIGRATION_9_10,
        MIGRATION_10_11
    )
}
