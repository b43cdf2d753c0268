/*
 * Defines the Room database that stores collections, points, lines, tags, devices, sync events,
 * hunt links and collection rules across 21 tables at schema version 17, and hands out one lazily
 * built instance of each of 18 DAO types. createOpenHelper hands a RoomOpenHelper delegate to the
 * configured SQLite helper factory, so table creation, schema checks, foreign-key enabling and
 * user callbacks all run when a connection is first opened. The table list appears in five places
 * that must agree: createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and
 * clearAllTables. Each DAO getter uses the same double-checked lock on this object over its own
 * volatile field, and getRequiredTypeConverters lists the same 18 DAO types.
 */
package com.garmin.explore.library.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.garmin.explore.library.database.dao.ApplicationDaoImpl;
import com.garmin.explore.library.database.dao.ApplicationRoomDaoImpl;
import com.garmin.explore.library.database.dao.CollectionDaoImpl;
import com.garmin.explore.library.database.dao.CollectionListDaoImpl;
import com.garmin.explore.library.database.dao.CollectionListRoomDao;
import com.garmin.explore.library.database.dao.CollectionRoomDaoImpl;
import com.garmin.explore.library.database.dao.CollectionRulesDaoImpl;
import com.garmin.explore.library.database.dao.CollectionRulesRoomDaoImpl;
import com.garmin.explore.library.database.dao.CollectionTransactionDaoImpl;
import com.garmin.explore.library.database.dao.CollectionTransactionRoomDao;
import com.garmin.explore.library.database.dao.CollectionUpdateDaoImpl;
import com.garmin.explore.library.database.dao.CollectionRoomDao;
import com.garmin.explore.library.database.dao.DeleteDaoImpl;
import com.garmin.explore.library.database.dao.DeviceDaoImpl;
import com.garmin.explore.library.database.dao.HuntCollectionDaoImpl;
import com.garmin.explore.library.database.dao.HuntCollectionRoomDaoImpl;
import com.garmin.explore.library.database.dao.LineUpdateDaoImpl;
import com.garmin.explore.library.database.dao.LineUpdateDaoRoomImpl;
import com.garmin.explore.library.database.dao.MapCollectionHideDaoImpl;
import com.garmin.explore.library.database.dao.WaypointUpdateDaoImpl;
import com.garmin.explore.library.database.dao.DeleteObjectRoomDaoImpl;
import com.garmin.explore.library.database.dao.DeviceSyncDaoImpl;
import com.garmin.explore.library.database.dao.MapCollectionHideDaoRoomImpl;
import com.garmin.explore.library.database.dao.WaypointUpdateDaoRoomImpl;

import app.coordinates.repo.CoordinateSystemDaoImpl;
import app.coordinates.repo.CoordinateSystemRepository;
import app.coordinates.repo.ExportDaoImpl;
import app.coordinates.repo.LineDao;
import app.coordinates.repo.RecentRenbeDexDaoImpl;
import app.coordinates.repo.RoomCursorQuery;
import app.coordinates.repo.RoomLineRepository;
import app.coordinates.repo.RoomRawSymbolRepository;
import app.coordinates.repo.RoomSyncQueue;
import app.coordinates.repo.RoomTransactionCounter;
import app.coordinates.repo.SyncEventDaoImpl;
import repo.SyncLineSortKey;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete subclass of RoomCollectionDatabase. The DAO getters override its abstract accessors.
 * The RoomDatabase overrides supply what Room asks for while building and opening the database:
 * the open helper, the invalidation tracker, table clearing, converter requirements and
 * auto-migration data.
 */
public final class RoomCollectionDatabase_Impl extends RoomCollectionDatabase {
    /**
     * Each of these 18 volatile fields caches one DAO. A field stays null until its getter's first
     * call and then keeps that instance for the life of this database object. volatile makes the
     * write done inside the synchronized block visible to the unlocked null check at the top of
     * each getter, so a thread never sees a half-built DAO through the fast path.
     */
    public volatile CollectionDaoImpl.CollectionRoomDao collectionRoomDao;
    public volatile DeleteDaoImpl.DeleteRoomDao deleteDao;
    /**
     * Holds the RoomLineRepository.Dao that lineRepositoryDao() creates as a LineDao. Go by the
     * type and the getter when tracing its use.
     */
    public volatile RoomLineRepository.Dao waypointDao;
    /**
     * Set by waypointUpdateDao() to a WaypointUpdateDaoRoomImpl on first request.
     */
    public volatile WaypointUpdateDaoImpl.WaypointUpdateRoomDao waypointUpdateDao;
    public volatile LineUpdateDaoImpl.LineUpdateRoomDao lineUpdateDao;
    public volatile CollectionUpdateDaoImpl.CollectionUpdateRoomDao collectionUpdateDao;
    /**
     * Holds the RoomTransactionCounter.Dao that transactionCounterDao() builds as a
     * SyncLineSortKey. The field name does not match that type.
     */
    public volatile RoomTransactionCounter.Dao pointDao;
    public volatile CollectionListDaoImpl.CollectionListRoomDao collectionListDao;
    /**
     * Backs transactionDao(), which fills it with a CollectionTransactionRoomDao.
     */
    public volatile CollectionTransactionDaoImpl.TransactionRoomDao collectionTransactionDao;
    public volatile MapCollectionHideDaoImpl.CollectionHideRoomDao mapCollectionHideDao;
    /**
     * Holds the RoomRawSymbolRepository.Dao that rawSymbolDao() builds as a RecentRenbeDexDaoImpl.
     */
    public volatile RoomRawSymbolRepository.Dao trackDao;
    /**
     * Holds the RoomCursorQuery.Dao that cursorQueryDao() builds as an ExportDaoImpl.
     */
    public volatile RoomCursorQuery.Dao recentSymbolDao;
    public volatile DeviceDaoImpl.DeviceRoomDao deviceRoomDao;
    public volatile ApplicationDaoImpl.ApplicationRoomDao applicationRoomDao;
    /**
     * Holds the CoordinateSystemRepository.CoordinateSystemDao that coordinateSystemDao() builds
     * as a CoordinateSystemDaoImpl.
     */
    public volatile CoordinateSystemRepository.CoordinateSystemDao syncCapabilityDao;
    /**
     * Holds the RoomSyncQueue.Dao that syncQueueDao() builds as a SyncEventDaoImpl.
     */
    public volatile RoomSyncQueue.Dao syncEventDao;
    public volatile HuntCollectionDaoImpl.HuntCollectionRoomDao huntCollectionRoomDao;
    public volatile CollectionRulesDaoImpl.CollectionRulesRoomDao collectionRulesRoomDao;

    /**
     * Room calls this while the database is built. It wraps schema handling in a RoomOpenHelper,
     * then asks the configured factory for the SupportSQLiteOpenHelper that actually opens the
     * file. None of the delegate methods run here; they run later, when a connection is first
     * opened.
     */
    @Override // androidx.room.RoomDatabase
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // 17 is the schema version. RoomOpenHelper compares it with the version stored in the
        // file. It then chooses one of three paths: createAllTables plus onCreate for a new file,
        // the registered migrations for an older one, or dropAllTables followed by createAllTables
        // when destructive fallback applies.
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(17) {
            // Runs on a brand-new file, and again after dropAllTables during a destructive
            // migration. Every statement uses IF NOT EXISTS, so rerunning it against tables that
            // already exist changes nothing.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Root table. collection_list, tag, active_collection, map_collection_hide,
                // hunt_collection and collection_rule all reference collection.uuid with ON DELETE
                // CASCADE. Once foreign keys are on (see onOpen), deleting one collection row also
                // removes the rows in those tables that point at it.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `collection` (`uuid` TEXT NOT NULL, `name` TEXT NOT NULL, `metadataEditDate` INTEGER NOT NULL, `metadataTransactionId` INTEGER NOT NULL, `metadataDerived` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_collection_uuid` ON `collection` (`uuid`)");
                // point has no foreign keys or extra indices. Its data part and its note part each
                // carry their own EditDate, TransactionId and Derived columns, so the two parts
                // can be stamped separately.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `point` (`uuid` TEXT NOT NULL, `noteText` TEXT, `creationDate` INTEGER NOT NULL, `elevationMeters` REAL, `latitude` REAL, `longitude` REAL, `coordinateSystem` INTEGER NOT NULL, `name` TEXT NOT NULL, `rawSymbol` INTEGER NOT NULL, `dataPartEditDate` INTEGER NOT NULL, `dataPartTransactionId` INTEGER NOT NULL, `dataPartDerived` INTEGER NOT NULL, `notePartEditDate` INTEGER NOT NULL, `notePartTransactionId` INTEGER NOT NULL, `notePartDerived` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
                // The composite key (collection, unitId) allows one row per collection per unit.
                // For example, collection A listed on units 1 and 2 gives two rows, and a plain
                // insert of (A, 1) a second time fails on the key. isRemoved lets a row stay in
                // place while being marked removed.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `collection_list` (`collection` TEXT NOT NULL, `unitId` INTEGER NOT NULL, `isRemoved` INTEGER NOT NULL, `metadataEditDate` INTEGER NOT NULL, `metadataTransactionId` INTEGER NOT NULL, `metadataDerived` INTEGER NOT NULL, PRIMARY KEY(`collection`, `unitId`), FOREIGN KEY(`collection`) REFERENCES `collection`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // These indexes serve lookups by collection alone, by unitId alone, and by the
                // exact pair. The pair index is declared UNIQUE, matching the primary key.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_collection_list_collection` ON `collection_list` (`collection`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_collection_list_unitId` ON `collection_list` (`unitId`)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_collection_list_collection_unitId` ON `collection_list` (`collection`, `unitId`)");
                // Integer key/value table keyed by key, so each key holds at most one value.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `collection_transaction` (`key` INTEGER NOT NULL, `value` INTEGER NOT NULL, PRIMARY KEY(`key`))");
                // Deletion records are keyed by (objectType, uuid). The same uuid may appear once
                // under each object type, and recording the same type and uuid twice conflicts on
                // the key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `deleted` (`objectType` INTEGER NOT NULL, `transactionId` INTEGER NOT NULL, `uuid` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`objectType`, `uuid`))");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_deleted_objectType_uuid` ON `deleted` (`objectType`, `uuid`)");
                // line has no foreign keys of its own, but hunt_line references its uuid. Six
                // parts (summary, display, points, sport, stats, lanviMex) each carry their own
                // EditDate, TransactionId and Derived columns. name, colorIndex, startDate,
                // lanviMexType, assetType, latitude and longitude are the nullable columns.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `line` (`uuid` TEXT NOT NULL, `creationDate` INTEGER NOT NULL, `latitude` REAL, `longitude` REAL, `coordinateSystem` INTEGER NOT NULL, `name` TEXT, `colorIndex` INTEGER, `lineType` INTEGER NOT NULL, `unitId` INTEGER NOT NULL, `sport` INTEGER NOT NULL, `subSport` INTEGER NOT NULL, `startDate` INTEGER, `lanviMexType` INTEGER, `assetType` INTEGER, `summaryPartEditDate` INTEGER NOT NULL, `summaryPartTransactionId` INTEGER NOT NULL, `summaryPartDerived` INTEGER NOT NULL, `displayPartEditDate` INTEGER NOT NULL, `displayPartTransactionId` INTEGER NOT NULL, `displayPartDerived` INTEGER NOT NULL, `pointsPartEditDate` INTEGER NOT NULL, `pointsPartTransactionId` INTEGER NOT NULL, `pointsPartDerived` INTEGER NOT NULL, `sportPartEditDate` INTEGER NOT NULL, `sportPartTransactionId` INTEGER NOT NULL, `sportPartDerived` INTEGER NOT NULL, `statsPartEditDate` INTEGER NOT NULL, `statsPartTransactionId` INTEGER NOT NULL, `statsPartDerived` INTEGER NOT NULL, `lanviMexPartEditDate` INTEGER NOT NULL, `lanviMexPartTransactionId` INTEGER NOT NULL, `lanviMexPartDerived` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
                // One row per (collection, taggedItem) pair. objectType records what kind of item
                // is tagged, and isRemovedFromCollection keeps a removed tag as a row rather than
                // deleting it. Rows cascade away with their collection.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tag` (`collection` TEXT NOT NULL, `taggedItem` TEXT NOT NULL, `isRemovedFromCollection` INTEGER NOT NULL, `objectType` INTEGER NOT NULL, `partEditDate` INTEGER NOT NULL, `partTransactionId` INTEGER NOT NULL, `partDerived` INTEGER NOT NULL, PRIMARY KEY(`collection`, `taggedItem`), FOREIGN KEY(`collection`) REFERENCES `collection`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Indexes allow fast lookup of a collection's tags, or of every collection an item
                // is tagged in.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tag_collection` ON `tag` (`collection`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tag_taggedItem` ON `tag` (`taggedItem`)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_tag_collection_taggedItem` ON `tag` (`collection`, `taggedItem`)");
                // Keyed by an explicit integer rowid column, with one uuid text value per row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `application` (`rowid` INTEGER NOT NULL, `uuid` TEXT NOT NULL, PRIMARY KEY(`rowid`))");
                // One row per unitId. The last-success and last-failure timestamps are nullable,
                // so they can stay null until the matching event happens. The result columns and
                // the historical-sync fields are NOT NULL and need values on every insert.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `device` (`unitId` INTEGER NOT NULL, `lastSuccessfulSync` INTEGER, `lastFailedSync` INTEGER, `lastSyncResult` INTEGER NOT NULL, `lastSuccessfulInReachSync` INTEGER, `lastFailedInReachSync` INTEGER, `lastInReachSyncResult` INTEGER NOT NULL, `lastHistoricalSyncTimestamp` INTEGER NOT NULL, `historicalSyncSuccessful` INTEGER NOT NULL, `lastSuccessfulInReachContactSync` INTEGER, PRIMARY KEY(`unitId`))");
                // One row per unitId. collection is nullable, and under SQLite's foreign-key rules
                // a null there needs no matching collection row. A non-null value must name an
                // existing collection, and deleting that collection deletes this row through the
                // cascade.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `active_collection` (`unitId` INTEGER NOT NULL, `collection` TEXT, `partEditDate` INTEGER NOT NULL, `partTransactionId` INTEGER NOT NULL, `partDerived` INTEGER NOT NULL, PRIMARY KEY(`unitId`), FOREIGN KEY(`collection`) REFERENCES `collection`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_active_collection_collection` ON `active_collection` (`collection`)");
                // Holds only a collection uuid. A row's presence is the whole record, and it
                // disappears when its collection is deleted.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `map_collection_hide` (`collection` TEXT NOT NULL, PRIMARY KEY(`collection`), FOREIGN KEY(`collection`) REFERENCES `collection`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_map_collection_hide_collection` ON `map_collection_hide` (`collection`)");
                // id grows on its own through AUTOINCREMENT. The unique index on rawSymbol means
                // each symbol value can appear in one row only, so storing a repeat conflicts
                // instead of adding a second row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `recent_waypoint_symbols` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `rawSymbol` INTEGER NOT NULL)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_recent_waypoint_symbols_rawSymbol` ON `recent_waypoint_symbols` (`rawSymbol`)");
                // Each event has its own uuid key. The unique five-column index also rejects a
                // second event with the same entity name, action, client, server and timeStamp.
                // The separate timeStamp index supports ordering or range scans by time.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `sync_event` (`uuid` TEXT NOT NULL, `syncEntityName` TEXT NOT NULL, `syncAction` TEXT NOT NULL, `syncActionSucceeded` INTEGER NOT NULL, `countOfEntitiesSynced` INTEGER NOT NULL, `syncClient` TEXT NOT NULL, `syncServer` TEXT NOT NULL, `timeStamp` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_sync_event_timeStamp` ON `sync_event` (`timeStamp`)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_sync_event_syncEntityName_syncAction_syncClient_syncServer_timeStamp` ON `sync_event` (`syncEntityName`, `syncAction`, `syncClient`, `syncServer`, `timeStamp`)");
                // The unique (deviceUnitId, capability) index lets each device list a given
                // capability only once, even though rows are keyed by an autoincrement id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `sync_capabilities` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceUnitId` INTEGER NOT NULL, `capability` INTEGER NOT NULL)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_sync_capabilities_deviceUnitId_capability` ON `sync_capabilities` (`deviceUnitId`, `capability`)");
                // Each hunt_session_id maps to exactly one collection. The collection index is not
                // unique, so several sessions may point at the same collection, and all of them
                // cascade away when it is deleted.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `hunt_collection` (`hunt_session_id` TEXT NOT NULL, `collection` TEXT NOT NULL, PRIMARY KEY(`hunt_session_id`), FOREIGN KEY(`collection`) REFERENCES `collection`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_hunt_collection_collection` ON `hunt_collection` (`collection`)");
                // Rows are keyed by an autoincrement rowId. Each row ties a session_uuid and
                // tracking_index to a line uuid, and the foreign key deletes these rows when the
                // referenced line row is deleted. session_uuid has no foreign key here.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `hunt_line` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `session_uuid` TEXT NOT NULL, `tracking_index` INTEGER NOT NULL, `line` TEXT NOT NULL, FOREIGN KEY(`line`) REFERENCES `line`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_hunt_line_line` ON `hunt_line` (`line`)");
                // Each rule belongs to one collection and is removed with it. The four tables
                // below reference rule uuids in turn.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `collection_rule` (`uuid` TEXT NOT NULL, `collection` TEXT NOT NULL, `ruleEditDate` INTEGER NOT NULL, `ruleTransactionId` INTEGER NOT NULL, `ruleDerived` INTEGER NOT NULL, PRIMARY KEY(`uuid`), FOREIGN KEY(`collection`) REFERENCES `collection`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_collection_rule_uuid` ON `collection_rule` (`uuid`)");
                // The device, date-range, location and item-type rule tables each point at
                // collection_rule through their rule column with ON DELETE CASCADE. Deleting a
                // collection therefore cascades two levels: collection, then collection_rule, then
                // these child rows.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `collection_device_rule` (`uuid` TEXT NOT NULL, `rule` TEXT NOT NULL, `unitId` INTEGER NOT NULL, `deviceEditDate` INTEGER NOT NULL, `deviceTransactionId` INTEGER NOT NULL, `deviceDerived` INTEGER NOT NULL, PRIMARY KEY(`uuid`), FOREIGN KEY(`rule`) REFERENCES `collection_rule`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_collection_device_rule_uuid` ON `collection_device_rule` (`uuid`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `collection_date_range_rule` (`uuid` TEXT NOT NULL, `rule` TEXT NOT NULL, `startDate` INTEGER NOT NULL, `endDate` INTEGER NOT NULL, `dateRangeEditDate` INTEGER NOT NULL, `dateRangeTransactionId` INTEGER NOT NULL, `dateRangeDerived` INTEGER NOT NULL, PRIMARY KEY(`uuid`), FOREIGN KEY(`rule`) REFERENCES `collection_rule`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_collection_date_range_rule_uuid` ON `collection_date_range_rule` (`uuid`)");
                // The bounding corners (nwLatitude, nwLongitude, seLatitude, seLongitude) and
                // coordinateSystem are all NOT NULL, so a location rule cannot be stored with a
                // partial box.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `collection_location_rule` (`uuid` TEXT NOT NULL, `rule` TEXT NOT NULL, `nwLatitude` REAL NOT NULL, `nwLongitude` REAL NOT NULL, `seLatitude` REAL NOT NULL, `seLongitude` REAL NOT NULL, `coordinateSystem` INTEGER NOT NULL, `locationEditDate` INTEGER NOT NULL, `locationTransactionId` INTEGER NOT NULL, `locationDerived` INTEGER NOT NULL, PRIMARY KEY(`uuid`), FOREIGN KEY(`rule`) REFERENCES `collection_rule`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_collection_location_rule_uuid` ON `collection_location_rule` (`uuid`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `collection_item_type_rule` (`uuid` TEXT NOT NULL, `rule` TEXT NOT NULL, `itemType` INTEGER NOT NULL, `itemTypeEditDate` INTEGER NOT NULL, `itemTypeTransactionId` INTEGER NOT NULL, `itemTypeDerived` INTEGER NOT NULL, PRIMARY KEY(`uuid`), FOREIGN KEY(`rule`) REFERENCES `collection_rule`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_collection_item_type_rule_uuid` ON `collection_item_type_rule` (`uuid`)");
                // Room's bookkeeping table, outside the entity list. The string stored here must
                // equal the identity hash passed to RoomOpenHelper after this delegate. Room
                // checks the two on open and refuses a file whose stored hash matches neither that
                // hash nor the legacy one.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps exactly one bookkeeping row, so rerunning
                // createAllTables overwrites the hash instead of adding a duplicate.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'af1a9e5ac823f2ee6e1aa6339844e8a7')");
            }

            // Used for destructive migration. It drops all 21 entity tables but leaves
            // room_master_table, whose hash the following createAllTables overwrites. IF EXISTS
            // lets it run against a file that lacks some of these tables.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `collection`");
                _db.execSQL("DROP TABLE IF EXISTS `point`");
                _db.execSQL("DROP TABLE IF EXISTS `collection_list`");
                _db.execSQL("DROP TABLE IF EXISTS `collection_transaction`");
                _db.execSQL("DROP TABLE IF EXISTS `deleted`");
                _db.execSQL("DROP TABLE IF EXISTS `line`");
                _db.execSQL("DROP TABLE IF EXISTS `tag`");
                _db.execSQL("DROP TABLE IF EXISTS `application`");
                _db.execSQL("DROP TABLE IF EXISTS `device`");
                _db.execSQL("DROP TABLE IF EXISTS `active_collection`");
                _db.execSQL("DROP TABLE IF EXISTS `map_collection_hide`");
                _db.execSQL("DROP TABLE IF EXISTS `recent_waypoint_symbols`");
                _db.execSQL("DROP TABLE IF EXISTS `sync_event`");
                _db.execSQL("DROP TABLE IF EXISTS `sync_capabilities`");
                _db.execSQL("DROP TABLE IF EXISTS `hunt_collection`");
                _db.execSQL("DROP TABLE IF EXISTS `hunt_line`");
                _db.execSQL("DROP TABLE IF EXISTS `collection_rule`");
                _db.execSQL("DROP TABLE IF EXISTS `collection_device_rule`");
                _db.execSQL("DROP TABLE IF EXISTS `collection_date_range_rule`");
                _db.execSQL("DROP TABLE IF EXISTS `collection_location_rule`");
                _db.execSQL("DROP TABLE IF EXISTS `collection_item_type_rule`");
                // mCallbacks is null when no callback was registered on the builder, so the loop
                // is skipped. Callbacks learn of the destructive migration only after every drop
                // has finished.
                if (RoomCollectionDatabase_Impl.this.mCallbacks != null) {
                    int _size = RoomCollectionDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) RoomCollectionDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            // RoomOpenHelper calls this after createAllTables on a new file, so registered
            // callbacks can already query and seed every table. It is not called for files that
            // already exist.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase _db) {
                if (RoomCollectionDatabase_Impl.this.mCallbacks != null) {
                    int _size = RoomCollectionDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) RoomCollectionDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            // Runs on every open, after creation or migration and after the schema check. The
            // order of steps matters: the connection is recorded, foreign keys are enabled, and
            // the invalidation tracker is set up before any user callback sees the database.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase _db) {
                // Records the live connection in RoomDatabase's mDatabase field before any other
                // step runs.
                RoomCollectionDatabase_Impl.this.mDatabase = _db;
                _db.execSQL("PRAGMA foreign_keys = ON");
                // Prepares the invalidation tracker built in createInvalidationTracker on this
                // connection, so changes to the listed tables can be reported to observers.
                RoomCollectionDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (RoomCollectionDatabase_Impl.this.mCallbacks != null) {
                    int _size = RoomCollectionDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) RoomCollectionDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            // Runs before migrations. It drops FTS sync triggers so they cannot interfere with the
            // schema changes a migration makes.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Nothing is needed after a migration; the schema check in onValidateSchema follows on
            // its own.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Checks the opened file against the entity definitions, table by table, in
            // createAllTables order. For each table it builds the expected TableInfo (columns,
            // foreign keys, indices), reads the actual one from the file with TableInfo.read, and
            // returns a failed result at the first mismatch, so later tables go unchecked.
            // RoomOpenHelper turns a failed result into an exception carrying the message, and the
            // database does not open.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The map capacity equals the column count. Column arguments are name, declared
                // type, NOT NULL flag, position in the primary key (0 when not part of it, 1 for
                // the first key column), default value, and a creation-source flag that is the
                // same for every column here.
                HashMap<String, TableInfo.Column> _columnsCollection = new HashMap<>(5);
                _columnsCollection.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, 1));
                _columnsCollection.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsCollection.put("metadataEditDate", new TableInfo.Column("metadataEditDate", "INTEGER", true, 0, null, 1));
                _columnsCollection.put("metadataTransactionId", new TableInfo.Column("metadataTransactionId", "INTEGER", true, 0, null, 1));
                _columnsCollection.put("metadataDerived", new TableInfo.Column("metadataDerived", "INTEGER", true, 0, null, 1));
                // collection has no outgoing foreign keys. The tables referencing it declare those
                // keys on their own side.
                HashSet<TableInfo.ForeignKey> _foreignKeysCollection = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesCollection = new HashSet<>(1);
                // Index arguments are name, unique flag, column list and per-column sort order.
                // The name must match the name used in CREATE INDEX exactly, or the comparison
                // fails.
                _indicesCollection.add(new TableInfo.Index("index_collection_uuid", true, Arrays.asList("uuid"), Arrays.asList("ASC")));
                TableInfo _infoCollection = new TableInfo("collection", _columnsCollection, _foreignKeysCollection, _indicesCollection);
                // Reads the real layout from the open file. If the table is absent, the result
                // cannot equal the expected info, and the check fails with an empty "Found" part.
                TableInfo _existingCollection = TableInfo.read(_db, "collection");
                if (!_infoCollection.equals(_existingCollection)) {
                    // The message names the table and its entity class, then prints the expected
                    // and found layouts one after the other. That is usually enough to spot the
                    // column or index that differs.
                    return new RoomOpenHelper.ValidationResult(false, "collection(com.garmin.explore.library.datastore.CollectionEntity).\n Expected:\n" + _infoCollection + "\n Found:\n" + _existingCollection);
                }
                // 15 columns. noteText, elevationMeters, latitude and longitude carry false for
                // NOT NULL, matching their declarations without NOT NULL; a change to either side
                // alone fails the check.
                HashMap<String, TableInfo.Column> _columnsPoint = new HashMap<>(15);
                _columnsPoint.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, 1));
                _columnsPoint.put("noteText", new TableInfo.Column("noteText", "TEXT", false, 0, null, 1));
                _columnsPoint.put("creationDate", new TableInfo.Column("creationDate", "INTEGER", true, 0, null, 1));
                _columnsPoint.put("elevationMeters", new TableInfo.Column("elevationMeters", "REAL", false, 0, null, 1));
                _columnsPoint.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, 1));
                _columnsPoint.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, 1));
                _columnsPoint.put("coordinateSystem", new TableInfo.Column("coordinateSystem", "INTEGER", true, 0, null, 1));
                _columnsPoint.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsPoint.put("rawSymbol", new TableInfo.Column("rawSymbol", "INTEGER", true, 0, null, 1));
                _columnsPoint.put("dataPartEditDate", new TableInfo.Column("dataPartEditDate", "INTEGER", true, 0, null, 1));
                _columnsPoint.put("dataPartTransactionId", new TableInfo.Column("dataPartTransactionId", "INTEGER", true, 0, null, 1));
                _columnsPoint.put("dataPartDerived", new TableInfo.Column("dataPartDerived", "INTEGER", true, 0, null, 1));
                _columnsPoint.put("notePartEditDate", new TableInfo.Column("notePartEditDate", "INTEGER", true, 0, null, 1));
                _columnsPoint.put("notePartTransactionId", new TableInfo.Column("notePartTransactionId", "INTEGER", true, 0, null, 1));
                _columnsPoint.put("notePartDerived", new TableInfo.Column("notePartDerived", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysPoint = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesPoint = new HashSet<>(0);
                TableInfo _infoPoint = new TableInfo("point", _columnsPoint, _foreignKeysPoint, _indicesPoint);
                TableInfo _existingPoint = TableInfo.read(_db, "point");
                if (!_infoPoint.equals(_existingPoint)) {
                    return new RoomOpenHelper.ValidationResult(false, "point(com.garmin.explore.library.datastore.WaypointEntity).\n Expected:\n" + _infoPoint + "\n Found:\n" + _existingPoint);
                }
                // The primary key positions follow PRIMARY KEY(collection, unitId): collection is
                // 1 and unitId is 2. Swapping them here, or in the CREATE statement alone, fails
                // validation.
                HashMap<String, TableInfo.Column> _columnsCollectionList = new HashMap<>(6);
                _columnsCollectionList.put("collection", new TableInfo.Column("collection", "TEXT", true, 1, null, 1));
                _columnsCollectionList.put("unitId", new TableInfo.Column("unitId", "INTEGER", true, 2, null, 1));
                _columnsCollectionList.put("isRemoved", new TableInfo.Column("isRemoved", "INTEGER", true, 0, null, 1));
                _columnsCollectionList.put("metadataEditDate", new TableInfo.Column("metadataEditDate", "INTEGER", true, 0, null, 1));
                _columnsCollectionList.put("metadataTransactionId", new TableInfo.Column("metadataTransactionId", "INTEGER", true, 0, null, 1));
                _columnsCollectionList.put("metadataDerived", new TableInfo.Column("metadataDerived", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysCollectionList = new HashSet<>(1);
                // ForeignKey arguments are referenced table, ON DELETE action, ON UPDATE action,
                // local columns, then referenced columns. These values mirror "ON UPDATE NO ACTION
                // ON DELETE CASCADE" on collection_list.collection referencing collection.uuid.
                _foreignKeysCollectionList.add(new TableInfo.ForeignKey("collection", "CASCADE", "NO ACTION", Arrays.asList("collection"), Arrays.asList("uuid")));
                HashSet<TableInfo.Index> _indicesCollectionList = new HashSet<>(3);
                _indicesCollectionList.add(new TableInfo.Index("index_collection_list_collection", false, Arrays.asList("collection"), Arrays.asList("ASC")));
                _indicesCollectionList.add(new TableInfo.Index("index_collection_list_unitId", false, Arrays.asList("unitId"), Arrays.asList("ASC")));
                // Unique two-column index with both columns ascending. The order list needs one
                // entry per column.
                _indicesCollectionList.add(new TableInfo.Index("index_collection_list_collection_unitId", true, Arrays.asList("collection", "unitId"), Arrays.asList("ASC", "ASC")));
                TableInfo _infoCollectionList = new TableInfo("collection_list", _columnsCollectionList, _foreignKeysCollectionList, _indicesCollectionList);
                TableInfo _existingCollectionList = TableInfo.read(_db, "collection_list");
                if (!_infoCollectionList.equals(_existingCollectionList)) {
                    return new RoomOpenHelper.ValidationResult(false, "collection_list(com.garmin.explore.library.datastore.CollectionListEntity).\n Expected:\n" + _infoCollectionList + "\n Found:\n" + _existingCollectionList);
                }
                // Two integer columns, with key as the sole primary key column.
                HashMap<String, TableInfo.Column> _columnsCollectionTransaction = new HashMap<>(2);
                _columnsCollectionTransaction.put("key", new TableInfo.Column("key", "INTEGER", true, 1, null, 1));
                _columnsCollectionTransaction.put("value", new TableInfo.Column("value", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysCollectionTransaction = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesCollectionTransaction = new HashSet<>(0);
                TableInfo _infoCollectionTransaction = new TableInfo("collection_transaction", _columnsCollectionTransaction, _foreignKeysCollectionTransaction, _indicesCollectionTransaction);
                TableInfo _existingCollectionTransaction = TableInfo.read(_db, "collection_transaction");
                if (!_infoCollectionTransaction.equals(_existingCollectionTransaction)) {
                    return new RoomOpenHelper.ValidationResult(false, "collection_transaction(com.garmin.explore.library.datastore.CollectionTransactionEntity).\n Expected:\n" + _infoCollectionTransaction + "\n Found:\n" + _existingCollectionTransaction);
                }
                // Key positions come from the PRIMARY KEY clause, not column order. uuid is
                // declared third but is key column 2, after objectType at 1.
                HashMap<String, TableInfo.Column> _columnsDeleted = new HashMap<>(4);
                _columnsDeleted.put("objectType", new TableInfo.Column("objectType", "INTEGER", true, 1, null, 1));
                _columnsDeleted.put("transactionId", new TableInfo.Column("transactionId", "INTEGER", true, 0, null, 1));
                _columnsDeleted.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 2, null, 1));
                _columnsDeleted.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysDeleted = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesDeleted = new HashSet<>(1);
                _indicesDeleted.add(new TableInfo.Index("index_deleted_objectType_uuid", true, Arrays.asList("objectType", "uuid"), Arrays.asList("ASC", "ASC")));
                TableInfo _infoDeleted = new TableInfo("deleted", _columnsDeleted, _foreignKeysDeleted, _indicesDeleted);
                TableInfo _existingDeleted = TableInfo.read(_db, "deleted");
                if (!_infoDeleted.equals(_existingDeleted)) {
                    return new RoomOpenHelper.ValidationResult(false, "deleted(com.garmin.explore.library.datastore.DeleteEntity).\n Expected:\n" + _infoDeleted + "\n Found:\n" + _existingDeleted);
                }
                // 32 columns: 14 plain columns plus six parts (summary, display, points, sport,
                // stats, lanviMex) of three columns each, 14 + 6 × 3 = 32.
                HashMap<String, TableInfo.Column> _columnsLine = new HashMap<>(32);
                // uuid is the only primary key column; every other line column has position 0.
                _columnsLine.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, 1));
                _columnsLine.put("creationDate", new TableInfo.Column("creationDate", "INTEGER", true, 0, null, 1));
                // latitude and longitude are nullable here, as on point, so the expected NOT NULL
                // flag is false.
                _columnsLine.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, 1));
                _columnsLine.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, 1));
                _columnsLine.put("coordinateSystem", new TableInfo.Column("coordinateSystem", "INTEGER", true, 0, null, 1));
                _columnsLine.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsLine.put("colorIndex", new TableInfo.Column("colorIndex", "INTEGER", false, 0, null, 1));
                _columnsLine.put("lineType", new TableInfo.Column("lineType", "INTEGER", true, 0, null, 1));
                _columnsLine.put("unitId", new TableInfo.Column("unitId", "INTEGER", true, 0, null, 1));
                _columnsLine.put("sport", new TableInfo.Column("sport", "INTEGER", true, 0, null, 1));
                _columnsLine.put("subSport", new TableInfo.Column("subSport", "INTEGER", true, 0, null, 1));
                _columnsLine.put("startDate", new TableInfo.Column("startDate", "INTEGER", false, 0, null, 1));
                _columnsLine.put("lanviMexType", new TableInfo.Column("lanviMexType", "INTEGER", false, 0, null, 1));
                _columnsLine.put("assetType", new TableInfo.Column("assetType", "INTEGER", false, 0, null, 1));
                _columnsLine.put("summaryPartEditDate", new TableInfo.Column("summaryPartEditDate", "INTEGER", true, 0, null, 1));
                _columnsLine.put("summaryPartTransactionId", new TableInfo.Column("summaryPartTransactionId", "INTEGER", true, 0, null, 1));
                _columnsLine.put("summaryPartDerived", new TableInfo.Column("summaryPartDerived", "INTEGER", true, 0, null, 1));
                _columnsLine.put("displayPartEditDate", new TableInfo.Column("displayPartEditDate", "INTEGER", true, 0, null, 1));
                _columnsLine.put("displayPartTransactionId", new TableInfo.Column("displayPartTransactionId", "INTEGER", true, 0, null, 1));
                _columnsLine.put("displayPartDerived", new TableInfo.Column("displayPartDerived", "INTEGER", true, 0, null, 1));
                _columnsLine.put("pointsPartEditDate", new TableInfo.Column("pointsPartEditDate", "INTEGER", true, 0, null, 1));
                _columnsLine.put("pointsPartTransactionId", new TableInfo.Column("pointsPartTransactionId", "INTEGER", true, 0, null, 1));
                _columnsLine.put("pointsPartDerived", new TableInfo.Column("pointsPartDerived", "INTEGER", true, 0, null, 1));
                _columnsLine.put("sportPartEditDate", new TableInfo.Column("sportPartEditDate", "INTEGER", true, 0, null, 1));
                _columnsLine.put("sportPartTransactionId", new TableInfo.Column("sportPartTransactionId", "INTEGER", true, 0, null, 1));
                _columnsLine.put("sportPartDerived", new TableInfo.Column("sportPartDerived", "INTEGER", true, 0, null, 1));
                _columnsLine.put("statsPartEditDate", new TableInfo.Column("statsPartEditDate", "INTEGER", true, 0, null, 1));
                _columnsLine.put("statsPartTransactionId", new TableInfo.Column("statsPartTransactionId", "INTEGER", true, 0, null, 1));
                _columnsLine.put("statsPartDerived", new TableInfo.Column("statsPartDerived", "INTEGER", true, 0, null, 1));
                _columnsLine.put("lanviMexPartEditDate", new TableInfo.Column("lanviMexPartEditDate", "INTEGER", true, 0, null, 1));
                _columnsLine.put("lanviMexPartTransactionId", new TableInfo.Column("lanviMexPartTransactionId", "INTEGER", true, 0, null, 1));
                _columnsLine.put("lanviMexPartDerived", new TableInfo.Column("lanviMexPartDerived", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysLine = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesLine = new HashSet<>(0);
                TableInfo _infoLine = new TableInfo("line", _columnsLine, _foreignKeysLine, _indicesLine);
                TableInfo _existingLine = TableInfo.read(_db, "line");
                if (!_infoLine.equals(_existingLine)) {
                    return new RoomOpenHelper.ValidationResult(false, "line(com.garmin.explore.library.datastore.LineEntity).\n Expected:\n" + _infoLine + "\n Found:\n" + _existingLine);
                }
                // Seven columns. The key is (collection, taggedItem), which gives positions 1 and
                // 2.
                HashMap<String, TableInfo.Column> _columnsTag = new HashMap<>(7);
                _columnsTag.put("collection", new TableInfo.Column("collection", "TEXT", true, 1, null, 1));
                _columnsTag.put("taggedItem", new TableInfo.Column("taggedItem", "TEXT", true, 2, null, 1));
                _columnsTag.put("isRemovedFromCollection", new TableInfo.Column("isRemovedFromCollection", "INTEGER", true, 0, null, 1));
                _columnsTag.put("objectType", new TableInfo.Column("objectType", "INTEGER", true, 0, null, 1));
                _columnsTag.put("partEditDate", new TableInfo.Column("partEditDate", "INTEGER", true, 0, null, 1));
                _columnsTag.put("partTransactionId", new TableInfo.Column("partTransactionId", "INTEGER", true, 0, null, 1));
                _columnsTag.put("partDerived", new TableInfo.Column("partDerived", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysTag = new HashSet<>(1);
                // Same cascade shape as collection_list: tag.collection references
                // collection.uuid, and rows go when their collection goes.
                _foreignKeysTag.add(new TableInfo.ForeignKey("collection", "CASCADE", "NO ACTION", Arrays.asList("collection"), Arrays.asList("uuid")));
                HashSet<TableInfo.Index> _indicesTag = new HashSet<>(3);
                _indicesTag.add(new TableInfo.Index("index_tag_collection", false, Arrays.asList("collection"), Arrays.asList("ASC")));
                _indicesTag.add(new TableInfo.Index("index_tag_taggedItem", false, Arrays.asList("taggedItem"), Arrays.asList("ASC")));
                _indicesTag.add(new TableInfo.Index("index_tag_collection_taggedItem", true, Arrays.asList("collection", "taggedItem"), Arrays.asList("ASC", "ASC")));
                TableInfo _infoTag = new TableInfo("tag", _columnsTag, _foreignKeysTag, _indicesTag);
                TableInfo _existingTag = TableInfo.read(_db, "tag");
                if (!_infoTag.equals(_existingTag)) {
                    return new RoomOpenHelper.ValidationResult(false, "tag(com.garmin.explore.library.datastore.TagEntity).\n Expected:\n" + _infoTag + "\n Found:\n" + _existingTag);
                }
                // The explicit rowid column is declared INTEGER NOT NULL and is the primary key.
                // uuid is an ordinary NOT NULL text column.
                HashMap<String, TableInfo.Column> _columnsApplication = new HashMap<>(2);
                _columnsApplication.put("rowid", new TableInfo.Column("rowid", "INTEGER", true, 1, null, 1));
                _columnsApplication.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysApplication = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesApplication = new HashSet<>(0);
                TableInfo _infoApplication = new TableInfo("application", _columnsApplication, _foreignKeysApplication, _indicesApplication);
                TableInfo _existingApplication = TableInfo.read(_db, "application");
                if (!_infoApplication.equals(_existingApplication)) {
                    return new RoomOpenHelper.ValidationResult(false, "application(com.garmin.explore.library.datastore.ApplicationEntity).\n Expected:\n" + _infoApplication + "\n Found:\n" + _existingApplication);
                }
                // Ten columns. Five are nullable timestamps (false NOT NULL flag) and five must
                // always hold a value.
                HashMap<String, TableInfo.Column> _columnsDevice = new HashMap<>(10);
                _columnsDevice.put("unitId", new TableInfo.Column("unitId", "INTEGER", true, 1, null, 1));
                _columnsDevice.put("lastSuccessfulSync", new TableInfo.Column("lastSuccessfulSync", "INTEGER", false, 0, null, 1));
                _columnsDevice.put("lastFailedSync", new TableInfo.Column("lastFailedSync", "INTEGER", false, 0, null, 1));
                _columnsDevice.put("lastSyncResult", new TableInfo.Column("lastSyncResult", "INTEGER", true, 0, null, 1));
                _columnsDevice.put("lastSuccessfulInReachSync", new TableInfo.Column("lastSuccessfulInReachSync", "INTEGER", false, 0, null, 1));
                _columnsDevice.put("lastFailedInReachSync", new TableInfo.Column("lastFailedInReachSync", "INTEGER", false, 0, null, 1));
                _columnsDevice.put("lastInReachSyncResult", new TableInfo.Column("lastInReachSyncResult", "INTEGER", true, 0, null, 1));
                _columnsDevice.put("lastHistoricalSyncTimestamp", new TableInfo.Column("lastHistoricalSyncTimestamp", "INTEGER", true, 0, null, 1));
                _columnsDevice.put("historicalSyncSuccessful", new TableInfo.Column("historicalSyncSuccessful", "INTEGER", true, 0, null, 1));
                _columnsDevice.put("lastSuccessfulInReachContactSync", new TableInfo.Column("lastSuccessfulInReachContactSync", "INTEGER", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysDevice = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesDevice = new HashSet<>(0);
                TableInfo _infoDevice = new TableInfo("device", _columnsDevice, _foreignKeysDevice, _indicesDevice);
                TableInfo _existingDevice = TableInfo.read(_db, "device");
                if (!_infoDevice.equals(_existingDevice)) {
                    return new RoomOpenHelper.ValidationResult(false, "device(com.garmin.explore.library.datastore.DeviceEntity).\n Expected:\n" + _infoDevice + "\n Found:\n" + _existingDevice);
                }
                HashMap<String, TableInfo.Column> _columnsActiveCollection = new HashMap<>(5);
                _columnsActiveCollection.put("unitId", new TableInfo.Column("unitId", "INTEGER", true, 1, null, 1));
                // collection is the only nullable column in this table, even though it carries a
                // foreign key. The flag must stay false to match the CREATE statement.
                _columnsActiveCollection.put("collection", new TableInfo.Column("collection", "TEXT", false, 0, null, 1));
                _columnsActiveCollection.put("partEditDate", new TableInfo.Column("partEditDate", "INTEGER", true, 0, null, 1));
                _columnsActiveCollection.put("partTransactionId", new TableInfo.Column("partTransactionId", "INTEGER", true, 0, null, 1));
                _columnsActiveCollection.put("partDerived", new TableInfo.Column("partDerived", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysActiveCollection = new HashSet<>(1);
                _foreignKeysActiveCollection.add(new TableInfo.ForeignKey("collection", "CASCADE", "NO ACTION", Arrays.asList("collection"), Arrays.asList("uuid")));
                HashSet<TableInfo.Index> _indicesActiveCollection = new HashSet<>(1);
                _indicesActiveCollection.add(new TableInfo.Index("index_active_collection_collection", false, Arrays.asList("collection"), Arrays.asList("ASC")));
                TableInfo _infoActiveCollection = new TableInfo("active_collection", _columnsActiveCollection, _foreignKeysActiveCollection, _indicesActiveCollection);
                TableInfo _existingActiveCollection = TableInfo.read(_db, "active_collection");
                if (!_infoActiveCollection.equals(_existingActiveCollection)) {
                    return new RoomOpenHelper.ValidationResult(false, "active_collection(com.garmin.explore.library.datastore.ActiveCollectionEntity).\n Expected:\n" + _infoActiveCollection + "\n Found:\n" + _existingActiveCollection);
                }
                // A one-column table whose primary key is also its foreign key. Position 1 marks
                // collection as the whole key.
                HashMap<String, TableInfo.Column> _columnsMapCollectionHide = new HashMap<>(1);
                _columnsMapCollectionHide.put("collection", new TableInfo.Column("collection", "TEXT", true, 1, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysMapCollectionHide = new HashSet<>(1);
                _foreignKeysMapCollectionHide.add(new TableInfo.ForeignKey("collection", "CASCADE", "NO ACTION", Arrays.asList("collection"), Arrays.asList("uuid")));
                HashSet<TableInfo.Index> _indicesMapCollectionHide = new HashSet<>(1);
                _indicesMapCollectionHide.add(new TableInfo.Index("index_map_collection_hide_collection", false, Arrays.asList("collection"), Arrays.asList("ASC")));
                TableInfo _infoMapCollectionHide = new TableInfo("map_collection_hide", _columnsMapCollectionHide, _foreignKeysMapCollectionHide, _indicesMapCollectionHide);
                TableInfo _existingMapCollectionHide = TableInfo.read(_db, "map_collection_hide");
                if (!_infoMapCollectionHide.equals(_existingMapCollectionHide)) {
                    return new RoomOpenHelper.ValidationResult(false, "map_collection_hide(com.garmin.explore.library.datastore.MapCollectionHideEntity).\n Expected:\n" + _infoMapCollectionHide + "\n Found:\n" + _existingMapCollectionHide);
                }
                HashMap<String, TableInfo.Column> _columnsRecentWaypointSymbols = new HashMap<>(2);
                // id is primary key position 1 and is NOT NULL in the expected layout, consistent
                // with INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL.
                _columnsRecentWaypointSymbols.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsRecentWaypointSymbols.put("rawSymbol", new TableInfo.Column("rawSymbol", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysRecentWaypointSymbols = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesRecentWaypointSymbols = new HashSet<>(1);
                // The unique flag here is what enforces one row per rawSymbol. A non-unique index
                // with the same name would fail validation.
                _indicesRecentWaypointSymbols.add(new TableInfo.Index("index_recent_waypoint_symbols_rawSymbol", true, Arrays.asList("rawSymbol"), Arrays.asList("ASC")));
                TableInfo _infoRecentWaypointSymbols = new TableInfo("recent_waypoint_symbols", _columnsRecentWaypointSymbols, _foreignKeysRecentWaypointSymbols, _indicesRecentWaypointSymbols);
                TableInfo _existingRecentWaypointSymbols = TableInfo.read(_db, "recent_waypoint_symbols");
                if (!_infoRecentWaypointSymbols.equals(_existingRecentWaypointSymbols)) {
                    return new RoomOpenHelper.ValidationResult(false, "recent_waypoint_symbols(com.garmin.explore.library.datastore.RecentRenbeDexEntity).\n Expected:\n" + _infoRecentWaypointSymbols + "\n Found:\n" + _existingRecentWaypointSymbols);
                }
                // Eight NOT NULL columns, with uuid as the key.
                HashMap<String, TableInfo.Column> _columnsSyncEvent = new HashMap<>(8);
                _columnsSyncEvent.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, 1));
                _columnsSyncEvent.put("syncEntityName", new TableInfo.Column("syncEntityName", "TEXT", true, 0, null, 1));
                _columnsSyncEvent.put("syncAction", new TableInfo.Column("syncAction", "TEXT", true, 0, null, 1));
                _columnsSyncEvent.put("syncActionSucceeded", new TableInfo.Column("syncActionSucceeded", "INTEGER", true, 0, null, 1));
                _columnsSyncEvent.put("countOfEntitiesSynced", new TableInfo.Column("countOfEntitiesSynced", "INTEGER", true, 0, null, 1));
                _columnsSyncEvent.put("syncClient", new TableInfo.Column("syncClient", "TEXT", true, 0, null, 1));
                _columnsSyncEvent.put("syncServer", new TableInfo.Column("syncServer", "TEXT", true, 0, null, 1));
                _columnsSyncEvent.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysSyncEvent = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesSyncEvent = new HashSet<>(2);
                _indicesSyncEvent.add(new TableInfo.Index("index_sync_event_timeStamp", false, Arrays.asList("timeStamp"), Arrays.asList("ASC")));
                // The five-column unique index lists its columns in the same order as the CREATE
                // INDEX statement, each ascending. A different order counts as a different index.
                _indicesSyncEvent.add(new TableInfo.Index("index_sync_event_syncEntityName_syncAction_syncClient_syncServer_timeStamp", true, Arrays.asList("syncEntityName", "syncAction", "syncClient", "syncServer", "timeStamp"), Arrays.asList("ASC", "ASC", "ASC", "ASC", "ASC")));
                TableInfo _infoSyncEvent = new TableInfo("sync_event", _columnsSyncEvent, _foreignKeysSyncEvent, _indicesSyncEvent);
                TableInfo _existingSyncEvent = TableInfo.read(_db, "sync_event");
                if (!_infoSyncEvent.equals(_existingSyncEvent)) {
                    return new RoomOpenHelper.ValidationResult(false, "sync_event(com.garmin.explore.library.datastore.SyncEventEntity).\n Expected:\n" + _infoSyncEvent + "\n Found:\n" + _existingSyncEvent);
                }
                // The autoincrement id is the key; uniqueness of (deviceUnitId, capability) rests
                // on the index below.
                HashMap<String, TableInfo.Column> _columnsSyncCapabilities = new HashMap<>(3);
                _columnsSyncCapabilities.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsSyncCapabilities.put("deviceUnitId", new TableInfo.Column("deviceUnitId", "INTEGER", true, 0, null, 1));
                _columnsSyncCapabilities.put("capability", new TableInfo.Column("capability", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysSyncCapabilities = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesSyncCapabilities = new HashSet<>(1);
                _indicesSyncCapabilities.add(new TableInfo.Index("index_sync_capabilities_deviceUnitId_capability", true, Arrays.asList("deviceUnitId", "capability"), Arrays.asList("ASC", "ASC")));
                TableInfo _infoSyncCapabilities = new TableInfo("sync_capabilities", _columnsSyncCapabilities, _foreignKeysSyncCapabilities, _indicesSyncCapabilities);
                TableInfo _existingSyncCapabilities = TableInfo.read(_db, "sync_capabilities");
                if (!_infoSyncCapabilities.equals(_existingSyncCapabilities)) {
                    return new RoomOpenHelper.ValidationResult(false, "sync_capabilities(com.garmin.explore.library.datastore.SyncCapabilityEntity).\n Expected:\n" + _infoSyncCapabilities + "\n Found:\n" + _existingSyncCapabilities);
                }
                // hunt_session_id is the key, and collection must be non-null and name an existing
                // collection.
                HashMap<String, TableInfo.Column> _columnsHuntCollection = new HashMap<>(2);
                _columnsHuntCollection.put("hunt_session_id", new TableInfo.Column("hunt_session_id", "TEXT", true, 1, null, 1));
                _columnsHuntCollection.put("collection", new TableInfo.Column("collection", "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysHuntCollection = new HashSet<>(1);
                _foreignKeysHuntCollection.add(new TableInfo.ForeignKey("collection", "CASCADE", "NO ACTION", Arrays.asList("collection"), Arrays.asList("uuid")));
                HashSet<TableInfo.Index> _indicesHuntCollection = new HashSet<>(1);
                _indicesHuntCollection.add(new TableInfo.Index("index_hunt_collection_collection", false, Arrays.asList("collection"), Arrays.asList("ASC")));
                TableInfo _infoHuntCollection = new TableInfo("hunt_collection", _columnsHuntCollection, _foreignKeysHuntCollection, _indicesHuntCollection);
                TableInfo _existingHuntCollection = TableInfo.read(_db, "hunt_collection");
                if (!_infoHuntCollection.equals(_existingHuntCollection)) {
                    return new RoomOpenHelper.ValidationResult(false, "hunt_collection(com.garmin.explore.library.database.dao.HuntCollectionEntity).\n Expected:\n" + _infoHuntCollection + "\n Found:\n" + _existingHuntCollection);
                }
                // rowId is the key. session_uuid, tracking_index and line are all required.
                HashMap<String, TableInfo.Column> _columnsHuntLine = new HashMap<>(4);
                _columnsHuntLine.put("rowId", new TableInfo.Column("rowId", "INTEGER", true, 1, null, 1));
                _columnsHuntLine.put("session_uuid", new TableInfo.Column("session_uuid", "TEXT", true, 0, null, 1));
                _columnsHuntLine.put("tracking_index", new TableInfo.Column("tracking_index", "INTEGER", true, 0, null, 1));
                _columnsHuntLine.put("line", new TableInfo.Column("line", "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysHuntLine = new HashSet<>(1);
                // The only foreign key in the schema that targets line instead of collection or
                // collection_rule. Deleting a line row removes its hunt_line rows.
                _foreignKeysHuntLine.add(new TableInfo.ForeignKey("line", "CASCADE", "NO ACTION", Arrays.asList("line"), Arrays.asList("uuid")));
                HashSet<TableInfo.Index> _indicesHuntLine = new HashSet<>(1);
                _indicesHuntLine.add(new TableInfo.Index("index_hunt_line_line", false, Arrays.asList("line"), Arrays.asList("ASC")));
                TableInfo _infoHuntLine = new TableInfo("hunt_line", _columnsHuntLine, _foreignKeysHuntLine, _indicesHuntLine);
                TableInfo _existingHuntLine = TableInfo.read(_db, "hunt_line");
                if (!_infoHuntLine.equals(_existingHuntLine)) {
                    return new RoomOpenHelper.ValidationResult(false, "hunt_line(com.garmin.explore.library.database.dao.HuntLineEntity).\n Expected:\n" + _infoHuntLine + "\n Found:\n" + _existingHuntLine);
                }
                // The rule's owning collection is stored in collection. The index on uuid is
                // declared non-unique, and that flag must stay false to match the CREATE
                // statement.
                HashMap<String, TableInfo.Column> _columnsCollectionRule = new HashMap<>(5);
                _columnsCollectionRule.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, 1));
                _columnsCollectionRule.put("collection", new TableInfo.Column("collection", "TEXT", true, 0, null, 1));
                _columnsCollectionRule.put("ruleEditDate", new TableInfo.Column("ruleEditDate", "INTEGER", true, 0, null, 1));
                _columnsCollectionRule.put("ruleTransactionId", new TableInfo.Column("ruleTransactionId", "INTEGER", true, 0, null, 1));
                _columnsCollectionRule.put("ruleDerived", new TableInfo.Column("ruleDerived", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysCollectionRule = new HashSet<>(1);
                _foreignKeysCollectionRule.add(new TableInfo.ForeignKey("collection", "CASCADE", "NO ACTION", Arrays.asList("collection"), Arrays.asList("uuid")));
                HashSet<TableInfo.Index> _indicesCollectionRule = new HashSet<>(1);
                _indicesCollectionRule.add(new TableInfo.Index("index_collection_rule_uuid", false, Arrays.asList("uuid"), Arrays.asList("ASC")));
                TableInfo _infoCollectionRule = new TableInfo("collection_rule", _columnsCollectionRule, _foreignKeysCollectionRule, _indicesCollectionRule);
                TableInfo _existingCollectionRule = TableInfo.read(_db, "collection_rule");
                if (!_infoCollectionRule.equals(_existingCollectionRule)) {
                    return new RoomOpenHelper.ValidationResult(false, "collection_rule(com.garmin.explore.library.datastore.CollectionRuleEntity).\n Expected:\n" + _infoCollectionRule + "\n Found:\n" + _existingCollectionRule);
                }
                HashMap<String, TableInfo.Column> _columnsCollectionDeviceRule = new HashMap<>(6);
                _columnsCollectionDeviceRule.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, 1));
                _columnsCollectionDeviceRule.put("rule", new TableInfo.Column("rule", "TEXT", true, 0, null, 1));
                _columnsCollectionDeviceRule.put("unitId", new TableInfo.Column("unitId", "INTEGER", true, 0, null, 1));
                _columnsCollectionDeviceRule.put("deviceEditDate", new TableInfo.Column("deviceEditDate", "INTEGER", true, 0, null, 1));
                _columnsCollectionDeviceRule.put("deviceTransactionId", new TableInfo.Column("deviceTransactionId", "INTEGER", true, 0, null, 1));
                _columnsCollectionDeviceRule.put("deviceDerived", new TableInfo.Column("deviceDerived", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysCollectionDeviceRule = new HashSet<>(1);
                // Child rule tables reference collection_rule through their rule column. Local and
                // referenced column lists are rule and uuid, in that order.
                _foreignKeysCollectionDeviceRule.add(new TableInfo.ForeignKey("collection_rule", "CASCADE", "NO ACTION", Arrays.asList("rule"), Arrays.asList("uuid")));
                HashSet<TableInfo.Index> _indicesCollectionDeviceRule = new HashSet<>(1);
                _indicesCollectionDeviceRule.add(new TableInfo.Index("index_collection_device_rule_uuid", false, Arrays.asList("uuid"), Arrays.asList("ASC")));
                TableInfo _infoCollectionDeviceRule = new TableInfo("collection_device_rule", _columnsCollectionDeviceRule, _foreignKeysCollectionDeviceRule, _indicesCollectionDeviceRule);
                TableInfo _existingCollectionDeviceRule = TableInfo.read(_db, "collection_device_rule");
                if (!_infoCollectionDeviceRule.equals(_existingCollectionDeviceRule)) {
                    return new RoomOpenHelper.ValidationResult(false, "collection_device_rule(com.garmin.explore.library.datastore.CollectionDeviceRuleEntity).\n Expected:\n" + _infoCollectionDeviceRule + "\n Found:\n" + _existingCollectionDeviceRule);
                }
                HashMap<String, TableInfo.Column> _columnsCollectionDateRangeRule = new HashMap<>(7);
                _columnsCollectionDateRangeRule.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, 1));
                _columnsCollectionDateRangeRule.put("rule", new TableInfo.Column("rule", "TEXT", true, 0, null, 1));
                // startDate and endDate are both NOT NULL, so every stored date-range rule has
                // both bounds.
                _columnsCollectionDateRangeRule.put("startDate", new TableInfo.Column("startDate", "INTEGER", true, 0, null, 1));
                _columnsCollectionDateRangeRule.put("endDate", new TableInfo.Column("endDate", "INTEGER", true, 0, null, 1));
                _columnsCollectionDateRangeRule.put("dateRangeEditDate", new TableInfo.Column("dateRangeEditDate", "INTEGER", true, 0, null, 1));
                _columnsCollectionDateRangeRule.put("dateRangeTransactionId", new TableInfo.Column("dateRangeTransactionId", "INTEGER", true, 0, null, 1));
                _columnsCollectionDateRangeRule.put("dateRangeDerived", new TableInfo.Column("dateRangeDerived", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysCollectionDateRangeRule = new HashSet<>(1);
                _foreignKeysCollectionDateRangeRule.add(new TableInfo.ForeignKey("collection_rule", "CASCADE", "NO ACTION", Arrays.asList("rule"), Arrays.asList("uuid")));
                HashSet<TableInfo.Index> _indicesCollectionDateRangeRule = new HashSet<>(1);
                _indicesCollectionDateRangeRule.add(new TableInfo.Index("index_collection_date_range_rule_uuid", false, Arrays.asList("uuid"), Arrays.asList("ASC")));
                TableInfo _infoCollectionDateRangeRule = new TableInfo("collection_date_range_rule", _columnsCollectionDateRangeRule, _foreignKeysCollectionDateRangeRule, _indicesCollectionDateRangeRule);
                TableInfo _existingCollectionDateRangeRule = TableInfo.read(_db, "collection_date_range_rule");
                if (!_infoCollectionDateRangeRule.equals(_existingCollectionDateRangeRule)) {
                    return new RoomOpenHelper.ValidationResult(false, "collection_date_range_rule(com.garmin.explore.library.datastore.CollectionDateRangeRuleEntity).\n Expected:\n" + _infoCollectionDateRangeRule + "\n Found:\n" + _existingCollectionDateRangeRule);
                }
                HashMap<String, TableInfo.Column> _columnsCollectionLocationRule = new HashMap<>(10);
                _columnsCollectionLocationRule.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, 1));
                _columnsCollectionLocationRule.put("rule", new TableInfo.Column("rule", "TEXT", true, 0, null, 1));
                // All four bounding-box coordinates are REAL and NOT NULL in the expected layout.
                _columnsCollectionLocationRule.put("nwLatitude", new TableInfo.Column("nwLatitude", "REAL", true, 0, null, 1));
                _columnsCollectionLocationRule.put("nwLongitude", new TableInfo.Column("nwLongitude", "REAL", true, 0, null, 1));
                _columnsCollectionLocationRule.put("seLatitude", new TableInfo.Column("seLatitude", "REAL", true, 0, null, 1));
                _columnsCollectionLocationRule.put("seLongitude", new TableInfo.Column("seLongitude", "REAL", true, 0, null, 1));
                _columnsCollectionLocationRule.put("coordinateSystem", new TableInfo.Column("coordinateSystem", "INTEGER", true, 0, null, 1));
                _columnsCollectionLocationRule.put("locationEditDate", new TableInfo.Column("locationEditDate", "INTEGER", true, 0, null, 1));
                _columnsCollectionLocationRule.put("locationTransactionId", new TableInfo.Column("locationTransactionId", "INTEGER", true, 0, null, 1));
                _columnsCollectionLocationRule.put("locationDerived", new TableInfo.Column("locationDerived", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysCollectionLocationRule = new HashSet<>(1);
                _foreignKeysCollectionLocationRule.add(new TableInfo.ForeignKey("collection_rule", "CASCADE", "NO ACTION", Arrays.asList("rule"), Arrays.asList("uuid")));
                HashSet<TableInfo.Index> _indicesCollectionLocationRule = new HashSet<>(1);
                _indicesCollectionLocationRule.add(new TableInfo.Index("index_collection_location_rule_uuid", false, Arrays.asList("uuid"), Arrays.asList("ASC")));
                TableInfo _infoCollectionLocationRule = new TableInfo("collection_location_rule", _columnsCollectionLocationRule, _foreignKeysCollectionLocationRule, _indicesCollectionLocationRule);
                TableInfo _existingCollectionLocationRule = TableInfo.read(_db, "collection_location_rule");
                if (!_infoCollectionLocationRule.equals(_existingCollectionLocationRule)) {
                    return new RoomOpenHelper.ValidationResult(false, "collection_location_rule(com.garmin.explore.library.datastore.CollectionLocationRuleEntity).\n Expected:\n" + _infoCollectionLocationRule + "\n Found:\n" + _existingCollectionLocationRule);
                }
                HashMap<String, TableInfo.Column> _columnsCollectionItemTypeRule = new HashMap<>(6);
                _columnsCollectionItemTypeRule.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, 1));
                _columnsCollectionItemTypeRule.put("rule", new TableInfo.Column("rule", "TEXT", true, 0, null, 1));
                // itemType is a required integer. The other columns follow the same uuid, rule and
                // edit-stamp pattern as the other child rule tables.
                _columnsCollectionItemTypeRule.put("itemType", new TableInfo.Column("itemType", "INTEGER", true, 0, null, 1));
                _columnsCollectionItemTypeRule.put("itemTypeEditDate", new TableInfo.Column("itemTypeEditDate", "INTEGER", true, 0, null, 1));
                _columnsCollectionItemTypeRule.put("itemTypeTransactionId", new TableInfo.Column("itemTypeTransactionId", "INTEGER", true, 0, null, 1));
                _columnsCollectionItemTypeRule.put("itemTypeDerived", new TableInfo.Column("itemTypeDerived", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysCollectionItemTypeRule = new HashSet<>(1);
                _foreignKeysCollectionItemTypeRule.add(new TableInfo.ForeignKey("collection_rule", "CASCADE", "NO ACTION", Arrays.asList("rule"), Arrays.asList("uuid")));
                HashSet<TableInfo.Index> _indicesCollectionItemTypeRule = new HashSet<>(1);
                _indicesCollectionItemTypeRule.add(new TableInfo.Index("index_collection_item_type_rule_uuid", false, Arrays.asList("uuid"), Arrays.asList("ASC")));
                TableInfo _infoCollectionItemTypeRule = new TableInfo("collection_item_type_rule", _columnsCollectionItemTypeRule, _foreignKeysCollectionItemTypeRule, _indicesCollectionItemTypeRule);
                TableInfo _existingCollectionItemTypeRule = TableInfo.read(_db, "collection_item_type_rule");
                if (!_infoCollectionItemTypeRule.equals(_existingCollectionItemTypeRule)) {
                    return new RoomOpenHelper.ValidationResult(false, "collection_item_type_rule(com.garmin.explore.library.datastore.CollectionItemTypeRuleEntity).\n Expected:\n" + _infoCollectionItemTypeRule + "\n Found:\n" + _existingCollectionItemTypeRule);
                }
                // Reached only when all 21 tables matched; a valid result carries no message.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "af1a9e5ac823f2ee6e1aa6339844e8a7", "878059eae325f31844b36e7864ececf5");
        // Builds the helper configuration from the Room builder's context and database name, with
        // the RoomOpenHelper as callback. A null name asks the helper for an in-memory database
        // instead of a file.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openHelper).build();
        // The factory chosen on the builder turns the configuration into the helper. The
        // delegate's create, migrate, validate and open steps run when a readable or writable
        // database is first requested, not here.
        SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Registers all 21 tables under the names used in SQL, so writes to any of them notify
     * observers of queries that read them. Both maps are empty because the schema declares no FTS
     * shadow tables and no views.
     */
    @Override // androidx.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "collection", "point", "collection_list", "collection_transaction", "deleted", "line", "tag", "application", "device", "active_collection", "map_collection_hide", "recent_waypoint_symbols", "sync_event", "sync_capabilities", "hunt_collection", "hunt_line", "collection_rule", "collection_device_rule", "collection_date_range_rule", "collection_location_rule", "collection_item_type_rule");
    }

    /**
     * Empties every table in one transaction, then compacts the file. Afterwards the schema and
     * room_master_table remain, but no entity rows are left.
     */
    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws when called on the main thread, unless the builder allowed main-thread queries,
        // because the deletes and VACUUM below may take long.
        super.assertNotMainThread();
        // Opens, or reuses, the writable connection; this can trigger the open-helper steps if the
        // database is not open yet.
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Starts a transaction through RoomDatabase, not directly on the connection, so the
            // tracker records the deletions and observers are notified once the transaction ends.
            super.beginTransaction();
            // Foreign-key checks wait until commit, so the delete order cannot trip a constraint
            // part-way through. By commit every table is empty, and the check passes.
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            // collection goes first. With foreign keys on, its cascades already clear the rows in
            // collection_list, tag, active_collection, map_collection_hide, hunt_collection and
            // collection_rule, and through collection_rule the four child rule tables, so the
            // later DELETEs on those tables find little or nothing.
            _db.execSQL("DELETE FROM `collection`");
            _db.execSQL("DELETE FROM `point`");
            _db.execSQL("DELETE FROM `collection_list`");
            _db.execSQL("DELETE FROM `collection_transaction`");
            _db.execSQL("DELETE FROM `deleted`");
            // Deleting lines cascades to hunt_line, so its own DELETE further down finds little or
            // nothing.
            _db.execSQL("DELETE FROM `line`");
            _db.execSQL("DELETE FROM `tag`");
            _db.execSQL("DELETE FROM `application`");
            _db.execSQL("DELETE FROM `device`");
            _db.execSQL("DELETE FROM `active_collection`");
            _db.execSQL("DELETE FROM `map_collection_hide`");
            _db.execSQL("DELETE FROM `recent_waypoint_symbols`");
            _db.execSQL("DELETE FROM `sync_event`");
            _db.execSQL("DELETE FROM `sync_capabilities`");
            _db.execSQL("DELETE FROM `hunt_collection`");
            _db.execSQL("DELETE FROM `hunt_line`");
            _db.execSQL("DELETE FROM `collection_rule`");
            _db.execSQL("DELETE FROM `collection_device_rule`");
            _db.execSQL("DELETE FROM `collection_date_range_rule`");
            _db.execSQL("DELETE FROM `collection_location_rule`");
            _db.execSQL("DELETE FROM `collection_item_type_rule`");
            // Marks success only after all 21 deletes. If any execSQL throws, this line is skipped
            // and endTransaction rolls everything back, leaving the data intact.
            super.setTransactionSuccessful();
        } finally {
            // Ends the transaction in finally, so the transaction is always ended, even when a
            // delete throws.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // If the caller had its own transaction open, the connection is still in one here.
            // VACUUM cannot run inside a transaction, so in that case compaction is skipped.
            if (!_db.inTransaction()) {
                // Rebuilds the file to give back the pages freed by the deletes.
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Every DAO getter follows this pattern. A fast path returns the cached instance without
     * locking; otherwise the getter locks this database, creates the DAO only if it is still null,
     * and returns what the field holds. Repeated calls therefore return the same object, and
     * concurrent first calls build only one.
     */
    @Override // com.garmin.explore.library.database.RoomCollectionDatabase
    public ApplicationDaoImpl.ApplicationRoomDao applicationDao() {
        // The local keeps the value read under the lock, so the getter returns that value without
        // reading the volatile field again after the lock is released.
        ApplicationDaoImpl.ApplicationRoomDao applicationRoomDao;
        if (this.applicationRoomDao != null) {
            return this.applicationRoomDao;
        }
        // All getters lock this same database object, so first-time creation of different DAOs is
        // serialized too. The lock is short because it only constructs an object.
        synchronized (this) {
            // The second null check covers a thread that saw null on the fast path while another
            // thread was already building the instance. Without it, two instances could be created
            // and one overwritten.
            if (this.applicationRoomDao == null) {
                // Each DAO gets this database, which it uses for its queries and transactions.
                this.applicationRoomDao = new ApplicationRoomDaoImpl(this);
            }
            applicationRoomDao = this.applicationRoomDao;
        }
        return applicationRoomDao;
    }

    /**
     * Returns the single CollectionRoomDaoImpl bound to this database, created on first request
     * and cached in collectionRoomDao.
     */
    @Override // com.garmin.explore.library.database.RoomCollectionDatabase
    public CollectionDaoImpl.CollectionRoomDao collectionDao() {
        CollectionDaoImpl.CollectionRoomDao collectionRoomDao;
        if (this.collectionRoomDao != null) {
            return this.collectionRoomDao;
        }
        synchronized (this) {
            if (this.collectionRoomDao == null) {
                this.collectionRoomDao = new CollectionRoomDaoImpl(this);
            }
            collectionRoomDao = this.collectionRoomDao;
        }
        return collectionRoomDao;
    }

    /**
     * Builds a CollectionRoomDao to serve as the CollectionUpdateRoomDao and caches it in
     * collectionUpdateDao.
     */
    @Override // com.garmin.explore.library.database.RoomCollectionDatabase
    public CollectionUpdateDaoImpl.CollectionUpdateRoomDao collectionUpdateDao() {
        CollectionUpdateDaoImpl.CollectionUpdateRoomDao collectionUpdateRoomDao;
        if (this.collectionUpdateDao != null) {
            return this.collectionUpdateDao;
        }
        synchronized (this) {
            if (this.collectionUpdateDao == null) {
                this.collectionUpdateDao = new CollectionRoomDao(this);
            }
            collectionUpdateRoomDao = this.collectionUpdateDao;
        }
        return collectionUpdateRoomDao;
    }

    /**
     * Caches a CollectionListRoomDao in collectionListDao; later calls skip the lock once the
     * field is set.
     */
    @Override // com.garmin.explore.library.database.RoomCollectionDatabase
    public CollectionListDaoImpl.CollectionListRoomDao collectionListDao() {
        CollectionListDaoImpl.CollectionListRoomDao collectionListRoomDao;
        if (this.collectionListDao != null) {
            return this.collectionListDao;
        }
        synchronized (this) {
            if (this.collectionListDao == null) {
                this.collectionListDao = new CollectionListRoomDao(this);
            }
            collectionListRoomDao = this.collectionListDao;
        }
        return collectionListRoomDao;
    }

    /**
     * Returns the cached CollectionTransactionRoomDao, creating it under this object's lock if the
     * field is still null.
     */
    @Override // com.garmin.explore.library.database.RoomCollectionDatabase
    public CollectionTransactionDaoImpl.TransactionRoomDao transactionDao() {
        CollectionTransactionDaoImpl.TransactionRoomDao transactionRoomDao;
        if (this.collectionTransactionDao != null) {
            return this.collectionTransactionDao;
        }
        synchronized (this) {
            if (this.collectionTransactionDao == null) {
                this.collectionTransactionDao = new CollectionTransactionRoomDao(this);
            }
            transactionRoomDao = this.collectionTransactionDao;
        }
        return transactionRoomDao;
    }

    /**
     * Serves the DeleteRoomDao interface with a DeleteObjectRoomDaoImpl, built once and cached in
     * deleteDao.
     */
    @Override // com.garmin.explore.library.database.RoomCollectionDatabase
    public DeleteDaoImpl.DeleteRoomDao deleteDao() {
        DeleteDaoImpl.DeleteRoomDao deleteRoomDao;
        if (this.deleteDao != null) {
            return this.deleteDao;
        }
        synchronized (this) {
            if (this.deleteDao == null) {
                this.deleteDao = new DeleteObjectRoomDaoImpl(this);
            }
            deleteRoomDao = this.deleteDao;
        }
        return deleteRoomDao;
    }

    /**
     * Same lazy, locked creation, producing a WaypointUpdateDaoRoomImpl stored in
     * waypointUpdateDao.
     */
    @Override // com.garmin.explore.library.database.RoomCollectionDatabase
    public WaypointUpdateDaoImpl.WaypointUpdateRoomDao waypointUpdateDao() {
        WaypointUpdateDaoImpl.WaypointUpdateRoomDao waypointUpdateDao;
        if (this.waypointUpdateDao != null) {
            return this.waypointUpdateDao;
        }
        synchronized (this) {
            if (this.waypointUpdateDao == null) {
                this.waypointUpdateDao = new WaypointUpdateDaoRoomImpl(this);
            }
            waypointUpdateDao = this.waypointUpdateDao;
        }
        return waypointUpdateDao;
    }

    /**
     * Lazily creates the LineUpdateDaoRoomImpl behind the LineUpdateRoomDao interface and keeps it
     * in lineUpdateDao.
     */
    @Override // com.garmin.explore.library.database.RoomCollectionDatabase
    public LineUpdateDaoImpl.LineUpdateRoomDao lineUpdateDao() {
        LineUpdateDaoImpl.LineUpdateRoomDao lineUpdateDao;
        if (this.lineUpdateDao != null) {
            return this.lineUpdateDao;
        }
        synchronized (this) {
            if (this.lineUpdateDao == null) {
                this.lineUpdateDao = new LineUpdateDaoRoomImpl(this);
            }
            lineUpdateDao = this.lineUpdateDao;
        }
        return lineUpdateDao;
    }

    /**
     * Returns the RoomLineRepository.Dao, built as a LineDao and cached in the waypointDao field.
     */
    @Override // com.garmin.explore.library.database.RoomCollectionDatabase
    public RoomLineRepository.Dao lineRepositoryDao() {
        RoomLineRepository.Dao dao;
        if (this.waypointDao != null) {
            return this.waypointDao;
        }
        synchronized (this) {
            if (this.waypointDao == null) {
                this.waypointDao = new LineDao(this);
            }
            dao = this.waypointDao;
        }
        return dao;
    }

    /**
     * Returns the RoomTransactionCounter.Dao, built as a SyncLineSortKey and cached in the
     * pointDao field.
     */
    @Override // com.garmin.explore.library.database.RoomCollectionDatabase
    public RoomTransactionCounter.Dao transactionCounterDao() {
        RoomTransactionCounter.Dao dao;
        if (this.pointDao != null) {
            return this.pointDao;
        }
        synchronized (this) {
            if (this.pointDao == null) {
                this.pointDao = new SyncLineSortKey(this);
            }
            dao = this.pointDao;
        }
        return dao;
    }

    /**
     * Creates the MapCollectionHideDaoRoomImpl once and reuses it for every later call.
     */
    @Override // com.garmin.explore.library.database.RoomCollectionDatabase
    public MapCollectionHideDaoImpl.CollectionHideRoomDao mapCollectionHideDao() {
        MapCollectionHideDaoImpl.CollectionHideRoomDao mapCollectionHideDao;
        if (this.mapCollectionHideDao != null) {
            return this.mapCollectionHideDao;
        }
        synchronized (this) {
            if (this.mapCollectionHideDao == null) {
                this.mapCollectionHideDao = new MapCollectionHideDaoRoomImpl(this);
            }
            mapCollectionHideDao = this.mapCollectionHideDao;
        }
        return mapCollectionHideDao;
    }

    /**
     * Returns the RoomRawSymbolRepository.Dao, built as a RecentRenbeDexDaoImpl and cached in the
     * trackDao field.
     */
    @Override // com.garmin.explore.library.database.RoomCollectionDatabase
    public RoomRawSymbolRepository.Dao rawSymbolDao() {
        RoomRawSymbolRepository.Dao dao;
        if (this.trackDao != null) {
            return this.trackDao;
        }
        synchronized (this) {
            if (this.trackDao == null) {
                this.trackDao = new RecentRenbeDexDaoImpl(this);
            }
            dao = this.trackDao;
        }
        return dao;
    }

    /**
     * Returns the RoomCursorQuery.Dao, built as an ExportDaoImpl and cached in the recentSymbolDao
     * field.
     */
    @Override // com.garmin.explore.library.database.RoomCollectionDatabase
    public RoomCursorQuery.Dao cursorQueryDao() {
        RoomCursorQuery.Dao dao;
        if (this.recentSymbolDao != null) {
            return this.recentSymbolDao;
        }
        synchronized (this) {
            if (this.recentSymbolDao == null) {
                this.recentSymbolDao = new ExportDaoImpl(this);
            }
            dao = this.recentSymbolDao;
        }
        return dao;
    }

    /**
     * Returns the coordinate-system DAO, built as a CoordinateSystemDaoImpl and cached in the
     * syncCapabilityDao field.
     */
    @Override // com.garmin.explore.library.database.RoomCollectionDatabase
    public CoordinateSystemRepository.CoordinateSystemDao coordinateSystemDao() {
        CoordinateSystemRepository.CoordinateSystemDao coordinateSystemDao;
        if (this.syncCapabilityDao != null) {
            return this.syncCapabilityDao;
        }
        synchronized (this) {
            if (this.syncCapabilityDao == null) {
                this.syncCapabilityDao = new CoordinateSystemDaoImpl(this);
            }
            coordinateSystemDao = this.syncCapabilityDao;
        }
        return coordinateSystemDao;
    }

    /**
     * Returns the RoomSyncQueue.Dao, built as a SyncEventDaoImpl and cached in the syncEventDao
     * field.
     */
    @Override // com.garmin.explore.library.database.RoomCollectionDatabase
    public RoomSyncQueue.Dao syncQueueDao() {
        RoomSyncQueue.Dao dao;
        if (this.syncEventDao != null) {
            return this.syncEventDao;
        }
        synchronized (this) {
            if (this.syncEventDao == null) {
                this.syncEventDao = new SyncEventDaoImpl(this);
            }
            dao = this.syncEventDao;
        }
        return dao;
    }

    /**
     * Serves DeviceRoomDao with a DeviceSyncDaoImpl created on first use and kept in
     * deviceRoomDao.
     */
    @Override // com.garmin.explore.library.database.RoomCollectionDatabase
    public DeviceDaoImpl.DeviceRoomDao deviceDao() {
        DeviceDaoImpl.DeviceRoomDao deviceRoomDao;
        if (this.deviceRoomDao != null) {
            return this.deviceRoomDao;
        }
        synchronized (this) {
            if (this.deviceRoomDao == null) {
                this.deviceRoomDao = new DeviceSyncDaoImpl(this);
            }
            deviceRoomDao = this.deviceRoomDao;
        }
        return deviceRoomDao;
    }

    /**
     * Lazily builds the HuntCollectionRoomDaoImpl and returns the same instance thereafter.
     */
    @Override // com.garmin.explore.library.database.RoomCollectionDatabase
    public HuntCollectionDaoImpl.HuntCollectionRoomDao huntCollectionDao() {
        HuntCollectionDaoImpl.HuntCollectionRoomDao huntCollectionRoomDao;
        if (this.huntCollectionRoomDao != null) {
            return this.huntCollectionRoomDao;
        }
        synchronized (this) {
            if (this.huntCollectionRoomDao == null) {
                this.huntCollectionRoomDao = new HuntCollectionRoomDaoImpl(this);
            }
            huntCollectionRoomDao = this.huntCollectionRoomDao;
        }
        return huntCollectionRoomDao;
    }

    /**
     * Lazily builds the CollectionRulesRoomDaoImpl, the last of the 18 cached DAOs, with the same
     * double-checked lock.
     */
    @Override // com.garmin.explore.library.database.RoomCollectionDatabase
    public CollectionRulesDaoImpl.CollectionRulesRoomDao collectionRulesDao() {
        CollectionRulesDaoImpl.CollectionRulesRoomDao collectionRulesRoomDao;
        if (this.collectionRulesRoomDao != null) {
            return this.collectionRulesRoomDao;
        }
        synchronized (this) {
            if (this.collectionRulesRoomDao == null) {
                this.collectionRulesRoomDao = new CollectionRulesRoomDaoImpl(this);
            }
            collectionRulesRoomDao = this.collectionRulesRoomDao;
        }
        return collectionRulesRoomDao;
    }

    /**
     * Tells Room which type converter classes each DAO needs. Keys are the 18 DAO interface types,
     * and values come from each implementation's static getRequiredConverters(). Room checks these
     * lists against the converters given to the builder and fails at build time if a required one
     * was not supplied.
     */
    @Override // androidx.room.RoomDatabase
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // A fresh map is built on each call, so callers can change what they receive without
        // affecting later calls. A new DAO type needs its own entry here as well as a getter and
        // field.
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(CollectionDaoImpl.CollectionRoomDao.class, CollectionRoomDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(CollectionTransactionDaoImpl.TransactionRoomDao.class, CollectionTransactionRoomDao.getRequiredConverters());
        _typeConvertersMap.put(DeleteDaoImpl.DeleteRoomDao.class, DeleteObjectRoomDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(RoomLineRepository.Dao.class, LineDao.getRequiredConverters());
        _typeConvertersMap.put(WaypointUpdateDaoImpl.WaypointUpdateRoomDao.class, WaypointUpdateDaoRoomImpl.getRequiredConverters());
        _typeConvertersMap.put(LineUpdateDaoImpl.LineUpdateRoomDao.class, LineUpdateDaoRoomImpl.getRequiredConverters());
        _typeConvertersMap.put(CollectionUpdateDaoImpl.CollectionUpdateRoomDao.class, CollectionRoomDao.getRequiredConverters());
        _typeConvertersMap.put(RoomTransactionCounter.Dao.class, SyncLineSortKey.getRequiredConverters());
        _typeConvertersMap.put(CollectionListDaoImpl.CollectionListRoomDao.class, CollectionListRoomDao.getRequiredConverters());
        _typeConvertersMap.put(MapCollectionHideDaoImpl.CollectionHideRoomDao.class, MapCollectionHideDaoRoomImpl.getRequiredConverters());
        _typeConvertersMap.put(RoomRawSymbolRepository.Dao.class, RecentRenbeDexDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(RoomCursorQuery.Dao.class, ExportDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(DeviceDaoImpl.DeviceRoomDao.class, DeviceSyncDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ApplicationDaoImpl.ApplicationRoomDao.class, ApplicationRoomDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(CoordinateSystemRepository.CoordinateSystemDao.class, CoordinateSystemDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(RoomSyncQueue.Dao.class, SyncEventDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(HuntCollectionDaoImpl.HuntCollectionRoomDao.class, HuntCollectionRoomDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(CollectionRulesDaoImpl.CollectionRulesRoomDao.class, CollectionRulesRoomDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    /**
     * No auto-migration specs are required, so Room needs no spec instances from the builder.
     */
    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }

    /**
     * No auto-migrations exist for this schema. Moving from older versions relies on migrations or
     * destructive fallback configured on the builder.
     */
    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // Arrays.asList over an empty array gives a fixed-size empty list; calling add on it
        // throws UnsupportedOperationException instead of growing.
        List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
        return _autoMigrations;
    }
}
