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

import r4.f_2;
import r4.k0_2;
import r4.n_2;

import s4.a_2;

import t4.e_2;

import w4.i_2;
import w4.j_2;

/**
 * Each table name appears in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables. Adding or renaming a table means updating all five
 * places.
 */
public final class RoomGarminCustomerDatabase_Impl extends RoomGarminCustomerDatabase {
    /**
     * volatile lets the DAO getters read these fields outside the lock and still see a fully built
     * instance.
     */
    public volatile AccessTokenDao _accessTokenDao;
    public volatile ExploreWebSyncHistoryDao _exploreWebSyncHistoryDao;
    public volatile RegisteredDeviceDao _registeredDeviceDao;

    @Override
    public j_2 createOpenHelper(f_2 configuration) {
        // The first string passed after this callback must stay identical to the identity_hash
        // inserted in createAllTables. Changing one without the other leaves them out of step.
        k0_2 openHelper = new k0_2(configuration, new k0_2.b_2(11) {
            @Override
            public void createAllTables(i_2 db) {
                // Every column name, type and NOT NULL here must match the expected description in
                // onValidateSchema, or checking an existing file reports a mismatch.
                discovery2.F1("CREATE TABLE IF NOT EXISTS `registered_devices` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `customerId` TEXT NOT NULL, `productName` TEXT, `deviceId` TEXT, `unitId` INTEGER NOT NULL, `serialNumber` TEXT, `firstFixDate` INTEGER, `firstConnectDate` INTEGER, `lastChangeDate` INTEGER, `createdDate` INTEGER, `partNumber` TEXT, `softwarePartNumber` TEXT, `packDate` INTEGER, `stolen` INTEGER NOT NULL, `recalled` INTEGER NOT NULL, `nickname` TEXT, `imageLink` TEXT, `imageLinkFromConnect` TEXT, `supportsExplore` INTEGER NOT NULL, `deviceCategories` INTEGER, `isExploreExternalBetaDevice` INTEGER NOT NULL, `isInReachCapable` INTEGER NOT NULL, `inReachSubscriptionStatus` INTEGER NOT NULL, `inReachIMEI` TEXT, `deviceFamily` TEXT, `commaDelimitedSoftwarePartNumbers` TEXT, `bluetoothClassicDevice` INTEGER NOT NULL, `bluetoothLowEnergyDevice` INTEGER NOT NULL, `commaDelimitedPairingOwners` TEXT, `pairingInstructions` INTEGER, `pairingType` INTEGER, `isExploreHandlingFirmwareUpdates` INTEGER NOT NULL)");
                discovery2.F1("CREATE INDEX IF NOT EXISTS `index_registered_devices_customerId` ON `registered_devices` (`customerId`)");
                // Only one row may exist per customerId and unitId pair. A second row with the
                // same pair violates this unique index unless the insert names a conflict
                // resolution.
                discovery2.F1("CREATE UNIQUE INDEX IF NOT EXISTS `index_registered_devices_customerId_unitId` ON `registered_devices` (`customerId`, `unitId`)");
                // customerId is the primary key, so each customer has at most one access_token
                // row. The same holds for customer_info and explore_web_sync_history.
                discovery2.F1("CREATE TABLE IF NOT EXISTS `access_token` (`customerId` TEXT NOT NULL, `accessToken` TEXT, `accessTokenInvalid` INTEGER NOT NULL, `expireInSeconds` INTEGER NOT NULL, `refreshToken` TEXT, `refreshTokenExpiresIn` INTEGER, `refreshTokenInvalid` INTEGER NOT NULL, `scope` TEXT, `tokenType` TEXT, `startTime` INTEGER NOT NULL, `exploreDeploymentEnvironment` INTEGER NOT NULL, PRIMARY KEY(`customerId`))");
                discovery2.F1("CREATE TABLE IF NOT EXISTS `customer_info` (`customerId` TEXT NOT NULL, `active` INTEGER NOT NULL, `createdDate` INTEGER, `displayName` TEXT, `firstName` TEXT, `fullName` TEXT, `lastName` TEXT, `lastUpdateDateTime` INTEGER, `locale` TEXT, `middleName` TEXT, `namePrefix` TEXT, `nameSuffix` TEXT, `type` TEXT, `username` TEXT, `version` INTEGER NOT NULL, PRIMARY KEY(`customerId`))");
                discovery2.F1("CREATE TABLE IF NOT EXISTS `explore_web_sync_history` (`customerId` TEXT NOT NULL, `lastSuccessfulSyncTime` INTEGER NOT NULL, PRIMARY KEY(`customerId`))");
                // Unlike registered_devices, this table declares deviceFamily and
                // pairingInstructions NOT NULL. Values copied from that table need a non-null
                // default here.
                discovery2.F1("CREATE TABLE IF NOT EXISTS `explore_device` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `customerId` TEXT NOT NULL, `deviceFamily` TEXT NOT NULL, `productDisplayName` TEXT NOT NULL, `imageUrl` TEXT, `commaDelimitedPartNumbers` TEXT, `commaDelimitedSoftwarePartNumbers` TEXT, `bluetoothClassicDevice` INTEGER NOT NULL, `bluetoothLowEnergyDevice` INTEGER NOT NULL, `commaDelimitedPairingOwners` TEXT, `pairingInstructions` INTEGER NOT NULL, `pairingType` INTEGER, `isExploreHandlingFirmwareUpdates` INTEGER NOT NULL)");
                // The master table holds a single row with id 42. INSERT OR REPLACE overwrites
                // that row on every run instead of adding a second one.
                discovery2.F1("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                discovery2.F1("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '28ff646b7dbef76f7ab766b14877b65d')");
            }

            @Override
            public void dropAllTables(i_2 db) {
                // room_master_table is not dropped here. Its row is rewritten by INSERT OR REPLACE
                // when createAllTables runs.
                discovery2.F1("DROP TABLE IF EXISTS `registered_devices`");
                discovery2.F1("DROP TABLE IF EXISTS `access_token`");
                discovery2.F1("DROP TABLE IF EXISTS `customer_info`");
                discovery2.F1("DROP TABLE IF EXISTS `explore_web_sync_history`");
                discovery2.F1("DROP TABLE IF EXISTS `explore_device`");
                // mCallbacks may be null when none were registered. Otherwise the callbacks run in
                // list order, after all five tables are dropped.
                if (RoomGarminCustomerDatabase_Impl.this.mCallbacks != null) {
                    int _size = RoomGarminCustomerDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) RoomGarminCustomerDatabase_Impl.this.mCallbacks.get(_i)).b(db);
                    }
                }
            }

            @Override
            public void onCreate(i_2 db) {
                if (RoomGarminCustomerDatabase_Impl.this.mCallbacks != null) {
                    int _size = RoomGarminCustomerDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) RoomGarminCustomerDatabase_Impl.this.mCallbacks.get(_i)).a(db);
                    }
                }
            }

            @Override
            public void onOpen(i_2 db) {
                // mDatabase is set and the invalidation tracker initialised before any callback
                // runs. Callbacks therefore receive a database that is already stored and tracked.
                RoomGarminCustomerDatabase_Impl.this.mDatabase = db;
                RoomGarminCustomerDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (RoomGarminCustomerDatabase_Impl.this.mCallbacks != null) {
                    int _size = RoomGarminCustomerDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) RoomGarminCustomerDatabase_Impl.this.mCallbacks.get(_i)).c(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(i_2 db) {
                t4.b_2.b(db);
            }

            // Nothing needs to run after a migration.
            @Override
            public void onPostMigrate(i_2 db) {
            }

            // Tables are checked in a fixed order and the first mismatch returns at once, so a
            // call reports only one failing table. The result is true only when all five tables
            // equal their expected descriptions, and those must agree column for column with the
            // CREATE statements.
            @Override
            public k0_2.c_2 onValidateSchema(i_2 db) {
                // The capacity of 32 equals the column count of registered_devices. The other maps
                // follow the same rule: 11, 15, 2 and 13.
                HashMap<String, e_2.a_2> _columnsRegisteredDevices = new HashMap<>(32);
                // In each column entry the boolean mirrors NOT NULL in the CREATE statement, and
                // the integer is 1 for the primary-key column and 0 for the rest. A column changed
                // in one place but not the other fails validation.
                _columnsRegisteredDevices.put("rowId", new e_2.a_2("rowId", "INTEGER", true, 1, null, 1));
                _columnsRegisteredDevices.put("customerId", new e_2.a_2("customerId", "TEXT", true, 0, null, 1));
                _columnsRegisteredDevices.put("productName", new e_2.a_2("productName", "TEXT", false, 0, null, 1));
                _columnsRegisteredDevices.put("deviceId", new e_2.a_2("deviceId", "TEXT", false, 0, null, 1));
                _columnsRegisteredDevices.put("unitId", new e_2.a_2("unitId", "INTEGER", true, 0, null, 1));
                _columnsRegisteredDevices.put("serialNumber", new e_2.a_2("serialNumber", "TEXT", false, 0, null, 1));
                _columnsRegisteredDevices.put("firstFixDate", new e_2.a_2("firstFixDate", "INTEGER", false, 0, null, 1));
                _columnsRegisteredDevices.put("firstConnectDate", new e_2.a_2("firstConnectDate", "INTEGER", false, 0, null, 1));
                _columnsRegisteredDevices.put("lastChangeDate", new e_2.a_2("lastChangeDate", "INTEGER", false, 0, null, 1));
                _columnsRegisteredDevices.put("createdDate", new e_2.a_2("createdDate", "INTEGER", false, 0, null, 1));
                _columnsRegisteredDevices.put("partNumber", new e_2.a_2("partNumber", "TEXT", false, 0, null, 1));
                _columnsRegisteredDevices.put("softwarePartNumber", new e_2.a_2("softwarePartNumber", "TEXT", false, 0, null, 1));
                _columnsRegisteredDevices.put("packDate", new e_2.a_2("packDate", "INTEGER", false, 0, null, 1));
                _columnsRegisteredDevices.put("stolen", new e_2.a_2("stolen", "INTEGER", true, 0, null, 1));
                _columnsRegisteredDevices.put("recalled", new e_2.a_2("recalled", "INTEGER", true, 0, null, 1));
                _columnsRegisteredDevices.put("nickname", new e_2.a_2("nickname", "TEXT", false, 0, null, 1));
                _columnsRegisteredDevices.put("imageLink", new e_2.a_2("imageLink", "TEXT", false, 0, null, 1));
                _columnsRegisteredDevices.put("imageLinkFromConnect", new e_2.a_2("imageLinkFromConnect", "TEXT", false, 0, null, 1));
                _columnsRegisteredDevices.put("supportsExplore", new e_2.a_2("supportsExplore", "INTEGER", true, 0, null, 1));
                _columnsRegisteredDevices.put("deviceCategories", new e_2.a_2("deviceCategories", "INTEGER", false, 0, null, 1));
                _columnsRegisteredDevices.put("isExploreExternalBetaDevice", new e_2.a_2("isExploreExternalBetaDevice", "INTEGER", true, 0, null, 1));
                _columnsRegisteredDevices.put("isInReachCapable", new e_2.a_2("isInReachCapable", "INTEGER", true, 0, null, 1));
                _columnsRegisteredDevices.put("inReachSubscriptionStatus", new e_2.a_2("inReachSubscriptionStatus", "INTEGER", true, 0, null, 1));
                _columnsRegisteredDevices.put("inReachIMEI", new e_2.a_2("inReachIMEI", "TEXT", false, 0, null, 1));
                _columnsRegisteredDevices.put("deviceFamily", new e_2.a_2("deviceFamily", "TEXT", false, 0, null, 1));
                _columnsRegisteredDevices.put("commaDelimitedSoftwarePartNumbers", new e_2.a_2("commaDelimitedSoftwarePartNumbers", "TEXT", false, 0, null, 1));
                _columnsRegisteredDevices.put("bluetoothClassicDevice", new e_2.a_2("bluetoothClassicDevice", "INTEGER", true, 0, null, 1));
                _columnsRegisteredDevices.put("bluetoothLowEnergyDevice", new e_2.a_2("bluetoothLowEnergyDevice", "INTEGER", true, 0, null, 1));
                _columnsRegisteredDevices.put("commaDelimitedPairingOwners", new e_2.a_2("commaDelimitedPairingOwners", "TEXT", false, 0, null, 1));
                _columnsRegisteredDevices.put("pairingInstructions", new e_2.a_2("pairingInstructions", "INTEGER", false, 0, null, 1));
                _columnsRegisteredDevices.put("pairingType", new e_2.a_2("pairingType", "INTEGER", false, 0, null, 1));
                _columnsRegisteredDevices.put("isExploreHandlingFirmwareUpdates", new e_2.a_2("isExploreHandlingFirmwareUpdates", "INTEGER", true, 0, null, 1));
                HashSet<e_2.c_2> _foreignKeysRegisteredDevices = new HashSet<>(0);
                HashSet<e_2.e_3> _indicesRegisteredDevices = new HashSet<>(2);
                // Index names, the unique flag and the column order must match the two CREATE
                // INDEX statements exactly.
                _indicesRegisteredDevices.add(new e_2.e_3("index_registered_devices_customerId", false, Arrays.asList(new String[]{"customerId"}), Arrays.asList(new String[]{"ASC"})));
                _indicesRegisteredDevices.add(new e_2.e_3("index_registered_devices_customerId_unitId", true, Arrays.asList(new String[]{"customerId", "unitId"}), Arrays.asList(new String[]{"ASC", "ASC"})));
                e_2 _infoRegisteredDevices = new e_2("registered_devices", _columnsRegisteredDevices, _foreignKeysRegisteredDevices, _indicesRegisteredDevices);
                e_2 _existingRegisteredDevices = e_2.a(db, "registered_devices");
                if (!_infoRegisteredDevices.equals(_existingRegisteredDevices)) {
                    // The message names the table and its entity class, then gives the expected
                    // and the found descriptions on separate lines.
                    return new k0_2.c_2(false, "registered_devices(com.garmin.account.database.RegisteredDeviceEntity).\n Expected:\n" + _infoRegisteredDevices + "\n Found:\n" + _existingRegisteredDevices);
                }
                HashMap<String, e_2.a_2> _columnsAccessToken = new HashMap<>(11);
                _columnsAccessToken.put("customerId", new e_2.a_2("customerId", "TEXT", true, 1, null, 1));
                _columnsAccessToken.put("accessToken", new e_2.a_2("accessToken", "TEXT", false, 0, null, 1));
                _columnsAccessToken.put("accessTokenInvalid", new e_2.a_2("accessTokenInvalid", "INTEGER", true, 0, null, 1));
                _columnsAccessToken.put("expireInSeconds", new e_2.a_2("expireInSeconds", "INTEGER", true, 0, null, 1));
                _columnsAccessToken.put("refreshToken", new e_2.a_2("refreshToken", "TEXT", false, 0, null, 1));
                _columnsAccessToken.put("refreshTokenExpiresIn", new e_2.a_2("refreshTokenExpiresIn", "INTEGER", false, 0, null, 1));
                _columnsAccessToken.put("refreshTokenInvalid", new e_2.a_2("refreshTokenInvalid", "INTEGER", true, 0, null, 1));
                _columnsAccessToken.put("scope", new e_2.a_2("scope", "TEXT", false, 0, null, 1));
                _columnsAccessToken.put("tokenType", new e_2.a_2("tokenType", "TEXT", false, 0, null, 1));
                _columnsAccessToken.put("startTime", new e_2.a_2("startTime", "INTEGER", true, 0, null, 1));
                _columnsAccessToken.put("exploreDeploymentEnvironment", new e_2.a_2("exploreDeploymentEnvironment", "INTEGER", true, 0, null, 1));
                HashSet<e_2.c_2> _foreignKeysAccessToken = new HashSet<>(0);
                HashSet<e_2.e_3> _indicesAccessToken = new HashSet<>(0);
                e_2 _infoAccessToken = new e_2("access_token", _columnsAccessToken, _foreignKeysAccessToken, _indicesAccessToken);
                e_2 _existingAccessToken = e_2.a(db, "access_token");
                if (!_infoAccessToken.equals(_existingAccessToken)) {
                    return new k0_2.c_2(false, "access_token(com.garmin.account.database.AccessTokenEntity).\n Expected:\n" + _infoAccessToken + "\n Found:\n" + _existingAccessToken);
                }
                HashMap<String, e_2.a_2> _columnsCustomerInfo = new HashMap<>(15);
                _columnsCustomerInfo.put("customerId", new e_2.a_2("customerId", "TEXT", true, 1, null, 1));
                _columnsCustomerInfo.put("active", new e_2.a_2("active", "INTEGER", true, 0, null, 1));
                _columnsCustomerInfo.put("createdDate", new e_2.a_2("createdDate", "INTEGER", false, 0, null, 1));
                _columnsCustomerInfo.put("displayName", new e_2.a_2("displayName", "TEXT", false, 0, null, 1));
                _columnsCustomerInfo.put("firstName", new e_2.a_2("firstName", "TEXT", false, 0, null, 1));
                _columnsCustomerInfo.put("fullName", new e_2.a_2("fullName", "TEXT", false, 0, null, 1));
                _columnsCustomerInfo.put("lastName", new e_2.a_2("lastName", "TEXT", false, 0, null, 1));
                _columnsCustomerInfo.put("lastUpdateDateTime", new e_2.a_2("lastUpdateDateTime", "INTEGER", false, 0, null, 1));
                _columnsCustomerInfo.put("locale", new e_2.a_2("locale", "TEXT", false, 0, null, 1));
                _columnsCustomerInfo.put("middleName", new e_2.a_2("middleName", "TEXT", false, 0, null, 1));
                _columnsCustomerInfo.put("namePrefix", new e_2.a_2("namePrefix", "TEXT", false, 0, null, 1));
                _columnsCustomerInfo.put("nameSuffix", new e_2.a_2("nameSuffix", "TEXT", false, 0, null, 1));
                _columnsCustomerInfo.put("type", new e_2.a_2("type", "TEXT", false, 0, null, 1));
                _columnsCustomerInfo.put("username", new e_2.a_2("username", "TEXT", false, 0, null, 1));
                _columnsCustomerInfo.put("version", new e_2.a_2("version", "INTEGER", true, 0, null, 1));
                HashSet<e_2.c_2> _foreignKeysCustomerInfo = new HashSet<>(0);
                HashSet<e_2.e_3> _indicesCustomerInfo = new HashSet<>(0);
                e_2 _infoCustomerInfo = new e_2("customer_info", _columnsCustomerInfo, _foreignKeysCustomerInfo, _indicesCustomerInfo);
                e_2 _existingCustomerInfo = e_2.a(db, "customer_info");
                if (!_infoCustomerInfo.equals(_existingCustomerInfo)) {
                    return new k0_2.c_2(false, "customer_info(com.garmin.account.database.CustomerInfoEntity).\n Expected:\n" + _infoCustomerInfo + "\n Found:\n" + _existingCustomerInfo);
                }
                HashMap<String, e_2.a_2> _columnsExploreWebSyncHistory = new HashMap<>(2);
                _columnsExploreWebSyncHistory.put("customerId", new e_2.a_2("customerId", "TEXT", true, 1, null, 1));
                _columnsExploreWebSyncHistory.put("lastSuccessfulSyncTime", new e_2.a_2("lastSuccessfulSyncTime", "INTEGER", true, 0, null, 1));
                HashSet<e_2.c_2> _foreignKeysExploreWebSyncHistory = new HashSet<>(0);
                HashSet<e_2.e_3> _indicesExploreWebSyncHistory = new HashSet<>(0);
                e_2 _infoExploreWebSyncHistory = new e_2("explore_web_sync_history", _columnsExploreWebSyncHistory, _foreignKeysExploreWebSyncHistory, _indicesExploreWebSyncHistory);
                e_2 _existingExploreWebSyncHistory = e_2.a(db, "explore_web_sync_history");
                if (!_infoExploreWebSyncHistory.equals(_existingExploreWebSyncHistory)) {
                    return new k0_2.c_2(false, "explore_web_sync_history(com.garmin.account.database.ExploreWebSyncHistoryEntity).\n Expected:\n" + _infoExploreWebSyncHistory + "\n Found:\n" + _existingExploreWebSyncHistory);
                }
                HashMap<String, e_2.a_2> _columnsExploreDevice = new HashMap<>(13);
                _columnsExploreDevice.put("rowId", new e_2.a_2("rowId", "INTEGER", true, 1, null, 1));
                _columnsExploreDevice.put("customerId", new e_2.a_2("customerId", "TEXT", true, 0, null, 1));
                _columnsExploreDevice.put("deviceFamily", new e_2.a_2("deviceFamily", "TEXT", true, 0, null, 1));
                _columnsExploreDevice.put("productDisplayName", new e_2.a_2("productDisplayName", "TEXT", true, 0, null, 1));
                _columnsExploreDevice.put("imageUrl", new e_2.a_2("imageUrl", "TEXT", false, 0, null, 1));
                _columnsExploreDevice.put("commaDelimitedPartNumbers", new e_2.a_2("commaDelimitedPartNumbers", "TEXT", false, 0, null, 1));
                _columnsExploreDevice.put("commaDelimitedSoftwarePartNumbers", new e_2.a_2("commaDelimitedSoftwarePartNumbers", "TEXT", false, 0, null, 1));
                _columnsExploreDevice.put("bluetoothClassicDevice", new e_2.a_2("bluetoothClassicDevice", "INTEGER", true, 0, null, 1));
                _columnsExploreDevice.put("bluetoothLowEnergyDevice", new e_2.a_2("bluetoothLowEnergyDevice", "INTEGER", true, 0, null, 1));
                _columnsExploreDevice.put("commaDelimitedPairingOwners", new e_2.a_2("commaDelimitedPairingOwners", "TEXT", false, 0, null, 1));
                _columnsExploreDevice.put("pairingInstructions", new e_2.a_2("pairingInstructions", "INTEGER", true, 0, null, 1));
                _columnsExploreDevice.put("pairingType", new e_2.a_2("pairingType", "INTEGER", false, 0, null, 1));
                _columnsExploreDevice.put("isExploreHandlingFirmwareUpdates", new e_2.a_2("isExploreHandlingFirmwareUpdates", "INTEGER", true, 0, null, 1));
                HashSet<e_2.c_2> _foreignKeysExploreDevice = new HashSet<>(0);
                HashSet<e_2.e_3> _indicesExploreDevice = new HashSet<>(0);
                e_2 _infoExploreDevice = new e_2("explore_device", _columnsExploreDevice, _foreignKeysExploreDevice, _indicesExploreDevice);
                e_2 _existingExploreDevice = e_2.a(db, "explore_device");
                if (!_infoExploreDevice.equals(_existingExploreDevice)) {
                    return new k0_2.c_2(false, "explore_device(com.garmin.account.database.ExploreDeviceEntity).\n Expected:\n" + _infoExploreDevice + "\n Found:\n" + _existingExploreDevice);
                }
                // This is reached only after all five tables matched.
                return new k0_2.c_2(true, null);
            }
        }, "28ff646b7dbef76f7ab766b14877b65d", "d4043b3e190a748e431002e865a28128");
        j_2.b_2 _sqliteConfig = j_2.b_2.a(configuration.a).d(configuration.b).c(openHelper).b();
        return configuration.c.a(_sqliteConfig);
    }

    @Override
    public n_2 createInvalidationTracker() {
        // No shadow tables or views are involved. The five names passed here must stay in step
        // with the tables created above.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new n_2(this, _shadowTablesMap, _viewTables, "registered_devices", "access_token", "customer_info", "explore_web_sync_history", "explore_device");
    }

    @Override
    public void clearAllTables() {
        // This check comes before anything is opened or deleted, so a call from the main thread
        // fails without touching the database.
        super.assertNotMainThread();
        i_2 _db = super.getOpenHelper().W0();
        try {
            // All five deletes share one transaction. If any of them throws,
            // setTransactionSuccessful is skipped and endTransaction rolls every table back.
            super.beginTransaction();
            _db.F1("DELETE FROM `registered_devices`");
            _db.F1("DELETE FROM `access_token`");
            _db.F1("DELETE FROM `customer_info`");
            _db.F1("DELETE FROM `explore_web_sync_history`");
            _db.F1("DELETE FROM `explore_device`");
            super.setTransactionSuccessful();
        } finally {
            // The finally block runs on success and failure alike, so the checkpoint and the
            // VACUUM attempt also follow a rolled-back clear.
            super.endTransaction();
            // A FULL checkpoint copies the write-ahead log back into the main file. The cursor is
            // closed at once because only the side effect is wanted.
            _db.V2("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside an open transaction, so this call has to stay after
            // endTransaction. It runs only when j3() returns false.
            if (!_db.j3()) {
                _db.F1("VACUUM");
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Keys are DAO interfaces and values are the converter classes each implementation
        // reports. Only three DAOs are listed.
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(RegisteredDeviceDao.class, RegisteredDeviceDaoImpl.getTypeConverterClasses());
        _typeConvertersMap.put(AccessTokenDao.class, AccessTokenDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ExploreWebSyncHistoryDao.class, WebSyncHistoryDaoImpl2.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends a_2>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are required, and getAutoMigrations supplies no migrations.
        return new HashSet<>();
    }

    @Override
    public List<s4.b_2> getAutoMigrations(Map<Class<? extends a_2>, a_2> autoMigrationSpecs) {
        return Arrays.asList(new s4.b_2[0]);
    }

    /**
     * The unlocked read is the fast path. The second null check inside synchronized keeps two
     * racing threads from building two instances, so each DAO is created at most once per database
     * object.
     */
    @Override
    public RegisteredDeviceDao registeredDeviceDao() {
        if (this._registeredDeviceDao != null) {
            return this._registeredDeviceDao;
        }
        synchronized (this) {
            if (this._registeredDeviceDao == null) {
                this._registeredDeviceDao = new RegisteredDeviceDaoImpl(this);
            }
            return this._registeredDeviceDao;
        }
    }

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
     * Returns the ExploreWebSyncHistoryDao, built once in the same way as the other getters.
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
