/*
 * Sets up the Room database for messaging data at schema version 20. It creates, drops, validates,
 * clears and observes twelve SQLite tables, and lazily builds one DAO per interface.
 * createOpenHelper wraps a RoomOpenHelper delegate whose callbacks Room runs when a file is
 * created, opened, migrated or checked. The table list in that delegate must agree with the lists
 * in createInvalidationTracker and clearAllTables. The DAO accessors all lock on this instance and
 * cache each implementation in a volatile field, so later calls return the object built by the
 * first call. clearAllTables checks the calling thread, then deletes every row inside its own
 * transaction before compacting the file.
 */
package com.garmin.explore.database.inreach.messages;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.garmin.explore.database.inreach.messages.dao.ContactsDao;
import com.garmin.explore.database.inreach.messages.dao.ContactsDaoImpl;
import com.garmin.explore.database.inreach.messages.dao.InReachDeleteDao;
import com.garmin.explore.database.inreach.messages.dao.InReachDeleteDaoImpl;
import com.garmin.explore.database.inreach.messages.dao.InReachMessageSyncHistoryDaoImpl;
import com.garmin.explore.database.inreach.messages.dao.InReachMessageSyncHistoryRoomDaoImpl;
import com.garmin.explore.database.inreach.messages.dao.InReachTransactionDao;
import com.garmin.explore.database.inreach.messages.dao.InReachTransactionDaoImpl;
import com.garmin.explore.database.inreach.messages.dao.MessagesDao;
import com.garmin.explore.database.inreach.messages.dao.MessagesDaoImpl;
import com.garmin.explore.database.inreach.messages.dao.PresetMessagesDaoImpl;
import com.garmin.explore.database.inreach.messages.dao.PresetMessagesRoomDao;
import com.garmin.explore.database.inreach.messages.dao.QuickTextsRoomDao;
import com.garmin.explore.database.inreach.messages.dao.SpecialAddressesRoomDao;
import com.garmin.explore.database.inreach.messages.dao.WebSyncHistoryDaoImpl;
import com.garmin.explore.database.inreach.messages.dao.WebSyncHistoryRoomDao;
import com.garmin.explore.database.inreach.messages.tables.CapabilityDaoImpl;
import com.garmin.explore.database.inreach.messages.tables.DbCapabilityDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The overridden DAO accessors, mCallbacks, mDatabase, the transaction helpers and getOpenHelper
 * all come from the superclass chain; this class supplies the schema and the concrete DAO
 * instances.
 */
public final class RoomMessagesDatabase_Impl extends RoomMessagesDatabase {

  /**
   * Each DAO field is null until its accessor first runs. volatile lets a thread that reads a
   * non-null value outside the lock see a fully constructed object.
   */
  public volatile MessagesDao _messagesDao;

  public volatile ContactsDao.ContactsOperations _contactsDao;

  public volatile PresetMessagesDaoImpl.PresetMessagesDao _presetMessagesDao;

  /**
   * Filled by presetQuickTextDao with a QuickTextsRoomDao; no other accessor writes it.
   */
  public volatile PresetMessagesDaoImpl.QuickTextMessagesDao _presetRecipientsDao;

  /**
   * Filled by presetSocialDao with a SpecialAddressesRoomDao; no other accessor writes it.
   */
  public volatile PresetMessagesDaoImpl.SpecialAddressesDao _presetSettingsDao;

  public volatile InReachMessageSyncHistoryDaoImpl.RoomSyncHistoryDao _syncHistoryDao;

  public volatile WebSyncHistoryDaoImpl.WebSyncHistoryDao _webSyncHistoryDao;

  public volatile InReachTransactionDao.InReachTransactionRoomDao _transactionDao;

  public volatile InReachDeleteDao.RoomDeleteDao _deleteDao;

  public volatile DbCapabilityDaoImpl.RoomCapabilityDao _capabilityDao;

  /**
   * Builds the helper Room uses for its connections. The delegate callbacks below run when the
   * helper first opens the file, not during this method.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 20 passed to Delegate is the schema version; RoomOpenHelper compares it with the version
    // stored in the file to choose between creating, migrating or just opening. The two strings
    // after the delegate are the identity hash written into room_master_table and a legacy hash.
    // On open, the stored hash is checked against them, and a file whose hash matches neither is
    // refused.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(20) {
      // Runs only when the file is new. IF NOT EXISTS makes each statement a no-op for a table
      // that is already there. message references thread before thread is created; SQLite accepts
      // this because it resolves foreign keys when rows change, not when tables are declared.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `contact` (`contactUuid` TEXT NOT NULL, `firstName` TEXT, `lastName` TEXT, `email` TEXT, `mobile` TEXT, `inReach` TEXT, `androidContactId` INTEGER, PRIMARY KEY(`contactUuid`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_contact_contactUuid` ON `contact` (`contactUuid`)");
        // SQLite treats nulls as distinct in a unique index. So many contacts may have no
        // androidContactId, but two contacts can never share the same non-null id.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_contact_androidContactId` ON `contact` (`androidContactId`)");
        // Once foreign keys are enabled in onOpen, every message row must name an existing thread
        // uuid. Deleting a thread deletes its messages, and changing a thread uuid rewrites
        // threadUuid in them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `message` (`uuid` TEXT NOT NULL, `deviceUnitId` INTEGER NOT NULL, `threadUuid` TEXT NOT NULL, `category` INTEGER NOT NULL, `creationDate` INTEGER NOT NULL, `receivedDate` INTEGER, `appModificationDate` INTEGER, `deviceModificationDate` INTEGER, `status` INTEGER NOT NULL, `content` TEXT, `gpsFixType` INTEGER, `positionLat` REAL, `positionLon` REAL, `speed` REAL, `elevation` REAL, `course` REAL, `shouldNotify` INTEGER NOT NULL, `presetId` INTEGER, `notificationId` INTEGER, PRIMARY KEY(`uuid`), FOREIGN KEY(`threadUuid`) REFERENCES `thread`(`uuid`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Lets the cascade and per-thread lookups find a thread's messages without scanning the
        // whole message table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_message_threadUuid` ON `message` (`threadUuid`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `quick_texts` (`id` INTEGER NOT NULL, `text` TEXT NOT NULL, `imei` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `presets` (`id` INTEGER NOT NULL, `recipients` TEXT, `message` TEXT NOT NULL, `facebook` INTEGER NOT NULL, `twitter` INTEGER NOT NULL, `mapShare` INTEGER NOT NULL, `imei` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // One row per unit_id, so writing a second start time for the same unit must replace the
        // existing row rather than add one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sync_history` (`unit_id` INTEGER NOT NULL, `message_sync_start` INTEGER NOT NULL, PRIMARY KEY(`unit_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `thread` (`uuid` TEXT NOT NULL, `deviceUnitId` INTEGER NOT NULL, `addresses` TEXT, `isEmergency` INTEGER NOT NULL, `presetId` INTEGER, `specialAddresses` TEXT, `unresolvedAddresses` TEXT, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `special_addresses` (`imei` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`imei`))");
        // The composite key allows one row per imei and component pair. For example, an imei can
        // hold a component 1 row and a component 2 row, but never two component 1 rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `web_sync_v1_imei_history` (`imei` TEXT NOT NULL, `component` INTEGER NOT NULL, `modified_time` INTEGER, `received_time` INTEGER NOT NULL, PRIMARY KEY(`imei`, `component`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `inReach_contacts` (`uuid` TEXT NOT NULL, `phone` TEXT, `email` TEXT, `inReach` TEXT, `isEditable` INTEGER NOT NULL, `firstName` TEXT, `lastName` TEXT, `organization` TEXT, `namePartEditDate` INTEGER NOT NULL, `namePartDerived` INTEGER NOT NULL, `namePartTransactionId` INTEGER NOT NULL, `phonePartEditDate` INTEGER NOT NULL, `phonePartDerived` INTEGER NOT NULL, `phonePartTransactionId` INTEGER NOT NULL, `emailPartEditDate` INTEGER NOT NULL, `emailPartDerived` INTEGER NOT NULL, `emailPartTransactionId` INTEGER NOT NULL, `inReachPartEditDate` INTEGER NOT NULL, `inReachPartDerived` INTEGER NOT NULL, `inReachPartTransactionId` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        // Keyed by objectType and uuid together, so the same uuid may be recorded once for each
        // object type.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `deleted` (`uuid` TEXT NOT NULL, `transactionId` INTEGER NOT NULL, `objectType` INTEGER NOT NULL, PRIMARY KEY(`objectType`, `uuid`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_deleted_objectType_uuid` ON `deleted` (`objectType`, `uuid`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `inReach_transaction` (`key` INTEGER NOT NULL, `value` INTEGER NOT NULL, `hash` TEXT NOT NULL, PRIMARY KEY(`key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `capability` (`unitId` INTEGER NOT NULL, `inReachCapabilities` INTEGER NOT NULL, `messagingCapabilities` INTEGER NOT NULL, `addressCapabilities` INTEGER NOT NULL, `specialAddressCapabilities` INTEGER NOT NULL, `maxCasualMessageSize` INTEGER, `maxEmergencyMessageSize` INTEGER, `maxBinaryMessageSize` INTEGER, PRIMARY KEY(`unitId`))");
        // room_master_table is never dropped by dropAllTables. It holds the identity hash that
        // RoomOpenHelper reads back on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row with id 42, overwriting any earlier hash. The
        // string must equal the first hash passed to RoomOpenHelper, or the next open rejects the
        // file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f5dd59d47409f7c760cd9616db5e6917')");
      }

      // Called when Room falls back to a destructive migration, after which createAllTables
      // rebuilds the schema.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The drop list must name the same twelve tables as createAllTables. Otherwise a
        // destructive migration would leave a stale table behind, and the IF NOT EXISTS in
        // createAllTables would then keep its old layout.
        _db.execSQL("DROP TABLE IF EXISTS `contact`");
        _db.execSQL("DROP TABLE IF EXISTS `message`");
        _db.execSQL("DROP TABLE IF EXISTS `quick_texts`");
        _db.execSQL("DROP TABLE IF EXISTS `presets`");
        _db.execSQL("DROP TABLE IF EXISTS `sync_history`");
        _db.execSQL("DROP TABLE IF EXISTS `thread`");
        _db.execSQL("DROP TABLE IF EXISTS `special_addresses`");
        _db.execSQL("DROP TABLE IF EXISTS `web_sync_v1_imei_history`");
        _db.execSQL("DROP TABLE IF EXISTS `inReach_contacts`");
        _db.execSQL("DROP TABLE IF EXISTS `deleted`");
        _db.execSQL("DROP TABLE IF EXISTS `inReach_transaction`");
        _db.execSQL("DROP TABLE IF EXISTS `capability`");
        // mCallbacks may be null when no callbacks were registered, so each callback loop is
        // guarded. Callbacks are told only after every table is gone.
        if (mCallbacks != null) {
          // The size is read once, so a callback added to mCallbacks during this loop is not
          // called in this pass.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file, so registered callbacks can fill the freshly
      // created tables.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any create or migrate step has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the live connection before the tracker and callbacks run, so anything they
        // trigger on the database finds it already set.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the invalidation tracker's bookkeeping on this connection, so that writes to
        // the tables listed in createInvalidationTracker can be reported to observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migrations and removes the triggers Room keeps for FTS content tables, so
      // migration steps can change tables without those triggers firing.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // No work is needed after migrating; the result is checked by onValidateSchema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks the file against the expected schema one table at a time and stops at the first
      // mismatch. Each block builds the expected columns, foreign keys and indices, reads the
      // actual ones with TableInfo.read, and compares them with equals. A false result makes
      // RoomOpenHelper fail the open with the Expected and Found text. RoomOpenHelper calls this,
      // for example, after migrations.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsContact = new HashMap<String, TableInfo.Column>(7);
        // The Column arguments are name, SQL type, not-null flag, position in the primary key
        // (counted from 1, and 0 when the column is not part of the key), default value and
        // origin. contactUuid gets 1 because it is the only key column.
        _columnsContact.put("contactUuid", new TableInfo.Column("contactUuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("inReach", new TableInfo.Column("inReach", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContact.put("androidContactId", new TableInfo.Column("androidContactId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The sizes given to HashMap and HashSet are capacities matching the counts that follow.
        // An empty foreign key set still takes part in the comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysContact = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContact = new HashSet<TableInfo.Index>(2);
        _indicesContact.add(new TableInfo.Index("index_contact_contactUuid", false, Arrays.asList("contactUuid"), Arrays.asList("ASC")));
        // Indices are compared by name, uniqueness, columns and sort orders. Renaming an index or
        // dropping its unique flag in the CREATE statement without updating this entry fails
        // validation.
        _indicesContact.add(new TableInfo.Index("index_contact_androidContactId", true, Arrays.asList("androidContactId"), Arrays.asList("ASC")));
        final TableInfo _infoContact = new TableInfo("contact", _columnsContact, _foreignKeysContact, _indicesContact);
        final TableInfo _existingContact = TableInfo.read(_db, "contact");
        if (!_infoContact.equals(_existingContact)) {
          // The message names the table and its entity class, then prints both descriptions, so a
          // failure shows exactly which column, key or index differs.
          return new RoomOpenHelper.ValidationResult(false, "contact(com.garmin.explore.database.inreach.messages.tables.ContactEntity).\n"
                  + " Expected:\n" + _infoContact + "\n"
                  + " Found:\n" + _existingContact);
        }
        // Each notNull flag must mirror the NOT NULL clauses in createAllTables. For example,
        // receivedDate is nullable here and in the CREATE statement, while creationDate is not
        // null in both.
        final HashMap<String, TableInfo.Column> _columnsMessage = new HashMap<String, TableInfo.Column>(19);
        _columnsMessage.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("deviceUnitId", new TableInfo.Column("deviceUnitId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("threadUuid", new TableInfo.Column("threadUuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("category", new TableInfo.Column("category", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("creationDate", new TableInfo.Column("creationDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("receivedDate", new TableInfo.Column("receivedDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("appModificationDate", new TableInfo.Column("appModificationDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("deviceModificationDate", new TableInfo.Column("deviceModificationDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("gpsFixType", new TableInfo.Column("gpsFixType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("positionLat", new TableInfo.Column("positionLat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("positionLon", new TableInfo.Column("positionLon", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("speed", new TableInfo.Column("speed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("elevation", new TableInfo.Column("elevation", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("course", new TableInfo.Column("course", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("shouldNotify", new TableInfo.Column("shouldNotify", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("presetId", new TableInfo.Column("presetId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("notificationId", new TableInfo.Column("notificationId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<TableInfo.ForeignKey>(1);
        // The ForeignKey arguments are referenced table, on-delete action, on-update action, local
        // columns and referenced columns. Both actions are CASCADE, matching the message CREATE
        // statement.
        _foreignKeysMessage.add(new TableInfo.ForeignKey("thread", "CASCADE", "CASCADE", Arrays.asList("threadUuid"), Arrays.asList("uuid")));
        final HashSet<TableInfo.Index> _indicesMessage = new HashSet<TableInfo.Index>(1);
        // Non-unique index on threadUuid, matching index_message_threadUuid in createAllTables.
        _indicesMessage.add(new TableInfo.Index("index_message_threadUuid", false, Arrays.asList("threadUuid"), Arrays.asList("ASC")));
        final TableInfo _infoMessage = new TableInfo("message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        final TableInfo _existingMessage = TableInfo.read(_db, "message");
        if (!_infoMessage.equals(_existingMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "message(com.garmin.explore.database.inreach.messages.tables.MessageEntity).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        // quick_texts has no foreign keys or indices besides its integer id key, so only the three
        // columns must match.
        final HashMap<String, TableInfo.Column> _columnsQuickTexts = new HashMap<String, TableInfo.Column>(3);
        _columnsQuickTexts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuickTexts.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuickTexts.put("imei", new TableInfo.Column("imei", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuickTexts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQuickTexts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQuickTexts = new TableInfo("quick_texts", _columnsQuickTexts, _foreignKeysQuickTexts, _indicesQuickTexts);
        final TableInfo _existingQuickTexts = TableInfo.read(_db, "quick_texts");
        if (!_infoQuickTexts.equals(_existingQuickTexts)) {
          return new RoomOpenHelper.ValidationResult(false, "quick_texts(com.garmin.explore.database.inreach.messages.tables.QuickTextEntity).\n"
                  + " Expected:\n" + _infoQuickTexts + "\n"
                  + " Found:\n" + _existingQuickTexts);
        }
        // presets is checked against seven columns; recipients is the only nullable one.
        final HashMap<String, TableInfo.Column> _columnsPresets = new HashMap<String, TableInfo.Column>(7);
        _columnsPresets.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPresets.put("recipients", new TableInfo.Column("recipients", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPresets.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPresets.put("facebook", new TableInfo.Column("facebook", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPresets.put("twitter", new TableInfo.Column("twitter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPresets.put("mapShare", new TableInfo.Column("mapShare", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPresets.put("imei", new TableInfo.Column("imei", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPresets = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPresets = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPresets = new TableInfo("presets", _columnsPresets, _foreignKeysPresets, _indicesPresets);
        final TableInfo _existingPresets = TableInfo.read(_db, "presets");
        if (!_infoPresets.equals(_existingPresets)) {
          return new RoomOpenHelper.ValidationResult(false, "presets(com.garmin.explore.database.inreach.messages.tables.PresetMessageEntity).\n"
                  + " Expected:\n" + _infoPresets + "\n"
                  + " Found:\n" + _existingPresets);
        }
        // sync_history has unit_id as its single key column, at position 1.
        final HashMap<String, TableInfo.Column> _columnsSyncHistory = new HashMap<String, TableInfo.Column>(2);
        _columnsSyncHistory.put("unit_id", new TableInfo.Column("unit_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncHistory.put("message_sync_start", new TableInfo.Column("message_sync_start", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSyncHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSyncHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSyncHistory = new TableInfo("sync_history", _columnsSyncHistory, _foreignKeysSyncHistory, _indicesSyncHistory);
        final TableInfo _existingSyncHistory = TableInfo.read(_db, "sync_history");
        if (!_infoSyncHistory.equals(_existingSyncHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "sync_history(com.garmin.explore.database.inreach.messages.tables.InReachSyncHistoryEntity).\n"
                  + " Expected:\n" + _infoSyncHistory + "\n"
                  + " Found:\n" + _existingSyncHistory);
        }
        // thread has no foreign keys of its own; the only link between tables is declared on the
        // message side.
        final HashMap<String, TableInfo.Column> _columnsThread = new HashMap<String, TableInfo.Column>(7);
        _columnsThread.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThread.put("deviceUnitId", new TableInfo.Column("deviceUnitId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThread.put("addresses", new TableInfo.Column("addresses", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThread.put("isEmergency", new TableInfo.Column("isEmergency", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThread.put("presetId", new TableInfo.Column("presetId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThread.put("specialAddresses", new TableInfo.Column("specialAddresses", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThread.put("unresolvedAddresses", new TableInfo.Column("unresolvedAddresses", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysThread = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesThread = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoThread = new TableInfo("thread", _columnsThread, _foreignKeysThread, _indicesThread);
        final TableInfo _existingThread = TableInfo.read(_db, "thread");
        if (!_infoThread.equals(_existingThread)) {
          return new RoomOpenHelper.ValidationResult(false, "thread(com.garmin.explore.database.inreach.messages.tables.ThreadEntity).\n"
                  + " Expected:\n" + _infoThread + "\n"
                  + " Found:\n" + _existingThread);
        }
        // special_addresses is keyed by imei alone, with a nullable value column.
        final HashMap<String, TableInfo.Column> _columnsSpecialAddresses = new HashMap<String, TableInfo.Column>(2);
        _columnsSpecialAddresses.put("imei", new TableInfo.Column("imei", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpecialAddresses.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSpecialAddresses = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSpecialAddresses = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSpecialAddresses = new TableInfo("special_addresses", _columnsSpecialAddresses, _foreignKeysSpecialAddresses, _indicesSpecialAddresses);
        final TableInfo _existingSpecialAddresses = TableInfo.read(_db, "special_addresses");
        if (!_infoSpecialAddresses.equals(_existingSpecialAddresses)) {
          return new RoomOpenHelper.ValidationResult(false, "special_addresses(com.garmin.explore.database.inreach.messages.tables.SpecialAddressesEntity).\n"
                  + " Expected:\n" + _infoSpecialAddresses + "\n"
                  + " Found:\n" + _existingSpecialAddresses);
        }
        final HashMap<String, TableInfo.Column> _columnsWebSyncV1ImeiHistory = new HashMap<String, TableInfo.Column>(4);
        _columnsWebSyncV1ImeiHistory.put("imei", new TableInfo.Column("imei", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // component has key position 2 after imei at 1, matching PRIMARY KEY(`imei`, `component`).
        // Declaring the key in the other order would be a different key and would fail this check.
        _columnsWebSyncV1ImeiHistory.put("component", new TableInfo.Column("component", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebSyncV1ImeiHistory.put("modified_time", new TableInfo.Column("modified_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebSyncV1ImeiHistory.put("received_time", new TableInfo.Column("received_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWebSyncV1ImeiHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWebSyncV1ImeiHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWebSyncV1ImeiHistory = new TableInfo("web_sync_v1_imei_history", _columnsWebSyncV1ImeiHistory, _foreignKeysWebSyncV1ImeiHistory, _indicesWebSyncV1ImeiHistory);
        final TableInfo _existingWebSyncV1ImeiHistory = TableInfo.read(_db, "web_sync_v1_imei_history");
        if (!_infoWebSyncV1ImeiHistory.equals(_existingWebSyncV1ImeiHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "web_sync_v1_imei_history(com.garmin.explore.database.inreach.messages.tables.WebSyncV1ImeiHistoryEntity).\n"
                  + " Expected:\n" + _infoWebSyncV1ImeiHistory + "\n"
                  + " Found:\n" + _existingWebSyncV1ImeiHistory);
        }
        // The 20 columns include an edit date, a derived flag and a transaction id for each of
        // four parts (name, phone, email, inReach); all twelve of these are not null.
        final HashMap<String, TableInfo.Column> _columnsInReachContacts = new HashMap<String, TableInfo.Column>(20);
        _columnsInReachContacts.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInReachContacts.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInReachContacts.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInReachContacts.put("inReach", new TableInfo.Column("inReach", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInReachContacts.put("isEditable", new TableInfo.Column("isEditable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInReachContacts.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInReachContacts.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInReachContacts.put("organization", new TableInfo.Column("organization", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInReachContacts.put("namePartEditDate", new TableInfo.Column("namePartEditDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInReachContacts.put("namePartDerived", new TableInfo.Column("namePartDerived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInReachContacts.put("namePartTransactionId", new TableInfo.Column("namePartTransactionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInReachContacts.put("phonePartEditDate", new TableInfo.Column("phonePartEditDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInReachContacts.put("phonePartDerived", new TableInfo.Column("phonePartDerived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInReachContacts.put("phonePartTransactionId", new TableInfo.Column("phonePartTransactionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInReachContacts.put("emailPartEditDate", new TableInfo.Column("emailPartEditDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInReachContacts.put("emailPartDerived", new TableInfo.Column("emailPartDerived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInReachContacts.put("emailPartTransactionId", new TableInfo.Column("emailPartTransactionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInReachContacts.put("inReachPartEditDate", new TableInfo.Column("inReachPartEditDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInReachContacts.put("inReachPartDerived", new TableInfo.Column("inReachPartDerived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInReachContacts.put("inReachPartTransactionId", new TableInfo.Column("inReachPartTransactionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInReachContacts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInReachContacts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInReachContacts = new TableInfo("inReach_contacts", _columnsInReachContacts, _foreignKeysInReachContacts, _indicesInReachContacts);
        final TableInfo _existingInReachContacts = TableInfo.read(_db, "inReach_contacts");
        if (!_infoInReachContacts.equals(_existingInReachContacts)) {
          return new RoomOpenHelper.ValidationResult(false, "inReach_contacts(com.garmin.explore.database.inreach.messages.tables.InreachContactEntity).\n"
                  + " Expected:\n" + _infoInReachContacts + "\n"
                  + " Found:\n" + _existingInReachContacts);
        }
        final HashMap<String, TableInfo.Column> _columnsDeleted = new HashMap<String, TableInfo.Column>(3);
        // uuid is listed first but has key position 2, while objectType has 1. This is because
        // positions follow PRIMARY KEY(`objectType`, `uuid`), not the order in which the columns
        // are declared.
        _columnsDeleted.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeleted.put("transactionId", new TableInfo.Column("transactionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeleted.put("objectType", new TableInfo.Column("objectType", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeleted = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeleted = new HashSet<TableInfo.Index>(1);
        // The column list and the order list pair up by position: objectType ASC, then uuid ASC.
        _indicesDeleted.add(new TableInfo.Index("index_deleted_objectType_uuid", true, Arrays.asList("objectType", "uuid"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoDeleted = new TableInfo("deleted", _columnsDeleted, _foreignKeysDeleted, _indicesDeleted);
        final TableInfo _existingDeleted = TableInfo.read(_db, "deleted");
        if (!_infoDeleted.equals(_existingDeleted)) {
          return new RoomOpenHelper.ValidationResult(false, "deleted(com.garmin.explore.database.inreach.messages.tables.DeleteEntity).\n"
                  + " Expected:\n" + _infoDeleted + "\n"
                  + " Found:\n" + _existingDeleted);
        }
        // inReach_transaction is keyed by its integer key, and every row must also carry a value
        // and a non-null hash.
        final HashMap<String, TableInfo.Column> _columnsInReachTransaction = new HashMap<String, TableInfo.Column>(3);
        _columnsInReachTransaction.put("key", new TableInfo.Column("key", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInReachTransaction.put("value", new TableInfo.Column("value", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInReachTransaction.put("hash", new TableInfo.Column("hash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInReachTransaction = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInReachTransaction = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInReachTransaction = new TableInfo("inReach_transaction", _columnsInReachTransaction, _foreignKeysInReachTransaction, _indicesInReachTransaction);
        final TableInfo _existingInReachTransaction = TableInfo.read(_db, "inReach_transaction");
        if (!_infoInReachTransaction.equals(_existingInReachTransaction)) {
          return new RoomOpenHelper.ValidationResult(false, "inReach_transaction(com.garmin.explore.database.inreach.messages.tables.InReachTransactionEntity).\n"
                  + " Expected:\n" + _infoInReachTransaction + "\n"
                  + " Found:\n" + _existingInReachTransaction);
        }
        // capability has five not-null integer columns including the unitId key, plus three
        // nullable size limits.
        final HashMap<String, TableInfo.Column> _columnsCapability = new HashMap<String, TableInfo.Column>(8);
        _columnsCapability.put("unitId", new TableInfo.Column("unitId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCapability.put("inReachCapabilities", new TableInfo.Column("inReachCapabilities", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCapability.put("messagingCapabilities", new TableInfo.Column("messagingCapabilities", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCapability.put("addressCapabilities", new TableInfo.Column("addressCapabilities", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCapability.put("specialAddressCapabilities", new TableInfo.Column("specialAddressCapabilities", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCapability.put("maxCasualMessageSize", new TableInfo.Column("maxCasualMessageSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCapability.put("maxEmergencyMessageSize", new TableInfo.Column("maxEmergencyMessageSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCapability.put("maxBinaryMessageSize", new TableInfo.Column("maxBinaryMessageSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCapability = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCapability = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCapability = new TableInfo("capability", _columnsCapability, _foreignKeysCapability, _indicesCapability);
        final TableInfo _existingCapability = TableInfo.read(_db, "capability");
        if (!_infoCapability.equals(_existingCapability)) {
          return new RoomOpenHelper.ValidationResult(false, "capability(com.garmin.explore.database.inreach.messages.tables.DbCapabilityImpl).\n"
                  + " Expected:\n" + _infoCapability + "\n"
                  + " Found:\n" + _existingCapability);
        }
        // Reached only when all twelve tables match; no message is needed because nothing failed.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f5dd59d47409f7c760cd9616db5e6917", "98949f012cc42507e7fd6cff3017b51b");
    // The configuration carries the application context, the file name and the callback built
    // above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the database configuration chooses the concrete SQLite implementation. The
    // returned helper is kept by Room, and opening it later triggers the delegate callbacks.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists all twelve tables so that observers of any of them are notified after writes. A table
   * left out here would change silently as far as observers are concerned.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema defines no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "contact","message","quick_texts","presets","sync_history","thread","special_addresses","web_sync_v1_imei_history","inReach_contacts","deleted","inReach_transaction","capability");
  }

  /**
   * Deletes every row while keeping the tables and room_master_table.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the database was built to allow main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All twelve deletes share one transaction, so a failure partway leaves every table as it
      // was.
      super.beginTransaction();
      // Postpones foreign key checks until the transaction commits. No DELETE in this sequence can
      // then fail on a constraint midway, whatever order the tables are cleared in.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `contact`");
      _db.execSQL("DELETE FROM `message`");
      _db.execSQL("DELETE FROM `quick_texts`");
      _db.execSQL("DELETE FROM `presets`");
      _db.execSQL("DELETE FROM `sync_history`");
      _db.execSQL("DELETE FROM `thread`");
      _db.execSQL("DELETE FROM `special_addresses`");
      _db.execSQL("DELETE FROM `web_sync_v1_imei_history`");
      _db.execSQL("DELETE FROM `inReach_contacts`");
      _db.execSQL("DELETE FROM `deleted`");
      _db.execSQL("DELETE FROM `inReach_transaction`");
      _db.execSQL("DELETE FROM `capability`");
      // Without this mark, endTransaction rolls back and every row stays.
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a DELETE throws, so the connection never stays inside the transaction.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
      // transaction is still open. When it does run, it rebuilds the file and releases the pages
      // freed by the deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Maps each DAO interface to the type converter classes its implementation needs, taken from
   * each implementation's static getRequiredConverters. When the database is initialised, Room
   * checks that those converters were supplied.
   */
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MessagesDao.class, MessagesDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ContactsDao.ContactsOperations.class, ContactsDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PresetMessagesDaoImpl.PresetMessagesDao.class, PresetMessagesRoomDao.getRequiredConverters());
    _typeConvertersMap.put(PresetMessagesDaoImpl.QuickTextMessagesDao.class, QuickTextsRoomDao.getRequiredConverters());
    _typeConvertersMap.put(PresetMessagesDaoImpl.SpecialAddressesDao.class, SpecialAddressesRoomDao.getRequiredConverters());
    _typeConvertersMap.put(InReachMessageSyncHistoryDaoImpl.RoomSyncHistoryDao.class, InReachMessageSyncHistoryRoomDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(WebSyncHistoryDaoImpl.WebSyncHistoryDao.class, WebSyncHistoryRoomDao.getRequiredConverters());
    _typeConvertersMap.put(InReachTransactionDao.InReachTransactionRoomDao.class, InReachTransactionDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(InReachDeleteDao.RoomDeleteDao.class, InReachDeleteDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DbCapabilityDaoImpl.RoomCapabilityDao.class, CapabilityDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * The first null check skips locking once the DAO exists. The second check, inside
   * synchronized(this), stops two threads that both saw null from each creating an instance.
   */
  @Override
  public MessagesDao messagesDao() {
    if (_messagesDao != null) {
      return _messagesDao;
    } else {
      synchronized(this) {
        if(_messagesDao == null) {
          _messagesDao = new MessagesDaoImpl(this);
        }
        return _messagesDao;
      }
    }
  }

  /**
   * Same lazy, locked creation as messagesDao, producing a ContactsDaoImpl bound to this database.
   */
  @Override
  public ContactsDao.ContactsOperations contactsDao() {
    if (_contactsDao != null) {
      return _contactsDao;
    } else {
      synchronized(this) {
        if(_contactsDao == null) {
          _contactsDao = new ContactsDaoImpl(this);
        }
        return _contactsDao;
      }
    }
  }

  /**
   * No auto-migration specs are needed, so the set is empty.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * No automatic migrations are declared. Version changes therefore rely on migrations or
   * destructive fallback set in the configuration.
   */
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  /**
   * Creates a PresetMessagesRoomDao once and caches it in _presetMessagesDao.
   */
  @Override
  public PresetMessagesDaoImpl.PresetMessagesDao presetMessagesDao() {
    if (_presetMessagesDao != null) {
      return _presetMessagesDao;
    } else {
      synchronized(this) {
        if(_presetMessagesDao == null) {
          _presetMessagesDao = new PresetMessagesRoomDao(this);
        }
        return _presetMessagesDao;
      }
    }
  }

  /**
   * Creates a QuickTextsRoomDao once and caches it in _presetRecipientsDao.
   */
  @Override
  public PresetMessagesDaoImpl.QuickTextMessagesDao presetQuickTextDao() {
    if (_presetRecipientsDao != null) {
      return _presetRecipientsDao;
    } else {
      synchronized(this) {
        if(_presetRecipientsDao == null) {
          _presetRecipientsDao = new QuickTextsRoomDao(this);
        }
        return _presetRecipientsDao;
      }
    }
  }

  /**
   * Creates a SpecialAddressesRoomDao once and caches it in _presetSettingsDao. The lock is the
   * database itself, shared with the other accessors, so two threads creating different DAOs for
   * the first time briefly wait on each other.
   */
  @Override
  public PresetMessagesDaoImpl.SpecialAddressesDao presetSocialDao(
      ) {
    if (_presetSettingsDao != null) {
      return _presetSettingsDao;
    } else {
      synchronized(this) {
        if(_presetSettingsDao == null) {
          _presetSettingsDao = new SpecialAddressesRoomDao(this);
        }
        return _presetSettingsDao;
      }
    }
  }

  /**
   * Creates an InReachMessageSyncHistoryRoomDaoImpl once and caches it in _syncHistoryDao.
   */
  @Override
  public InReachMessageSyncHistoryDaoImpl.RoomSyncHistoryDao inReachMessageSyncHistoryDao() {
    if (_syncHistoryDao != null) {
      return _syncHistoryDao;
    } else {
      synchronized(this) {
        if(_syncHistoryDao == null) {
          _syncHistoryDao = new InReachMessageSyncHistoryRoomDaoImpl(this);
        }
        return _syncHistoryDao;
      }
    }
  }

  /**
   * Creates a WebSyncHistoryRoomDao once and caches it in _webSyncHistoryDao.
   */
  @Override
  public WebSyncHistoryDaoImpl.WebSyncHistoryDao webSyncHistoryDao() {
    if (_webSyncHistoryDao != null) {
      return _webSyncHistoryDao;
    } else {
      synchronized(this) {
        if(_webSyncHistoryDao == null) {
          _webSyncHistoryDao = new WebSyncHistoryRoomDao(this);
        }
        return _webSyncHistoryDao;
      }
    }
  }

  /**
   * Creates an InReachTransactionDaoImpl once and caches it in _transactionDao.
   */
  @Override
  public InReachTransactionDao.InReachTransactionRoomDao inReachTransactionDao() {
    if (_transactionDao != null) {
      return _transactionDao;
    } else {
      synchronized(this) {
        if(_transactionDao == null) {
          _transactionDao = new InReachTransactionDaoImpl(this);
        }
        return _transactionDao;
      }
    }
  }

  /**
   * Creates an InReachDeleteDaoImpl once and caches it in _deleteDao.
   */
  @Override
  public InReachDeleteDao.RoomDeleteDao inReachDeleteDao() {
    if (_deleteDao != null) {
      return _deleteDao;
    } else {
      synchronized(this) {
        if(_deleteDao == null) {
          _deleteDao = new InReachDeleteDaoImpl(this);
        }
        return _deleteDao;
      }
    }
  }

  /**
   * Creates a CapabilityDaoImpl once and caches it in _capabilityDao. Like every accessor here, it
   * hands back the same instance on later calls unless the field is reassigned.
   */
  @Override
  public DbCapabilityDaoImpl.RoomCapabilityDao dbCapabilityDao() {
    if (_capabilityDao != null) {
      return _capabilityDao;
    } else {
      synchronized(this) {
        if(_capabilityDao == null) {
          _capabilityDao = new CapabilityDaoImpl(this);
        }
        return _capabilityDao;
      }
    }
  }
}
