/*
 * Stores a customer account in SQLite through Room, using five tables: registered devices, access
 * tokens, customer info, explore web sync history and explore devices. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates, drops, opens and validates this schema at version 11, then
 * passes it to the configured SQLite helper factory. When the database opens, the delegate stores
 * the connection and starts the invalidation tracker that createInvalidationTracker builds over
 * the same five tables. The table lists in creation, dropping, validation, tracking and
 * clearAllTables therefore have to stay in step. Each of the three DAO accessors builds its DAO
 * once, on first use, and shares this database instance with it.
 */
package com.garmin.account.database;

import androidx.room.RoomDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.device4.ExploreWebSyncHistoryDao;
import app.device4.WebSyncHistoryDaoImpl2;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.room.InvalidationTracker;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Supplies the hooks Room calls on the abstract database: the open helper, the invalidation
 * tracker, table clearing, converter and auto-migration lists, and the DAO accessors. One instance
 * caches at most one DAO of each kind in the volatile fields below.
 */
public final class RoomGarminCustomerDatabase_Impl extends RoomGarminCustomerDatabase {
    /**
     * Stays null until accessTokenDao() first runs. It is volatile so that a thread reading a
     * non-null value also sees the DAO fully constructed, which the accessor's unlocked first
     * check relies on.
     */
    public volatile AccessTokenDao _accessTokenDao;
    /**
     * Filled by customerInfoDao(), which builds a WebSyncHistoryDaoImpl2 and stores it under the
     * ExploreWebSyncHistoryDao type, using the same lazy volatile pattern.
     */
    public volatile ExploreWebSyncHistoryDao _exploreWebSyncHistoryDao;
    /**
     * Filled by registeredDeviceDao() with the same double-checked pattern.
     */
    public volatile RegisteredDeviceDao _registeredDeviceDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 11 passed to the Delegate is the schema version that RoomOpenHelper compares with
        // the stored version to choose between create, migrate or plain open. The two strings
        // after the delegate are the identity hash and the legacy hash that are checked against
        // room_master_table. The first must equal the hash written in createAllTables, or an
        // existing file fails the identity check on open.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(11) {
            // Runs on a fresh file, and again after dropAllTables during a destructive migration.
            // Each statement uses IF NOT EXISTS, so a table that already exists is left as it is
            // instead of raising an error.
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // rowId is AUTOINCREMENT, so SQLite assigns it on insert and never reuses the id
                // of a deleted row. Each NOT NULL here must match the notNull flag of the same
                // column in onValidateSchema, or the next open fails validation.
                db.execSQL("CREATE TABLE IF NOT EXISTS `registered_devices` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `customerId` TEXT NOT NULL, `productName` TEXT, `deviceId` TEXT, `unitId` INTEGER NOT NULL, `serialNumber` TEXT, `firstFixDate` INTEGER, `firstConnectDate` INTEGER, `lastChangeDate` INTEGER, `createdDate` INTEGER, `partNumber` TEXT, `softwarePartNumber` TEXT, `packDate` INTEGER, `stolen` INTEGER NOT NULL, `recalled` INTEGER NOT NULL, `nickname` TEXT, `imageLink` TEXT, `imageLinkFromConnect` TEXT, `supportsExplore` INTEGER NOT NULL, `deviceCategories` INTEGER, `isExploreExternalBetaDevice` INTEGER NOT NULL, `isInReachCapable` INTEGER NOT NULL, `inReachSubscriptionStatus` INTEGER NOT NULL, `inReachIMEI` TEXT, `deviceFamily` TEXT, `commaDelimitedSoftwarePartNumbers` TEXT, `bluetoothClassicDevice` INTEGER NOT NULL, `bluetoothLowEnergyDevice` INTEGER NOT NULL, `commaDelimitedPairingOwners` TEXT, `pairingInstructions` INTEGER, `pairingType` INTEGER, `isExploreHandlingFirmwareUpdates` INTEGER NOT NULL)");
                // Non-unique index that serves lookups by customerId alone.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_registered_devices_customerId` ON `registered_devices` (`customerId`)");
                // Unique over the pair, so a customer holds a given unitId at most once, while
                // different customers may share a unitId. An insert that repeats a pair hits this
                // constraint unless the statement supplies its own conflict handling.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_registered_devices_customerId_unitId` ON `registered_devices` (`customerId`, `unitId`)");
                // customerId is the only primary key and there is no rowId, so the table holds at
                // most one token row per customer.
                db.execSQL("CREATE TABLE IF NOT EXISTS `access_token` (`customerId` TEXT NOT NULL, `accessToken` TEXT, `accessTokenInvalid` INTEGER NOT NULL, `expireInSeconds` INTEGER NOT NULL, `refreshToken` TEXT, `refreshTokenExpiresIn` INTEGER, `refreshTokenInvalid` INTEGER NOT NULL, `scope` TEXT, `tokenType` TEXT, `startTime` INTEGER NOT NULL, `exploreDeploymentEnvironment` INTEGER NOT NULL, PRIMARY KEY(`customerId`))");
                // Also keyed only by customerId, giving at most one info row per customer.
                db.execSQL("CREATE TABLE IF NOT EXISTS `customer_info` (`customerId` TEXT NOT NULL, `active` INTEGER NOT NULL, `createdDate` INTEGER, `displayName` TEXT, `firstName` TEXT, `fullName` TEXT, `lastName` TEXT, `lastUpdateDateTime` INTEGER, `locale` TEXT, `middleName` TEXT, `namePrefix` TEXT, `nameSuffix` TEXT, `type` TEXT, `username` TEXT, `version` INTEGER NOT NULL, PRIMARY KEY(`customerId`))");
                // Holds one last-sync time per customer; a second row with the same customerId
                // violates the primary key.
                db.execSQL("CREATE TABLE IF NOT EXISTS `explore_web_sync_history` (`customerId` TEXT NOT NULL, `lastSuccessfulSyncTime` INTEGER NOT NULL, PRIMARY KEY(`customerId`))");
                // Unlike registered_devices, this table makes deviceFamily, productDisplayName and
                // pairingInstructions NOT NULL and has no index on customerId.
                db.execSQL("CREATE TABLE IF NOT EXISTS `explore_device` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `customerId` TEXT NOT NULL, `deviceFamily` TEXT NOT NULL, `productDisplayName` TEXT NOT NULL, `imageUrl` TEXT, `commaDelimitedPartNumbers` TEXT, `commaDelimitedSoftwarePartNumbers` TEXT, `bluetoothClassicDevice` INTEGER NOT NULL, `bluetoothLowEnergyDevice` INTEGER NOT NULL, `commaDelimitedPairingOwners` TEXT, `pairingInstructions` INTEGER NOT NULL, `pairingType` INTEGER, `isExploreHandlingFirmwareUpdates` INTEGER NOT NULL)");
                // Bookkeeping table that Room reads on open to compare the stored identity hash
                // with the expected one.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps exactly one row, so running creation again
                // overwrites the hash rather than adding a row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '28ff646b7dbef76f7ab766b14877b65d')");
            }

            // Drops the five data tables for a destructive migration but leaves room_master_table
            // in place; createAllTables later overwrites its single row.
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `registered_devices`");
                db.execSQL("DROP TABLE IF EXISTS `access_token`");
                db.execSQL("DROP TABLE IF EXISTS `customer_info`");
                db.execSQL("DROP TABLE IF EXISTS `explore_web_sync_history`");
                db.execSQL("DROP TABLE IF EXISTS `explore_device`");
                // mCallbacks is checked for null before the loop because it may hold no list at
                // all.
                if (RoomGarminCustomerDatabase_Impl.this.mCallbacks != null) {
                    // The size is read once, and each registered callback is told, in list order,
                    // that the data was discarded.
                    int _size = RoomGarminCustomerDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) RoomGarminCustomerDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(db);
                    }
                }
            }

            // Runs after createAllTables when the file is first created; all it does is relay the
            // event to the registered callbacks.
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (RoomGarminCustomerDatabase_Impl.this.mCallbacks != null) {
                    int _size = RoomGarminCustomerDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) RoomGarminCustomerDatabase_Impl.this.mCallbacks.get(_i)).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The connection is stored first so that the tracker setup and the callbacks below
                // work on the open database.
                RoomGarminCustomerDatabase_Impl.this.mDatabase = db;
                // Prepares invalidation tracking on this connection before any callback runs, so
                // later writes to the five tracked tables can notify observers.
                RoomGarminCustomerDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (RoomGarminCustomerDatabase_Impl.this.mCallbacks != null) {
                    int _size = RoomGarminCustomerDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) RoomGarminCustomerDatabase_Impl.this.mCallbacks.get(_i)).onOpen(db);
                    }
                }
            }

            // Called before migration steps run.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Drops FTS content-sync triggers before migration steps alter tables, so those
                // triggers cannot fire mid-migration.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
            }

            // Does nothing once migrations have completed.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            // Builds the expected TableInfo for each table and compares it with what
            // TableInfo.read finds in the file, in the order registered_devices, access_token,
            // customer_info, explore_web_sync_history, explore_device. It returns at the first
            // mismatch, so the message names only that table and the tables after it go unchecked.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // The capacity of 32 equals the 32 columns put below. The map is keyed by column
                // name, so the order of these puts does not affect the comparison.
                HashMap<String, TableInfo.Column> _columnsRegisteredDevices = new HashMap<>(32);
                // The Column arguments are name, declared type, notNull, primary-key position,
                // default value and a source flag. Position 1 marks rowId as the first and only
                // key column; 0 means the column is not part of the key.
                _columnsRegisteredDevices.put("rowId", new TableInfo.Column("rowId", "INTEGER", true, 1, null, 1));
                _columnsRegisteredDevices.put("customerId", new TableInfo.Column("customerId", "TEXT", true, 0, null, 1));
                _columnsRegisteredDevices.put("productName", new TableInfo.Column("productName", "TEXT", false, 0, null, 1));
                _columnsRegisteredDevices.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, 1));
                _columnsRegisteredDevices.put("unitId", new TableInfo.Column("unitId", "INTEGER", true, 0, null, 1));
                _columnsRegisteredDevices.put("serialNumber", new TableInfo.Column("serialNumber", "TEXT", false, 0, null, 1));
                _columnsRegisteredDevices.put("firstFixDate", new TableInfo.Column("firstFixDate", "INTEGER", false, 0, null, 1));
                _columnsRegisteredDevices.put("firstConnectDate", new TableInfo.Column("firstConnectDate", "INTEGER", false, 0, null, 1));
                _columnsRegisteredDevices.put("lastChangeDate", new TableInfo.Column("lastChangeDate", "INTEGER", false, 0, null, 1));
                _columnsRegisteredDevices.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", false, 0, null, 1));
                _columnsRegisteredDevices.put("partNumber", new TableInfo.Column("partNumber", "TEXT", false, 0, null, 1));
                _columnsRegisteredDevices.put("softwarePartNumber", new TableInfo.Column("softwarePartNumber", "TEXT", false, 0, null, 1));
                _columnsRegisteredDevices.put("packDate", new TableInfo.Column("packDate", "INTEGER", false, 0, null, 1));
                _columnsRegisteredDevices.put("stolen", new TableInfo.Column("stolen", "INTEGER", true, 0, null, 1));
                _columnsRegisteredDevices.put("recalled", new TableInfo.Column("recalled", "INTEGER", true, 0, null, 1));
                _columnsRegisteredDevices.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0, null, 1));
                _columnsRegisteredDevices.put("imageLink", new TableInfo.Column("imageLink", "TEXT", false, 0, null, 1));
                _columnsRegisteredDevices.put("imageLinkFromConnect", new TableInfo.Column("imageLinkFromConnect", "TEXT", false, 0, null, 1));
                _columnsRegisteredDevices.put("supportsExplore", new TableInfo.Column("supportsExplore", "INTEGER", true, 0, null, 1));
                _columnsRegisteredDevices.put("deviceCategories", new TableInfo.Column("deviceCategories", "INTEGER", false, 0, null, 1));
                _columnsRegisteredDevices.put("isExploreExternalBetaDevice", new TableInfo.Column("isExploreExternalBetaDevice", "INTEGER", true, 0, null, 1));
                _columnsRegisteredDevices.put("isInReachCapable", new TableInfo.Column("isInReachCapable", "INTEGER", true, 0, null, 1));
                _columnsRegisteredDevices.put("inReachSubscriptionStatus", new TableInfo.Column("inReachSubscriptionStatus", "INTEGER", true, 0, null, 1));
                _columnsRegisteredDevices.put("inReachIMEI", new TableInfo.Column("inReachIMEI", "TEXT", false, 0, null, 1));
                _columnsRegisteredDevices.put("deviceFamily", new TableInfo.Column("deviceFamily", "TEXT", false, 0, null, 1));
                _columnsRegisteredDevices.put("commaDelimitedSoftwarePartNumbers", new TableInfo.Column("commaDelimitedSoftwarePartNumbers", "TEXT", false, 0, null, 1));
                _columnsRegisteredDevices.put("bluetoothClassicDevice", new TableInfo.Column("bluetoothClassicDevice", "INTEGER", true, 0, null, 1));
                _columnsRegisteredDevices.put("bluetoothLowEnergyDevice", new TableInfo.Column("bluetoothLowEnergyDevice", "INTEGER", true, 0, null, 1));
                _columnsRegisteredDevices.put("commaDelimitedPairingOwners", new TableInfo.Column("commaDelimitedPairingOwners", "TEXT", false, 0, null, 1));
                _columnsRegisteredDevices.put("pairingInstructions", new TableInfo.Column("pairingInstructions", "INTEGER", false, 0, null, 1));
                _columnsRegisteredDevices.put("pairingType", new TableInfo.Column("pairingType", "INTEGER", false, 0, null, 1));
                _columnsRegisteredDevices.put("isExploreHandlingFirmwareUpdates", new TableInfo.Column("isExploreHandlingFirmwareUpdates", "INTEGER", true, 0, null, 1));
                // No foreign keys are declared, so SQLite does not check that a customerId here
                // exists in any other table.
                HashSet<TableInfo.ForeignKey> _foreignKeysRegisteredDevices = new HashSet<>(0);
                // Both indices from createAllTables must appear with the same name, uniqueness,
                // columns and ASC order, because a difference in indices also fails the equality
                // check.
                HashSet<TableInfo.Index> _indicesRegisteredDevices = new HashSet<>(2);
                _indicesRegisteredDevices.add(new TableInfo.Index("index_registered_devices_customerId", false, Arrays.asList(new String[]{"customerId"}), Arrays.asList(new String[]{"ASC"})));
                _indicesRegisteredDevices.add(new TableInfo.Index("index_registered_devices_customerId_unitId", true, Arrays.asList(new String[]{"customerId", "unitId"}), Arrays.asList(new String[]{"ASC", "ASC"})));
                TableInfo _infoRegisteredDevices = new TableInfo("registered_devices", _columnsRegisteredDevices, _foreignKeysRegisteredDevices, _indicesRegisteredDevices);
                // Reads the live schema of the table from the file; equals then compares its
                // columns, foreign keys and indices with the expected info.
                TableInfo _existingRegisteredDevices = TableInfo.read(db, "registered_devices");
                if (!_infoRegisteredDevices.equals(_existingRegisteredDevices)) {
                    // The false result stops the open, and the message carries both the expected
                    // and the found schema so the difference can be read from it.
                    return new RoomOpenHelper.ValidationResult(false, "registered_devices(com.garmin.account.database.RegisteredDeviceEntity).\n Expected:\n" + _infoRegisteredDevices + "\n Found:\n" + _existingRegisteredDevices);
                }
                // Eleven columns; customerId has primary-key position 1, matching PRIMARY
                // KEY(customerId) in the CREATE statement.
                HashMap<String, TableInfo.Column> _columnsAccessToken = new HashMap<>(11);
                _columnsAccessToken.put("customerId", new TableInfo.Column("customerId", "TEXT", true, 1, null, 1));
                _columnsAccessToken.put("accessToken", new TableInfo.Column("accessToken", "TEXT", false, 0, null, 1));
                _columnsAccessToken.put("accessTokenInvalid", new TableInfo.Column("accessTokenInvalid", "INTEGER", true, 0, null, 1));
                _columnsAccessToken.put("expireInSeconds", new TableInfo.Column("expireInSeconds", "INTEGER", true, 0, null, 1));
                _columnsAccessToken.put("refreshToken", new TableInfo.Column("refreshToken", "TEXT", false, 0, null, 1));
                _columnsAccessToken.put("refreshTokenExpiresIn", new TableInfo.Column("refreshTokenExpiresIn", "INTEGER", false, 0, null, 1));
                _columnsAccessToken.put("refreshTokenInvalid", new TableInfo.Column("refreshTokenInvalid", "INTEGER", true, 0, null, 1));
                _columnsAccessToken.put("scope", new TableInfo.Column("scope", "TEXT", false, 0, null, 1));
                _columnsAccessToken.put("tokenType", new TableInfo.Column("tokenType", "TEXT", false, 0, null, 1));
                _columnsAccessToken.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, 1));
                _columnsAccessToken.put("exploreDeploymentEnvironment", new TableInfo.Column("exploreDeploymentEnvironment", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysAccessToken = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesAccessToken = new HashSet<>(0);
                TableInfo _infoAccessToken = new TableInfo("access_token", _columnsAccessToken, _foreignKeysAccessToken, _indicesAccessToken);
                TableInfo _existingAccessToken = TableInfo.read(db, "access_token");
                if (!_infoAccessToken.equals(_existingAccessToken)) {
                    return new RoomOpenHelper.ValidationResult(false, "access_token(com.garmin.account.database.AccessTokenEntity).\n Expected:\n" + _infoAccessToken + "\n Found:\n" + _existingAccessToken);
                }
                // Fifteen columns, of which only customerId, active and version are notNull, as in
                // the CREATE statement.
                HashMap<String, TableInfo.Column> _columnsCustomerInfo = new HashMap<>(15);
                _columnsCustomerInfo.put("customerId", new TableInfo.Column("customerId", "TEXT", true, 1, null, 1));
                _columnsCustomerInfo.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, 1));
                _columnsCustomerInfo.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", false, 0, null, 1));
                _columnsCustomerInfo.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, 1));
                _columnsCustomerInfo.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, 1));
                _columnsCustomerInfo.put("fullName", new TableInfo.Column("fullName", "TEXT", false, 0, null, 1));
                _columnsCustomerInfo.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, 1));
                _columnsCustomerInfo.put("lastUpdateDateTime", new TableInfo.Column("lastUpdateDateTime", "INTEGER", false, 0, null, 1));
                _columnsCustomerInfo.put("locale", new TableInfo.Column("locale", "TEXT", false, 0, null, 1));
                _columnsCustomerInfo.put("middleName", new TableInfo.Column("middleName", "TEXT", false, 0, null, 1));
                _columnsCustomerInfo.put("namePrefix", new TableInfo.Column("namePrefix", "TEXT", false, 0, null, 1));
                _columnsCustomerInfo.put("nameSuffix", new TableInfo.Column("nameSuffix", "TEXT", false, 0, null, 1));
                _columnsCustomerInfo.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                _columnsCustomerInfo.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, 1));
                _columnsCustomerInfo.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysCustomerInfo = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesCustomerInfo = new HashSet<>(0);
                TableInfo _infoCustomerInfo = new TableInfo("customer_info", _columnsCustomerInfo, _foreignKeysCustomerInfo, _indicesCustomerInfo);
                TableInfo _existingCustomerInfo = TableInfo.read(db, "customer_info");
                if (!_infoCustomerInfo.equals(_existingCustomerInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "customer_info(com.garmin.account.database.CustomerInfoEntity).\n Expected:\n" + _infoCustomerInfo + "\n Found:\n" + _existingCustomerInfo);
                }
                // Two columns, both notNull, with customerId as the key.
                HashMap<String, TableInfo.Column> _columnsExploreWebSyncHistory = new HashMap<>(2);
                _columnsExploreWebSyncHistory.put("customerId", new TableInfo.Column("customerId", "TEXT", true, 1, null, 1));
                _columnsExploreWebSyncHistory.put("lastSuccessfulSyncTime", new TableInfo.Column("lastSuccessfulSyncTime", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysExploreWebSyncHistory = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesExploreWebSyncHistory = new HashSet<>(0);
                TableInfo _infoExploreWebSyncHistory = new TableInfo("explore_web_sync_history", _columnsExploreWebSyncHistory, _foreignKeysExploreWebSyncHistory, _indicesExploreWebSyncHistory);
                TableInfo _existingExploreWebSyncHistory = TableInfo.read(db, "explore_web_sync_history");
                if (!_infoExploreWebSyncHistory.equals(_existingExploreWebSyncHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "explore_web_sync_history(com.garmin.account.database.ExploreWebSyncHistoryEntity).\n Expected:\n" + _infoExploreWebSyncHistory + "\n Found:\n" + _existingExploreWebSyncHistory);
                }
                // Thirteen columns; pairingInstructions is notNull here although it is nullable in
                // registered_devices, because each entry mirrors its own CREATE statement.
                HashMap<String, TableInfo.Column> _columnsExploreDevice = new HashMap<>(13);
                _columnsExploreDevice.put("rowId", new TableInfo.Column("rowId", "INTEGER", true, 1, null, 1));
                _columnsExploreDevice.put("customerId", new TableInfo.Column("customerId", "TEXT", true, 0, null, 1));
                _columnsExploreDevice.put("deviceFamily", new TableInfo.Column("deviceFamily", "TEXT", true, 0, null, 1));
                _columnsExploreDevice.put("productDisplayName", new TableInfo.Column("productDisplayName", "TEXT", true, 0, null, 1));
                _columnsExploreDevice.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
                _columnsExploreDevice.put("commaDelimitedPartNumbers", new TableInfo.Column("commaDelimitedPartNumbers", "TEXT", false, 0, null, 1));
                _columnsExploreDevice.put("commaDelimitedSoftwarePartNumbers", new TableInfo.Column("commaDelimitedSoftwarePartNumbers", "TEXT", false, 0, null, 1));
                _columnsExploreDevice.put("bluetoothClassicDevice", new TableInfo.Column("bluetoothClassicDevice", "INTEGER", true, 0, null, 1));
                _columnsExploreDevice.put("bluetoothLowEnergyDevice", new TableInfo.Column("bluetoothLowEnergyDevice", "INTEGER", true, 0, null, 1));
                _columnsExploreDevice.put("commaDelimitedPairingOwners", new TableInfo.Column("commaDelimitedPairingOwners", "TEXT", false, 0, null, 1));
                _columnsExploreDevice.put("pairingInstructions", new TableInfo.Column("pairingInstructions", "INTEGER", true, 0, null, 1));
                _columnsExploreDevice.put("pairingType", new TableInfo.Column("pairingType", "INTEGER", false, 0, null, 1));
                _columnsExploreDevice.put("isExploreHandlingFirmwareUpdates", new TableInfo.Column("isExploreHandlingFirmwareUpdates", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysExploreDevice = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesExploreDevice = new HashSet<>(0);
                TableInfo _infoExploreDevice = new TableInfo("explore_device", _columnsExploreDevice, _foreignKeysExploreDevice, _indicesExploreDevice);
                TableInfo _existingExploreDevice = TableInfo.read(db, "explore_device");
                if (!_infoExploreDevice.equals(_existingExploreDevice)) {
                    return new RoomOpenHelper.ValidationResult(false, "explore_device(com.garmin.account.database.ExploreDeviceEntity).\n Expected:\n" + _infoExploreDevice + "\n Found:\n" + _existingExploreDevice);
                }
                // Reached only when all five tables match; the null message means there is no
                // error text.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "28ff646b7dbef76f7ab766b14877b65d", "d4043b3e190a748e431002e865a28128");
        // Registers RoomOpenHelper as the platform helper's callback, so SQLite's create, upgrade,
        // downgrade and open events reach the delegate above. The configuration's name selects the
        // database.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        // The helper implementation is chosen by the factory held in the configuration.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No FTS shadow tables and no views are declared, so both maps stay empty and only the
        // five table names listed below are watched for changes.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "registered_devices", "access_token", "customer_info", "explore_web_sync_history", "explore_device");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless main-thread queries were allowed, because
        // the deletes, checkpoint and VACUUM below block on disk work.
        super.assertNotMainThread();
        // Getting the writable database may open the file first, which can run creation or
        // migration through the delegate.
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The five deletes commit together or not at all; if one throws,
            // setTransactionSuccessful is skipped and endTransaction rolls the transaction back.
            super.beginTransaction();
            // A DELETE without WHERE empties the rows but keeps the tables, indices and
            // room_master_table, so the schema and the identity hash survive.
            _db.execSQL("DELETE FROM `registered_devices`");
            _db.execSQL("DELETE FROM `access_token`");
            _db.execSQL("DELETE FROM `customer_info`");
            _db.execSQL("DELETE FROM `explore_web_sync_history`");
            _db.execSQL("DELETE FROM `explore_device`");
            super.setTransactionSuccessful();
        } finally {
            // Sits in finally so the transaction is closed even when a delete fails.
            super.endTransaction();
            // A FULL checkpoint writes the write-ahead log back into the main file. The cursor is
            // closed at once because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. If the caller already held an outer
            // transaction, endTransaction only closed the nested level, so this check skips the
            // VACUUM.
            if (!_db.inTransaction()) {
                // Rebuilds the file to give back the space freed by the deletes.
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its implementation reports, so Room can
        // check that the required type converters were supplied.
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(RegisteredDeviceDao.class, RegisteredDeviceDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(AccessTokenDao.class, AccessTokenDaoImpl.getRequiredConverters());
        // The web sync history key takes its converters from WebSyncHistoryDaoImpl2, the same
        // class customerInfoDao() instantiates.
        _typeConvertersMap.put(ExploreWebSyncHistoryDao.class, WebSyncHistoryDaoImpl2.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Returns a new empty set, so no auto-migration spec has to be provided.
        return new HashSet<>();
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // Returns an empty list, so no automatic migration steps are registered for this schema.
        return Arrays.asList(new Migration[0]);
    }

    /**
     * Uses double-checked lazy creation. The unlocked read serves every call after the first,
     * while the lock and second null check ensure that two callers racing on first use create only
     * one RegisteredDeviceDaoImpl.
     */
    @Override
    public RegisteredDeviceDao registeredDeviceDao() {
        if (this._registeredDeviceDao != null) {
            return this._registeredDeviceDao;
        }
        // Locks on this database instance, the same monitor the other two accessors use, so first
        // creation of any DAO is serialized with the others.
        synchronized (this) {
            if (this._registeredDeviceDao == null) {
                this._registeredDeviceDao = new RegisteredDeviceDaoImpl(this);
            }
            return this._registeredDeviceDao;
        }
    }

    /**
     * Follows the same double-checked pattern for the access token DAO, which receives this
     * database through its constructor.
     */
    @Override
    public AccessTokenDao accessTokenDao() {
        if (this._accessTokenDao != null) {
            return this._accessTokenDao;
        }
        synchronized (this) {
            if (this._accessTokenDao == null) {
                this._accessTokenDao = new AccessTokenDaoImpl(this);
            }
            return this._accessTokenDao;
        }
    }

    /**
     * Returns the ExploreWebSyncHistoryDao, built once as a WebSyncHistoryDaoImpl2 and cached in
     * _exploreWebSyncHistoryDao with the same double-checked locking.
     */
    @Override
    public ExploreWebSyncHistoryDao customerInfoDao() {
        if (this._exploreWebSyncHistoryDao != null) {
            return this._exploreWebSyncHistoryDao;
        }
        synchronized (this) {
            if (this._exploreWebSyncHistoryDao == null) {
                this._exploreWebSyncHistoryDao = new WebSyncHistoryDaoImpl2(this);
            }
            return this._exploreWebSyncHistoryDao;
        }
    }
}
