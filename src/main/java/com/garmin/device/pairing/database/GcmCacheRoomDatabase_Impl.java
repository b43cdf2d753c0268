/*
 * Implements the Room database for a device cache: it creates, drops, validates and empties four
 * tables (devices, device_xml_history, software_updates, firmware_updates) and hands out one
 * lazily built DAO per interface. createOpenHelper wires an open-helper delegate into the SQLite
 * open helper, so the delegate's callbacks run as the file is opened: tables are created and the
 * identity hash stamped on a fresh file, and onValidateSchema compares each live table against the
 * expected column set. createInvalidationTracker watches the same four tables so observers hear
 * about writes to them. A change to any CREATE statement must be mirrored in dropAllTables,
 * onValidateSchema, clearAllTables, the tracker list and the hash strings, or opening fails
 * validation.
 */
package com.garmin.device.pairing.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GcmCacheRoomDatabase_Impl extends GcmCacheRoomDatabase {
    // Each DAO field starts null and is set at most once, by its getter below. volatile lets the
    // unlocked first null check in that getter see an instance that another thread built inside
    // the lock.
    public volatile CalmeLinHistoryDao.Operations _calmeLinHistoryDao;

    // Filled lazily by softwareUpdateNotesDao(), which builds a SoftwareUpdateNotesDaoImpl bound
    // to this database.
    public volatile SoftwareUpdateNotesDao.SoftwareUpdateNotesRoomDao _softwareUpdateNotesRoomDao;

    // Filled lazily by firmwareUpdatesRoomDao(), which builds a FirmwareUpdatesDaoImpl bound to
    // this database.
    public volatile FirmwareUpdatesRepository.FirmwareUpdatesRoomDao _firmwareUpdatesRoomDao;

    // Filled lazily by gcmCacheDevicesDao(), which builds a GcmCacheDevicesRoomDaoImpl bound to
    // this database.
    public volatile GcmCacheDevicesDao.GcmCacheDevicesRoomDao _gcmCacheDevicesRoomDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The int given to the Delegate is the schema version Room compares with the version
        // stored in the file to decide whether migrations run. Of the two hash strings passed
        // after the delegate, the first must equal the one createAllTables writes into
        // room_master_table, or Room rejects the file on open.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(45) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // All 41 columns are nullable except firmware_update_sent_size and
                // device_interaction_registered. _id is AUTOINCREMENT but not declared NOT NULL,
                // which is why its validation entry below has notNull false; the two must stay in
                // step.
                db.execSQL("CREATE TABLE IF NOT EXISTS `devices` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `unit_id` INTEGER, `application_key` TEXT, `product_nbr` TEXT, `mac_address` TEXT, `product_display_name` TEXT, `bt_friendly_name` TEXT, `connection_type` TEXT, `last_connected_timestamp` INTEGER, `software_version` TEXT, `is_software_update_available` INTEGER, `min_app_version_code_supported` INTEGER, `image_url` TEXT, `video_url` TEXT, `categories` TEXT, `is_segment_capable` INTEGER, `garmin_device_xml` BLOB, `is_connected` INTEGER, `sku` TEXT, `capabilities` INTEGER, `gble_ediv` BLOB, `gble_rand` BLOB, `gble_ltk` BLOB, `is_vivohub_configurable` INTEGER, `sport_capabilities` INTEGER, `is_primary_user` INTEGER, `display_name` TEXT, `training_video_url` TEXT, `active_ind` INTEGER, `part_nbr` TEXT, `fitpay_user_id` TEXT, `nfc_se_id` TEXT, `multi_link_support` INTEGER, `gcj02_course_capable` INTEGER, `activity_course_capable` INTEGER, `nfc_capable` INTEGER, `notificationId` INTEGER, `firmware_update_sent_size` INTEGER NOT NULL, `device_paired_timestamp` INTEGER, `device_interaction_registered` INTEGER NOT NULL, `garminCalmeLinUuid` TEXT)");
                // deviceUnitId alone is the primary key, so this table holds at most one timestamp
                // per unit; a second insert for the same unit conflicts with the first.
                db.execSQL("CREATE TABLE IF NOT EXISTS `device_xml_history` (`deviceUnitId` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`deviceUnitId`))");
                // No foreign key ties deviceUnitId to the devices table, so rows here can outlive
                // or precede the matching device row; validation expects an empty foreign-key set.
                db.execSQL("CREATE TABLE IF NOT EXISTS `software_updates` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceUnitId` INTEGER NOT NULL, `partNumber` TEXT NOT NULL, `productName` TEXT NOT NULL, `isPrimarySoftware` INTEGER NOT NULL, `noteVersion` TEXT NOT NULL, `text` TEXT NOT NULL)");
                // Same leading columns as software_updates plus the download and file-location
                // fields, all NOT NULL, so every insert must supply a value for each.
                db.execSQL("CREATE TABLE IF NOT EXISTS `firmware_updates` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceUnitId` INTEGER NOT NULL, `partNumber` TEXT NOT NULL, `productName` TEXT NOT NULL, `isPrimarySoftware` INTEGER NOT NULL, `deliverableId` TEXT NOT NULL, `firmwareVersion` TEXT NOT NULL, `filePathOnPhone` TEXT NOT NULL, `fileNameOnPhone` TEXT NOT NULL, `filePathOnDevice` TEXT NOT NULL, `fileNameOnDevice` TEXT NOT NULL, `firmwareUrl` TEXT NOT NULL)");
                // Room's bookkeeping table, kept apart from the entity tables; dropAllTables
                // leaves it in place.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed row id with INSERT OR REPLACE keeps a single row: rerunning
                // createAllTables overwrites the hash instead of adding a second row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ab4fa5151656e8cf4d77b14fbd73eb45')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Only the four entity tables are dropped; room_master_table survives and is
                // overwritten when createAllTables runs again.
                db.execSQL("DROP TABLE IF EXISTS `devices`");
                db.execSQL("DROP TABLE IF EXISTS `device_xml_history`");
                db.execSQL("DROP TABLE IF EXISTS `software_updates`");
                db.execSQL("DROP TABLE IF EXISTS `firmware_updates`");
                // The callback list is null when none were registered. Callbacks are told only
                // after all four tables are gone, so they see the emptied file.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // Tables already exist by now; this hook only forwards creation to registered
                // callbacks.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The connection is stored, then the invalidation tracker is set up on it, before
                // any callback runs, so callbacks see a database that is already attached and
                // tracked.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Clears any FTS sync triggers before migrations touch the tables. None of the
                // four tables is full-text (the tracker's shadow-table map is empty), so this
                // normally finds nothing to remove.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Nothing to rebuild after a migration: no triggers or views are recreated here.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Builds the expected shape of each table and compares it with what is in the
                // file, one table at a time. Column arguments are name, type affinity, notNull,
                // primary-key position (0 for a non-key column, 1 for the first key column),
                // default value (none here) and origin. Example: _id is INTEGER, nullable, key
                // position 1; unit_id is INTEGER, nullable, position 0.
                final HashMap<String, TableInfo.Column> _columnsDevices = new HashMap<String, TableInfo.Column>(41);
                _columnsDevices.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("unit_id", new TableInfo.Column("unit_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("application_key", new TableInfo.Column("application_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("product_nbr", new TableInfo.Column("product_nbr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("mac_address", new TableInfo.Column("mac_address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("product_display_name", new TableInfo.Column("product_display_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("bt_friendly_name", new TableInfo.Column("bt_friendly_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("connection_type", new TableInfo.Column("connection_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("last_connected_timestamp", new TableInfo.Column("last_connected_timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("software_version", new TableInfo.Column("software_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("is_software_update_available", new TableInfo.Column("is_software_update_available", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("min_app_version_code_supported", new TableInfo.Column("min_app_version_code_supported", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("video_url", new TableInfo.Column("video_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("categories", new TableInfo.Column("categories", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("is_segment_capable", new TableInfo.Column("is_segment_capable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("garmin_device_xml", new TableInfo.Column("garmin_device_xml", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("is_connected", new TableInfo.Column("is_connected", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("sku", new TableInfo.Column("sku", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("capabilities", new TableInfo.Column("capabilities", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("gble_ediv", new TableInfo.Column("gble_ediv", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("gble_rand", new TableInfo.Column("gble_rand", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("gble_ltk", new TableInfo.Column("gble_ltk", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("is_vivohub_configurable", new TableInfo.Column("is_vivohub_configurable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("sport_capabilities", new TableInfo.Column("sport_capabilities", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("is_primary_user", new TableInfo.Column("is_primary_user", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("display_name", new TableInfo.Column("display_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("training_video_url", new TableInfo.Column("training_video_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("active_ind", new TableInfo.Column("active_ind", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("part_nbr", new TableInfo.Column("part_nbr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("fitpay_user_id", new TableInfo.Column("fitpay_user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("nfc_se_id", new TableInfo.Column("nfc_se_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("multi_link_support", new TableInfo.Column("multi_link_support", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("gcj02_course_capable", new TableInfo.Column("gcj02_course_capable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("activity_course_capable", new TableInfo.Column("activity_course_capable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("nfc_capable", new TableInfo.Column("nfc_capable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("notificationId", new TableInfo.Column("notificationId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // notNull true matches the NOT NULL in the CREATE statement; dropping one without
                // the other makes validation fail on every open.
                _columnsDevices.put("firmware_update_sent_size", new TableInfo.Column("firmware_update_sent_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("device_paired_timestamp", new TableInfo.Column("device_paired_timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("device_interaction_registered", new TableInfo.Column("device_interaction_registered", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevices.put("garminCalmeLinUuid", new TableInfo.Column("garminCalmeLinUuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Empty foreign-key and index sets mean the live table must have none either;
                // adding an index in SQL alone would break the equality check.
                final HashSet<TableInfo.ForeignKey> _foreignKeysDevices = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDevices = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDevices = new TableInfo("devices", _columnsDevices, _foreignKeysDevices, _indicesDevices);
                // TableInfo.read takes the actual columns, keys and indexes from the open file,
                // and equals compares them all with the expected TableInfo. The first table that
                // differs ends validation with a message listing both shapes; later tables are not
                // checked.
                final TableInfo _existingDevices = TableInfo.read(db, "devices");
                if (!_infoDevices.equals(_existingDevices)) {
                    return new RoomOpenHelper.ValidationResult(false, "devices(com.garmin.device.pairing.database.GcmCacheDeviceEntity).\n"
                            + " Expected:\n" + _infoDevices + "\n"
                            + " Found:\n" + _existingDevices);
                }
                // Only two columns; deviceUnitId is key position 1, matching the single-column
                // primary key in the CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsCalmeLinHistory = new HashMap<String, TableInfo.Column>(2);
                _columnsCalmeLinHistory.put("deviceUnitId", new TableInfo.Column("deviceUnitId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCalmeLinHistory.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCalmeLinHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCalmeLinHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCalmeLinHistory = new TableInfo("device_xml_history", _columnsCalmeLinHistory, _foreignKeysCalmeLinHistory, _indicesCalmeLinHistory);
                final TableInfo _existingCalmeLinHistory = TableInfo.read(db, "device_xml_history");
                if (!_infoCalmeLinHistory.equals(_existingCalmeLinHistory)) {
                    // The message names the entity class mapped to this table, so a mismatch
                    // reports the entity to fix, not just the table.
                    return new RoomOpenHelper.ValidationResult(false, "device_xml_history(com.garmin.device.pairing.database.CalmeLinHistoryEntity).\n"
                            + " Expected:\n" + _infoCalmeLinHistory + "\n"
                            + " Found:\n" + _existingCalmeLinHistory);
                }
                // Seven columns, every one NOT NULL; id is key position 1 and is AUTOINCREMENT in
                // SQL.
                final HashMap<String, TableInfo.Column> _columnsSoftwareUpdates = new HashMap<String, TableInfo.Column>(7);
                _columnsSoftwareUpdates.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSoftwareUpdates.put("deviceUnitId", new TableInfo.Column("deviceUnitId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSoftwareUpdates.put("partNumber", new TableInfo.Column("partNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSoftwareUpdates.put("productName", new TableInfo.Column("productName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSoftwareUpdates.put("isPrimarySoftware", new TableInfo.Column("isPrimarySoftware", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSoftwareUpdates.put("noteVersion", new TableInfo.Column("noteVersion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSoftwareUpdates.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSoftwareUpdates = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSoftwareUpdates = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSoftwareUpdates = new TableInfo("software_updates", _columnsSoftwareUpdates, _foreignKeysSoftwareUpdates, _indicesSoftwareUpdates);
                final TableInfo _existingSoftwareUpdates = TableInfo.read(db, "software_updates");
                if (!_infoSoftwareUpdates.equals(_existingSoftwareUpdates)) {
                    return new RoomOpenHelper.ValidationResult(false, "software_updates(com.garmin.device.pairing.database.ReleaseNoteEntity).\n"
                            + " Expected:\n" + _infoSoftwareUpdates + "\n"
                            + " Found:\n" + _existingSoftwareUpdates);
                }
                // Twelve columns, every one NOT NULL; the first five match software_updates in
                // name, type and nullability.
                final HashMap<String, TableInfo.Column> _columnsFirmwareUpdates = new HashMap<String, TableInfo.Column>(12);
                _columnsFirmwareUpdates.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFirmwareUpdates.put("deviceUnitId", new TableInfo.Column("deviceUnitId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFirmwareUpdates.put("partNumber", new TableInfo.Column("partNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFirmwareUpdates.put("productName", new TableInfo.Column("productName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFirmwareUpdates.put("isPrimarySoftware", new TableInfo.Column("isPrimarySoftware", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFirmwareUpdates.put("deliverableId", new TableInfo.Column("deliverableId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFirmwareUpdates.put("firmwareVersion", new TableInfo.Column("firmwareVersion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFirmwareUpdates.put("filePathOnPhone", new TableInfo.Column("filePathOnPhone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFirmwareUpdates.put("fileNameOnPhone", new TableInfo.Column("fileNameOnPhone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFirmwareUpdates.put("filePathOnDevice", new TableInfo.Column("filePathOnDevice", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFirmwareUpdates.put("fileNameOnDevice", new TableInfo.Column("fileNameOnDevice", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFirmwareUpdates.put("firmwareUrl", new TableInfo.Column("firmwareUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFirmwareUpdates = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFirmwareUpdates = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFirmwareUpdates = new TableInfo("firmware_updates", _columnsFirmwareUpdates, _foreignKeysFirmwareUpdates, _indicesFirmwareUpdates);
                final TableInfo _existingFirmwareUpdates = TableInfo.read(db, "firmware_updates");
                if (!_infoFirmwareUpdates.equals(_existingFirmwareUpdates)) {
                    return new RoomOpenHelper.ValidationResult(false, "firmware_updates(com.garmin.device.pairing.database.FirmwareUpdatePackageEntity).\n"
                            + " Expected:\n" + _infoFirmwareUpdates + "\n"
                            + " Found:\n" + _existingFirmwareUpdates);
                }
                // Reached only when all four tables matched; a null message is fine because
                // nothing failed.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "ab4fa5151656e8cf4d77b14fbd73eb45", "4310cfb9f83fae4d29a4dfa2dd4ee007");
        // The database name from the configuration is passed through unchanged, and _openCallback
        // is installed so the SQLite open events reach the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        // The concrete helper comes from the factory in the configuration; this class never opens
        // the file itself, and the returned helper is what Room later uses for reads and writes.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Both maps are empty: there are no FTS shadow tables and no views. Only the four named
        // tables are tracked, so a write to any of them notifies observers of that table.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "devices","device_xml_history","software_updates","firmware_updates");
    }

    @Override
    public void clearAllTables() {
        // Throws before any row is touched when called on the main thread, unless the database was
        // built to allow main-thread queries.
        super.assertNotMainThread();
        // The writable database is fetched before the transaction starts, so the finally block
        // below can checkpoint and vacuum on the same connection.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All four deletes share one transaction: either every table is emptied or, if a
            // delete throws, none are.
            super.beginTransaction();
            // No foreign keys link the tables, so the delete order does not matter.
            _db.execSQL("DELETE FROM `devices`");
            _db.execSQL("DELETE FROM `device_xml_history`");
            _db.execSQL("DELETE FROM `software_updates`");
            _db.execSQL("DELETE FROM `firmware_updates`");
            // Marks the transaction for commit; if any DELETE above throws, this is skipped and
            // endTransaction rolls everything back.
            super.setTransactionSuccessful();
        } finally {
            // Runs on success and failure alike, so a thrown DELETE still ends the transaction
            // before the exception leaves the method.
            super.endTransaction();
            // A full WAL checkpoint copies committed pages into the main file; the cursor is
            // closed at once because only the side effect is wanted. It runs even after a
            // rollback.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction. If the caller already held an outer
            // transaction, the endTransaction above only closed the nested one, so the file is not
            // compacted here.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Keyed by DAO interface; each value is the list of converter classes that DAO's
        // implementation reports it needs, which Room checks against the converters supplied when
        // the database is built.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(GcmCacheDevicesDao.GcmCacheDevicesRoomDao.class, GcmCacheDevicesRoomDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(CalmeLinHistoryDao.Operations.class, CalmeLinHistoryDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(SoftwareUpdateNotesDao.SoftwareUpdateNotesRoomDao.class, SoftwareUpdateNotesDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(FirmwareUpdatesRepository.FirmwareUpdatesRoomDao.class, FirmwareUpdatesDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are declared, so the set is empty and Room has nothing to
        // instantiate.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // A zero-length array gives an empty, fixed-size list, so no automatic migrations are
        // applied and the autoMigrationSpecs argument is not read.
        final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
        return _autoMigrations;
    }

    @Override
    public CalmeLinHistoryDao.Operations calmeLinHistoryDao() {
        // Fast path without locking once the DAO exists.
        if (_calmeLinHistoryDao != null) {
            return _calmeLinHistoryDao;
        } else {
            // Locking on the database and checking again means two threads that both saw null
            // still share one instance: the first builds it, the second finds it set and returns
            // it.
            synchronized(this) {
                if(_calmeLinHistoryDao == null) {
                    // The DAO is bound to this database, so its queries run through this open
                    // helper and tracker.
                    _calmeLinHistoryDao = new CalmeLinHistoryDaoImpl(this);
                }
                return _calmeLinHistoryDao;
            }
        }
    }

    @Override
    public FirmwareUpdatesRepository.FirmwareUpdatesRoomDao firmwareUpdatesRoomDao() {
        // Same double-checked pattern as calmeLinHistoryDao(), sharing the database as lock; only
        // the first caller constructs the implementation.
        if (_firmwareUpdatesRoomDao != null) {
            return _firmwareUpdatesRoomDao;
        } else {
            synchronized(this) {
                if(_firmwareUpdatesRoomDao == null) {
                    _firmwareUpdatesRoomDao = new FirmwareUpdatesDaoImpl(this);
                }
                return _firmwareUpdatesRoomDao;
            }
        }
    }

    @Override
    public GcmCacheDevicesDao.GcmCacheDevicesRoomDao gcmCacheDevicesDao() {
        // Same double-checked pattern, returning the same GcmCacheDevicesRoomDaoImpl on every call
        // after the first.
        if (_gcmCacheDevicesRoomDao != null) {
            return _gcmCacheDevicesRoomDao;
        } else {
            synchronized(this) {
                if(_gcmCacheDevicesRoomDao == null) {
                    _gcmCacheDevicesRoomDao = new GcmCacheDevicesRoomDaoImpl(this);
                }
                return _gcmCacheDevicesRoomDao;
            }
        }
    }

    @Override
    public SoftwareUpdateNotesDao.SoftwareUpdateNotesRoomDao softwareUpdateNotesDao() {
        // Same double-checked pattern as the other getters; the volatile field makes the instance
        // built inside the lock visible to later unlocked reads.
        if (_softwareUpdateNotesRoomDao != null) {
            return _softwareUpdateNotesRoomDao;
        } else {
            synchronized(this) {
                if(_softwareUpdateNotesRoomDao == null) {
                    _softwareUpdateNotesRoomDao = new SoftwareUpdateNotesDaoImpl(this);
                }
                return _softwareUpdateNotesRoomDao;
            }
        }
    }
}
