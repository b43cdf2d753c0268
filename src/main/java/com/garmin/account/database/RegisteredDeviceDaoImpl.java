/*
 * Stores and reads device records in two SQLite tables, registered_devices and explore_device,
 * using Room's runtime classes. Writes go through two insertion adapters and two shared DELETE
 * statements, all built in the constructor against one RoomDatabase, and each write runs in its
 * own transaction. Reads take a pooled RoomSQLiteQuery, bind arguments after turning them into
 * text or numbers, then copy each cursor row column by column into a new entity. The same queries
 * are offered as blocking calls, RxJava Single and Observable streams, and suspend functions
 * resumed through a Continuation. One PairingFlowConverter encodes pairingType on every write and
 * decodes it on every read.
 */
package com.garmin.account.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.convert.DateConversions;
import app.convert.ImeiConversions;
import app.convert.UnitIdConversions;
import app.convert.UuidConversions;

import app.device4.ExploreDeviceEntity;
import app.device4.RegisteredDeviceEntity;

import device.unit.Imei;
import device.unit.UnitId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * Implements RegisteredDeviceDao for the single RoomDatabase given to the constructor. Every
 * adapter, shared statement and query in the class works against that one database object, so
 * transactions opened by one method and writes made by another meet in the same connection
 * handling. Instances hold no mutable state of their own beyond the prepared-statement holders,
 * which manage their own acquire and release.
 */
@SuppressWarnings("unchecked")
public final class RegisteredDeviceDaoImpl implements RegisteredDeviceDao {
  /**
   * Database handle used to open and end transactions, to run every query through DBUtil.query,
   * and by RxRoom to watch table invalidations for the Observable methods. Blocking methods call
   * its assertNotSuspendingTransaction before they touch the database.
   */
  public final RoomDatabase __db;

  /**
   * Writes RegisteredDeviceEntity rows with INSERT OR REPLACE. When an entity conflicts with an
   * existing row on a unique or primary key, the old row is removed and the new one written,
   * instead of the insert failing. insertRegisteredDevices is the only method in this class that
   * uses it.
   */
  public final EntityInsertionAdapter<RegisteredDeviceEntity> __insertionAdapterOfRegisteredDeviceEntity;

  /**
   * One converter shared by both insertion adapters and by every reader that builds an entity.
   * toNumValueOrNull turns a PairingFlow into the integer stored in pairingType, and fromNumValue
   * turns that integer back. Because the same instance handles both directions for both tables, a
   * row written here is read back through the same mapping.
   */
  public final PairingFlowConverter converter = new PairingFlowConverter();

  /**
   * Writes ExploreDeviceEntity rows with INSERT OR ABORT. Unlike the registered-device adapter, a
   * conflict on a unique or primary key throws instead of replacing the stored row.
   * insertDeviceInfos is its only user, so rows that may already exist have to be removed first,
   * for example through deleteDeviceInfos.
   */
  public final EntityInsertionAdapter<ExploreDeviceEntity> __insertionAdapterOfExploreDeviceEntity;

  /**
   * Holds a reusable compiled DELETE for one customer's registered devices. acquire hands the
   * statement out and release hands it back, so deleteRegisteredDevices pairs the two in a finally
   * block to keep the shared statement from staying checked out after an exception.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteRegisteredByCustomer;

  /**
   * Holds a reusable compiled DELETE with no WHERE clause and no parameters. It clears
   * explore_device for every customer at once, not just for the current one.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteExploreDevices;

  /**
   * Builds the four write objects once. Each supplies only its SQL through createQuery and, for
   * the adapters, a binding routine. Nothing is sent to the database here; the statements are used
   * later when a write method acquires them.
   */
  public RegisteredDeviceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Insertion adapter for registered_devices. Room calls createQuery to get the INSERT text and
    // calls bind once for each entity in the list passed to insert, filling all 32 placeholders
    // before that row is executed.
    this.__insertionAdapterOfRegisteredDeviceEntity = new EntityInsertionAdapter<RegisteredDeviceEntity>(__db) {
      @Override
      public String createQuery() {
        // The 32 column names and 32 placeholders line up one to one, so bind index 1 is rowId and
        // index 32 is isExploreHandlingFirmwareUpdates. A new column needs a matching change to
        // this list, the placeholder count and every later bind index. nullif(?, 0) turns a rowId
        // of 0 into NULL, so SQLite assigns a fresh rowid, usually one above the largest in use. A
        // rowId of 5 is kept as 5 and, under OR REPLACE, overwrites any stored row 5.
        return "INSERT OR REPLACE INTO `registered_devices` (`rowId`,`customerId`,`productName`,`deviceId`,`unitId`,`serialNumber`,`firstFixDate`,`firstConnectDate`,`lastChangeDate`,`createdDate`,`partNumber`,`softwarePartNumber`,`packDate`,`stolen`,`recalled`,`nickname`,`imageLink`,`imageLinkFromConnect`,`supportsExplore`,`deviceCategories`,`isExploreExternalBetaDevice`,`isInReachCapable`,`inReachSubscriptionStatus`,`inReachIMEI`,`deviceFamily`,`commaDelimitedSoftwarePartNumbers`,`bluetoothClassicDevice`,`bluetoothLowEnergyDevice`,`commaDelimitedPairingOwners`,`pairingInstructions`,`pairingType`,`isExploreHandlingFirmwareUpdates`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies one entity into the statement. Each nullable reference value is checked first and
      // bound with bindNull when absent, because Android's statement binding rejects a null handed
      // to bindString. Primitive fields are bound directly, so their columns never receive NULL
      // from this adapter.
      @Override
      public void bind(SupportSQLiteStatement stmt, RegisteredDeviceEntity value) {
        // rowId is a primitive long, so it is always bound as a number. The value 0 acts as the
        // new-row marker that nullif in the SQL turns into NULL.
        stmt.bindLong(1, value.getRowId());
        final String _tmp;
        // The customer UUID is stored as text. Readers turn it back with stringToUuid, and every
        // customer filter in this class binds uuidToString of its argument, so a filter finds a
        // row only when both sides produce the identical string.
        _tmp = UuidConversions.INSTANCE.uuidToString(value.getCustomerId());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // Plain string columns follow one pattern: a null value becomes SQL NULL and any other
        // value is stored as given. Readers reverse this with an isNull check before getString.
        if (value.getProductName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProductName());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDeviceId());
        }
        final Long _tmp_1;
        // UnitId is stored as a number. getRegisteredDevice, observeRegisteredDevice,
        // fetchRegisteredDevice and observeRegisteredDeviceForCustomer convert their argument with
        // the same unitIdToLong before comparing, so a stored row is found only when both
        // conversions agree.
        _tmp_1 = UnitIdConversions.INSTANCE.unitIdToLong(value.getUnitId());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        if (value.getSerialNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSerialNumber());
        }
        final Long _tmp_2;
        // Dates are stored as numbers produced by dateToLong and rebuilt with longToDate on read.
        // A null result leaves the column NULL; readers then pass null into longToDate, so the
        // converter alone decides what a missing date becomes.
        _tmp_2 = DateConversions.INSTANCE.dateToLong(value.getFirstFixDate());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = DateConversions.INSTANCE.dateToLong(value.getFirstConnectDate());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_3);
        }
        final Long _tmp_4;
        _tmp_4 = DateConversions.INSTANCE.dateToLong(value.getLastChangeDate());
        if (_tmp_4 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_4);
        }
        final Long _tmp_5;
        _tmp_5 = DateConversions.INSTANCE.dateToLong(value.getCreatedDate());
        if (_tmp_5 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_5);
        }
        if (value.getPartNumber() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPartNumber());
        }
        if (value.getSoftwarePartNumber() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSoftwarePartNumber());
        }
        final Long _tmp_6;
        _tmp_6 = DateConversions.INSTANCE.dateToLong(value.getPackDate());
        if (_tmp_6 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_6);
        }
        final int _tmp_7;
        // Booleans are written as 1 for true and 0 for false. Readers test for any nonzero value,
        // so a row edited outside this class to hold 2 still reads back as true.
        _tmp_7 = value.getStolen() ? 1 : 0;
        stmt.bindLong(14, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.getRecalled() ? 1 : 0;
        stmt.bindLong(15, _tmp_8);
        if (value.getNickname() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getNickname());
        }
        if (value.getImageLink() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getImageLink());
        }
        if (value.getImageLinkFromConnect() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getImageLinkFromConnect());
        }
        final int _tmp_9;
        _tmp_9 = value.getSupportsExplore() ? 1 : 0;
        stmt.bindLong(19, _tmp_9);
        // deviceCategories is a nullable Integer. Null is stored as NULL rather than 0, and
        // readers restore null from NULL, so an absent value and a zero value remain distinct
        // after a round trip.
        if (value.getDeviceCategories() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getDeviceCategories());
        }
        final int _tmp_10;
        _tmp_10 = value.isExploreExternalBetaDevice() ? 1 : 0;
        stmt.bindLong(21, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.isInReachCapable() ? 1 : 0;
        stmt.bindLong(22, _tmp_11);
        // Subscription status is a primitive int bound unchanged. Its stored number drives the
        // filters elsewhere in this class: rows holding 1 are returned by getAllRegisteredDevices,
        // and rows holding 2 by observeCustomerDeviceList and getCustomerDevices.
        stmt.bindLong(23, value.getInReachSubscriptionStatus());
        final String _tmp_12;
        // The IMEI is stored as text. getRegisteredDeviceByImei binds imeiToString of its argument
        // against this column, so lookups depend on both conversions yielding the same string for
        // the same Imei.
        _tmp_12 = ImeiConversions.INSTANCE.imeiToString(value.getInReachImei());
        if (_tmp_12 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, _tmp_12);
        }
        if (value.getDeviceFamily() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getDeviceFamily());
        }
        // Each comma-delimited value is stored as one text value. Nothing in this class splits or
        // joins the parts; the string goes in and comes out whole.
        if (value.getCommaDelimitedSoftwarePartNumbers() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getCommaDelimitedSoftwarePartNumbers());
        }
        final int _tmp_13;
        _tmp_13 = value.getBluetoothClassicDevice() ? 1 : 0;
        stmt.bindLong(27, _tmp_13);
        final int _tmp_14;
        _tmp_14 = value.getBluetoothLowEnergyDevice() ? 1 : 0;
        stmt.bindLong(28, _tmp_14);
        if (value.getCommaDelimitedPairingOwners() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getCommaDelimitedPairingOwners());
        }
        // For registered devices pairingInstructions is nullable, so this column may hold NULL,
        // while the explore adapter binds a primitive int under the same column name and never
        // writes NULL there.
        if (value.getPairingInstructions() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.getPairingInstructions());
        }
        final Integer _tmp_15;
        // A null from toNumValueOrNull is stored as NULL in pairingType. Readers pass that null
        // back to fromNumValue, so whatever the converter does with null decides the entity's
        // pairing flow.
        _tmp_15 = RegisteredDeviceDaoImpl.this.converter.toNumValueOrNull(value.getPairingFlow());
        if (_tmp_15 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, _tmp_15);
        }
        // Index 32 is the last placeholder. It has to stay the final bind so the indexes remain in
        // step with the column list in createQuery.
        final int _tmp_16;
        _tmp_16 = value.isExploreHandlingFirmwareUpdates() ? 1 : 0;
        stmt.bindLong(32, _tmp_16);
      }
    };
    // Insertion adapter for explore_device. Its bind fills 13 placeholders in the order of the
    // column list in its createQuery.
    this.__insertionAdapterOfExploreDeviceEntity = new EntityInsertionAdapter<ExploreDeviceEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a key conflict throw. insertDeviceInfos runs the batch in one transaction
        // that is never marked successful when an exception escapes, so one duplicate rolls back
        // every row of that call. nullif(?, 0) gives rowId 0 the same new-row meaning as in
        // registered_devices.
        return "INSERT OR ABORT INTO `explore_device` (`rowId`,`customerId`,`deviceFamily`,`productDisplayName`,`imageUrl`,`commaDelimitedPartNumbers`,`commaDelimitedSoftwarePartNumbers`,`bluetoothClassicDevice`,`bluetoothLowEnergyDevice`,`commaDelimitedPairingOwners`,`pairingInstructions`,`pairingType`,`isExploreHandlingFirmwareUpdates`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExploreDeviceEntity value) {
        // A rowId of 0 asks SQLite for a new rowid. Any other value is inserted as given and,
        // under OR ABORT, throws if that rowid is already stored.
        stmt.bindLong(1, value.getRowId());
        final String _tmp;
        // customerId uses the same text form that observeDeviceInfos and getCustomerDeviceInfos
        // bind when they filter explore rows by customer.
        _tmp = UuidConversions.INSTANCE.uuidToString(value.getCustomerId());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getDeviceFamily() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDeviceFamily());
        }
        if (value.getProductDisplayName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getProductDisplayName());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImageUrl());
        }
        if (value.getCommaDelimitedPartNumbers() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCommaDelimitedPartNumbers());
        }
        if (value.getCommaDelimitedSoftwarePartNumbers() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCommaDelimitedSoftwarePartNumbers());
        }
        final int _tmp_1;
        _tmp_1 = value.getBluetoothClassicDevice() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getBluetoothLowEnergyDevice() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        if (value.getCommaDelimitedPairingOwners() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCommaDelimitedPairingOwners());
        }
        // Here pairingInstructions is a primitive int, so the column is never NULL for rows
        // written by this adapter. The explore readers match this by reading it with getInt and no
        // null check.
        stmt.bindLong(11, value.getPairingInstructions());
        final Integer _tmp_3;
        // Uses the same converter as the registered-device adapter, so both tables share one
        // numbering for pairingType.
        _tmp_3 = RegisteredDeviceDaoImpl.this.converter.toNumValueOrNull(value.getPairingFlow());
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_3);
        }
        final int _tmp_4;
        _tmp_4 = value.isExploreHandlingFirmwareUpdates() ? 1 : 0;
        // Index 13 is the last placeholder of the explore insert.
        stmt.bindLong(13, _tmp_4);
      }
    };
    // Deletes rows whose customerId text equals the bound value. If the UUID conversion yields
    // null, NULL is bound, and since customerId = NULL is never true in SQL, such a call deletes
    // nothing.
    this.__preparedStmtOfDeleteRegisteredByCustomer = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM registered_devices WHERE customerId = ?";
        return _query;
      }
    };
    // Deletes every explore_device row regardless of customer; there is nothing to bind.
    this.__preparedStmtOfDeleteExploreDevices = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM explore_device";
        return _query;
      }
    };
  }

  /**
   * Inserts the whole list in one transaction. If any entity fails to bind or insert,
   * setTransactionSuccessful is skipped and endTransaction rolls everything back, so either all
   * rows of the call are stored or none. An empty list opens and commits a transaction that
   * changes nothing.
   */
  @Override
  public void insertRegisteredDevices(final List<RegisteredDeviceEntity> devices) {
    // Room check, made before the transaction opens, that this blocking write is not being run
    // inside a suspending transaction, so misuse fails before any work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRegisteredDeviceEntity.insert(devices);
      // Marks the transaction for commit only after insert returned normally; endTransaction in
      // the finally block then commits, or rolls back when this line was never reached.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every registered device of one customer. The shared statement is acquired, bound, run
   * inside a transaction and released in the finally block after endTransaction, so it goes back
   * to the holder even when the delete throws.
   */
  @Override
  public void deleteRegisteredDevices(final UUID customerId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the prebuilt DELETE; the release at the end of the finally block returns
    // it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRegisteredByCustomer.acquire();
    final String _tmp;
    // Same text conversion used when rows are written, so the SQL comparison matches stored
    // customerId values exactly.
    _tmp = UuidConversions.INSTANCE.uuidToString(customerId);
    if (_tmp == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, _tmp);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of deleted rows, which is discarded here. A
      // customer with no rows simply produces a transaction that commits nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is handed back only after endTransaction has run, whether the delete
      // committed or rolled back.
      __preparedStmtOfDeleteRegisteredByCustomer.release(_stmt);
    }
  }

  /**
   * Inserts explore rows in one transaction. Because the adapter uses OR ABORT, resending a rowId
   * that is already stored throws and undoes every row of this call, not only the duplicate.
   */
  @Override
  public void insertDeviceInfos(final List<ExploreDeviceEntity> devices) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and runs each entity in list order; the first conflicting entity stops the loop by
      // throwing.
      __insertionAdapterOfExploreDeviceEntity.insert(devices);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Clears explore_device for all customers in its own transaction, acquiring and releasing the
   * shared statement the same way deleteRegisteredDevices does.
   */
  @Override
  public void deleteDeviceInfos() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExploreDevices.acquire();
    __db.beginTransaction();
    try {
      // Runs the parameterless DELETE; the count of removed rows is ignored.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteExploreDevices.release(_stmt);
    }
  }

  /**
   * Blocking read of every explore_device row for every customer. It runs on the calling thread
   * after the suspending-transaction check and returns an empty list, never null, when the table
   * holds no rows.
   */
  @Override
  public List<ExploreDeviceEntity> getAllDeviceInfos() {
    final String _sql = "SELECT * FROM explore_device";
    // Takes a statement from Room's query pool; the 0 declares that the SQL has no arguments. The
    // finally block releases it back to the pool, so it must not be used after this method
    // returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // DBUtil.query runs the statement with no cancellation signal; false asks for the cursor as
    // returned instead of a copied one.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, not position, so the table's column order does not matter.
      // A missing column makes getColumnIndexOrThrow throw, which ends the read with an exception
      // rather than a partly built list.
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
      final int _cursorIndexOfDeviceFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceFamily");
      final int _cursorIndexOfProductDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "productDisplayName");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfCommaDelimitedPartNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedPartNumbers");
      final int _cursorIndexOfCommaDelimitedSoftwarePartNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedSoftwarePartNumbers");
      final int _cursorIndexOfBluetoothClassicDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothClassicDevice");
      final int _cursorIndexOfBluetoothLowEnergyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothLowEnergyDevice");
      final int _cursorIndexOfCommaDelimitedPairingOwners = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedPairingOwners");
      final int _cursorIndexOfPairingInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingInstructions");
      final int _cursorIndexOfPairingType = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingType");
      final int _cursorIndexOfIsExploreHandlingFirmwareUpdates = CursorUtil.getColumnIndexOrThrow(_cursor, "isExploreHandlingFirmwareUpdates");
      // Presized to the row count so appending each entity does not regrow the backing array.
      final List<ExploreDeviceEntity> _result = new ArrayList<ExploreDeviceEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ExploreDeviceEntity _item;
        final long _tmpRowId;
        // rowId is read as a primitive long, matching the long the adapters bind.
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        final UUID _tmpCustomerId;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCustomerId)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCustomerId);
        }
        // customerId is read as text, with NULL kept as null, and handed to stringToUuid, the
        // reverse of the uuidToString used on write.
        _tmpCustomerId = UuidConversions.INSTANCE.stringToUuid(_tmp);
        final String _tmpDeviceFamily;
        if (_cursor.isNull(_cursorIndexOfDeviceFamily)) {
          _tmpDeviceFamily = null;
        } else {
          _tmpDeviceFamily = _cursor.getString(_cursorIndexOfDeviceFamily);
        }
        final String _tmpProductDisplayName;
        if (_cursor.isNull(_cursorIndexOfProductDisplayName)) {
          _tmpProductDisplayName = null;
        } else {
          _tmpProductDisplayName = _cursor.getString(_cursorIndexOfProductDisplayName);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final String _tmpCommaDelimitedPartNumbers;
        if (_cursor.isNull(_cursorIndexOfCommaDelimitedPartNumbers)) {
          _tmpCommaDelimitedPartNumbers = null;
        } else {
          _tmpCommaDelimitedPartNumbers = _cursor.getString(_cursorIndexOfCommaDelimitedPartNumbers);
        }
        final String _tmpCommaDelimitedSoftwarePartNumbers;
        if (_cursor.isNull(_cursorIndexOfCommaDelimitedSoftwarePartNumbers)) {
          _tmpCommaDelimitedSoftwarePartNumbers = null;
        } else {
          _tmpCommaDelimitedSoftwarePartNumbers = _cursor.getString(_cursorIndexOfCommaDelimitedSoftwarePartNumbers);
        }
        final boolean _tmpBluetoothClassicDevice;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfBluetoothClassicDevice);
        // A stored 1 gives true and 0 gives false; any other nonzero number also gives true.
        _tmpBluetoothClassicDevice = _tmp_1 != 0;
        final boolean _tmpBluetoothLowEnergyDevice;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfBluetoothLowEnergyDevice);
        _tmpBluetoothLowEnergyDevice = _tmp_2 != 0;
        final String _tmpCommaDelimitedPairingOwners;
        if (_cursor.isNull(_cursorIndexOfCommaDelimitedPairingOwners)) {
          _tmpCommaDelimitedPairingOwners = null;
        } else {
          _tmpCommaDelimitedPairingOwners = _cursor.getString(_cursorIndexOfCommaDelimitedPairingOwners);
        }
        final int _tmpPairingInstructions;
        // Read with getInt and no NULL check, matching the explore adapter, which always binds
        // this column as a primitive int.
        _tmpPairingInstructions = _cursor.getInt(_cursorIndexOfPairingInstructions);
        final Integer _tmp_3;
        // pairingType NULL is passed on as a null Integer, not 0, so fromNumValue can tell a
        // missing code from a zero code.
        if (_cursor.isNull(_cursorIndexOfPairingType)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfPairingType);
        }
        final PairingFlow _tmpPairingFlow;
        _tmpPairingFlow = this.converter.fromNumValue(_tmp_3);
        final boolean _tmpIsExploreHandlingFirmwareUpdates;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsExploreHandlingFirmwareUpdates);
        _tmpIsExploreHandlingFirmwareUpdates = _tmp_4 != 0;
        // Arguments follow the entity constructor's parameter order, which is also the insert
        // column order. Swapping two fields of the same type here would still compile but exchange
        // their values.
        _item = new ExploreDeviceEntity(_tmpRowId,_tmpCustomerId,_tmpDeviceFamily,_tmpProductDisplayName,_tmpImageUrl,_tmpCommaDelimitedPartNumbers,_tmpCommaDelimitedSoftwarePartNumbers,_tmpBluetoothClassicDevice,_tmpBluetoothLowEnergyDevice,_tmpCommaDelimitedPairingOwners,_tmpPairingInstructions,_tmpPairingFlow,_tmpIsExploreHandlingFirmwareUpdates);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled statement happens even when mapping throws
      // part way through a row.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking lookup of one registered device by unit id. LIMIT 1 without ORDER BY means that if
   * several rows share a unit id, SQLite returns one of them with no defined choice; no match
   * yields null.
   */
  @Override
  public RegisteredDeviceEntity getRegisteredDevice(final UnitId unitId) {
    final String _sql = "SELECT * FROM registered_devices WHERE unitId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final Long _tmp;
    // The UnitId is converted to the same number form used on insert. A null conversion binds
    // NULL, which matches no row, so the method then returns null.
    _tmp = UnitIdConversions.INSTANCE.unitIdToLong(unitId);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, _tmp);
    }
    // The guard runs after binding but before the query, so a call from inside a suspending
    // transaction fails before it touches the database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
      final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
      final int _cursorIndexOfFirstFixDate = CursorUtil.getColumnIndexOrThrow(_cursor, "firstFixDate");
      final int _cursorIndexOfFirstConnectDate = CursorUtil.getColumnIndexOrThrow(_cursor, "firstConnectDate");
      final int _cursorIndexOfLastChangeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangeDate");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfPartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "partNumber");
      final int _cursorIndexOfSoftwarePartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "softwarePartNumber");
      final int _cursorIndexOfPackDate = CursorUtil.getColumnIndexOrThrow(_cursor, "packDate");
      final int _cursorIndexOfStolen = CursorUtil.getColumnIndexOrThrow(_cursor, "stolen");
      final int _cursorIndexOfRecalled = CursorUtil.getColumnIndexOrThrow(_cursor, "recalled");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLink");
      final int _cursorIndexOfImageLinkFromConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLinkFromConnect");
      final int _cursorIndexOfSupportsExplore = CursorUtil.getColumnIndexOrThrow(_cursor, "supportsExplore");
      final int _cursorIndexOfDeviceCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceCategories");
      final int _cursorIndexOfIsExploreExternalBetaDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "isExploreExternalBetaDevice");
      final int _cursorIndexOfIsInReachCapable = CursorUtil.getColumnIndexOrThrow(_cursor, "isInReachCapable");
      final int _cursorIndexOfInReachSubscriptionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachSubscriptionStatus");
      final int _cursorIndexOfInReachImei = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachIMEI");
      final int _cursorIndexOfDeviceFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceFamily");
      final int _cursorIndexOfCommaDelimitedSoftwarePartNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedSoftwarePartNumbers");
      final int _cursorIndexOfBluetoothClassicDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothClassicDevice");
      final int _cursorIndexOfBluetoothLowEnergyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothLowEnergyDevice");
      final int _cursorIndexOfCommaDelimitedPairingOwners = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedPairingOwners");
      final int _cursorIndexOfPairingInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingInstructions");
      final int _cursorIndexOfPairingType = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingType");
      final int _cursorIndexOfIsExploreHandlingFirmwareUpdates = CursorUtil.getColumnIndexOrThrow(_cursor, "isExploreHandlingFirmwareUpdates");
      // Either the matched entity or null; the branch below decides which.
      final RegisteredDeviceEntity _result;
      // moveToFirst returns false on an empty cursor, which sends control to the null branch. With
      // LIMIT 1 there is at most one row to read.
      if (_cursor.moveToFirst()) {
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        final UUID _tmpCustomerId;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCustomerId)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCustomerId);
        }
        // Converts the stored customer text back into a UUID; a NULL column gives stringToUuid a
        // null argument.
        _tmpCustomerId = UuidConversions.INSTANCE.stringToUuid(_tmp_1);
        final String _tmpProductName;
        if (_cursor.isNull(_cursorIndexOfProductName)) {
          _tmpProductName = null;
        } else {
          _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
        }
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        final UnitId _tmpUnitId;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUnitId)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfUnitId);
        }
        // A NULL unitId reaches longToUnitId as null rather than 0, so the converter decides what
        // a missing unit id becomes.
        _tmpUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_2);
        final String _tmpSerialNumber;
        if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
          _tmpSerialNumber = null;
        } else {
          _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
        }
        final Date _tmpFirstFixDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfFirstFixDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfFirstFixDate);
        }
        // Each of the five date columns is read as a nullable Long and rebuilt with longToDate,
        // mirroring dateToLong in the adapter.
        _tmpFirstFixDate = DateConversions.INSTANCE.longToDate(_tmp_3);
        final Date _tmpFirstConnectDate;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfFirstConnectDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfFirstConnectDate);
        }
        _tmpFirstConnectDate = DateConversions.INSTANCE.longToDate(_tmp_4);
        final Date _tmpLastChangeDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLastChangeDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfLastChangeDate);
        }
        _tmpLastChangeDate = DateConversions.INSTANCE.longToDate(_tmp_5);
        final Date _tmpCreatedDate;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = DateConversions.INSTANCE.longToDate(_tmp_6);
        final String _tmpPartNumber;
        if (_cursor.isNull(_cursorIndexOfPartNumber)) {
          _tmpPartNumber = null;
        } else {
          _tmpPartNumber = _cursor.getString(_cursorIndexOfPartNumber);
        }
        final String _tmpSoftwarePartNumber;
        if (_cursor.isNull(_cursorIndexOfSoftwarePartNumber)) {
          _tmpSoftwarePartNumber = null;
        } else {
          _tmpSoftwarePartNumber = _cursor.getString(_cursorIndexOfSoftwarePartNumber);
        }
        final Date _tmpPackDate;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfPackDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfPackDate);
        }
        _tmpPackDate = DateConversions.INSTANCE.longToDate(_tmp_7);
        final boolean _tmpStolen;
        final int _tmp_8;
        // Flags such as stolen and recalled come back true for any nonzero stored value.
        _tmp_8 = _cursor.getInt(_cursorIndexOfStolen);
        _tmpStolen = _tmp_8 != 0;
        final boolean _tmpRecalled;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfRecalled);
        _tmpRecalled = _tmp_9 != 0;
        final String _tmpNickname;
        if (_cursor.isNull(_cursorIndexOfNickname)) {
          _tmpNickname = null;
        } else {
          _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        }
        final String _tmpImageLink;
        if (_cursor.isNull(_cursorIndexOfImageLink)) {
          _tmpImageLink = null;
        } else {
          _tmpImageLink = _cursor.getString(_cursorIndexOfImageLink);
        }
        final String _tmpImageLinkFromConnect;
        if (_cursor.isNull(_cursorIndexOfImageLinkFromConnect)) {
          _tmpImageLinkFromConnect = null;
        } else {
          _tmpImageLinkFromConnect = _cursor.getString(_cursorIndexOfImageLinkFromConnect);
        }
        final boolean _tmpSupportsExplore;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfSupportsExplore);
        _tmpSupportsExplore = _tmp_10 != 0;
        // Read into an Integer rather than an int, so a NULL column stays null instead of turning
        // into 0.
        final Integer _tmpDeviceCategories;
        if (_cursor.isNull(_cursorIndexOfDeviceCategories)) {
          _tmpDeviceCategories = null;
        } else {
          _tmpDeviceCategories = _cursor.getInt(_cursorIndexOfDeviceCategories);
        }
        final boolean _tmpIsExploreExternalBetaDevice;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsExploreExternalBetaDevice);
        _tmpIsExploreExternalBetaDevice = _tmp_11 != 0;
        final boolean _tmpIsInReachCapable;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfIsInReachCapable);
        _tmpIsInReachCapable = _tmp_12 != 0;
        final int _tmpInReachSubscriptionStatus;
        // Read as a primitive int; this is the column that the status filters in the list queries
        // compare against.
        _tmpInReachSubscriptionStatus = _cursor.getInt(_cursorIndexOfInReachSubscriptionStatus);
        final Imei _tmpInReachImei;
        final String _tmp_13;
        if (_cursor.isNull(_cursorIndexOfInReachImei)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getString(_cursorIndexOfInReachImei);
        }
        // Stored IMEI text, or null when the column is NULL, is rebuilt through stringToImei.
        _tmpInReachImei = ImeiConversions.INSTANCE.stringToImei(_tmp_13);
        final String _tmpDeviceFamily;
        if (_cursor.isNull(_cursorIndexOfDeviceFamily)) {
          _tmpDeviceFamily = null;
        } else {
          _tmpDeviceFamily = _cursor.getString(_cursorIndexOfDeviceFamily);
        }
        final String _tmpCommaDelimitedSoftwarePartNumbers;
        if (_cursor.isNull(_cursorIndexOfCommaDelimitedSoftwarePartNumbers)) {
          _tmpCommaDelimitedSoftwarePartNumbers = null;
        } else {
          _tmpCommaDelimitedSoftwarePartNumbers = _cursor.getString(_cursorIndexOfCommaDelimitedSoftwarePartNumbers);
        }
        final boolean _tmpBluetoothClassicDevice;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfBluetoothClassicDevice);
        _tmpBluetoothClassicDevice = _tmp_14 != 0;
        final boolean _tmpBluetoothLowEnergyDevice;
        final int _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfBluetoothLowEnergyDevice);
        _tmpBluetoothLowEnergyDevice = _tmp_15 != 0;
        final String _tmpCommaDelimitedPairingOwners;
        if (_cursor.isNull(_cursorIndexOfCommaDelimitedPairingOwners)) {
          _tmpCommaDelimitedPairingOwners = null;
        } else {
          _tmpCommaDelimitedPairingOwners = _cursor.getString(_cursorIndexOfCommaDelimitedPairingOwners);
        }
        // For registered devices pairingInstructions is an Integer, so NULL survives as null; the
        // explore readers instead read a primitive int.
        final Integer _tmpPairingInstructions;
        if (_cursor.isNull(_cursorIndexOfPairingInstructions)) {
          _tmpPairingInstructions = null;
        } else {
          _tmpPairingInstructions = _cursor.getInt(_cursorIndexOfPairingInstructions);
        }
        final Integer _tmp_16;
        if (_cursor.isNull(_cursorIndexOfPairingType)) {
          _tmp_16 = null;
        } else {
          _tmp_16 = _cursor.getInt(_cursorIndexOfPairingType);
        }
        final PairingFlow _tmpPairingFlow;
        // Decodes pairingType with the shared converter, the reverse of toNumValueOrNull in the
        // adapter.
        _tmpPairingFlow = this.converter.fromNumValue(_tmp_16);
        final boolean _tmpIsExploreHandlingFirmwareUpdates;
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfIsExploreHandlingFirmwareUpdates);
        _tmpIsExploreHandlingFirmwareUpdates = _tmp_17 != 0;
        // Argument order must match RegisteredDeviceEntity's constructor, which follows the same
        // 32-column order as the insert.
        _result = new RegisteredDeviceEntity(_tmpRowId,_tmpCustomerId,_tmpProductName,_tmpDeviceId,_tmpUnitId,_tmpSerialNumber,_tmpFirstFixDate,_tmpFirstConnectDate,_tmpLastChangeDate,_tmpCreatedDate,_tmpPartNumber,_tmpSoftwarePartNumber,_tmpPackDate,_tmpStolen,_tmpRecalled,_tmpNickname,_tmpImageLink,_tmpImageLinkFromConnect,_tmpSupportsExplore,_tmpDeviceCategories,_tmpIsExploreExternalBetaDevice,_tmpIsInReachCapable,_tmpInReachSubscriptionStatus,_tmpInReachImei,_tmpDeviceFamily,_tmpCommaDelimitedSoftwarePartNumbers,_tmpBluetoothClassicDevice,_tmpBluetoothLowEnergyDevice,_tmpCommaDelimitedPairingOwners,_tmpPairingInstructions,_tmpPairingFlow,_tmpIsExploreHandlingFirmwareUpdates);
      } else {
        // No row for this unit id, so callers receive null rather than an exception.
        _result = null;
      }
      return _result;
    } finally {
      // Runs even when a column lookup or conversion throws, so the cursor is closed and the
      // pooled statement returned in every case.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Despite its name this returns an RxJava Single: each subscription runs the query once and
   * emits one list, without following later table changes. LIMIT 1 caps the list at one entity,
   * and it is empty when nothing matches. The unit id is bound when this method is called, not
   * when subscribed.
   */
  @Override
  public Single<List<RegisteredDeviceEntity>> observeRegisteredDevice(final UnitId unitId) {
    final String _sql = "SELECT * FROM registered_devices WHERE unitId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final Long _tmp;
    // Converted with unitIdToLong like the insert; a null conversion binds NULL and the Single
    // then emits an empty list.
    _tmp = UnitIdConversions.INSTANCE.unitIdToLong(unitId);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, _tmp);
    }
    // createSingle runs the callable when subscribed. The bound statement is kept for later
    // subscriptions, so it is released in finalize rather than after the first run.
    return RxRoom.createSingle(new Callable<List<RegisteredDeviceEntity>>() {
      @Override
      public List<RegisteredDeviceEntity> call() {
        // No suspending-transaction check is made here, because the callable runs when a
        // subscriber triggers it, not during this method.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved again on every run, since each subscription gets a fresh
          // cursor.
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
          final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
          final int _cursorIndexOfFirstFixDate = CursorUtil.getColumnIndexOrThrow(_cursor, "firstFixDate");
          final int _cursorIndexOfFirstConnectDate = CursorUtil.getColumnIndexOrThrow(_cursor, "firstConnectDate");
          final int _cursorIndexOfLastChangeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangeDate");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfPartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "partNumber");
          final int _cursorIndexOfSoftwarePartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "softwarePartNumber");
          final int _cursorIndexOfPackDate = CursorUtil.getColumnIndexOrThrow(_cursor, "packDate");
          final int _cursorIndexOfStolen = CursorUtil.getColumnIndexOrThrow(_cursor, "stolen");
          final int _cursorIndexOfRecalled = CursorUtil.getColumnIndexOrThrow(_cursor, "recalled");
          final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLink");
          final int _cursorIndexOfImageLinkFromConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLinkFromConnect");
          final int _cursorIndexOfSupportsExplore = CursorUtil.getColumnIndexOrThrow(_cursor, "supportsExplore");
          final int _cursorIndexOfDeviceCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceCategories");
          final int _cursorIndexOfIsExploreExternalBetaDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "isExploreExternalBetaDevice");
          final int _cursorIndexOfIsInReachCapable = CursorUtil.getColumnIndexOrThrow(_cursor, "isInReachCapable");
          final int _cursorIndexOfInReachSubscriptionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachSubscriptionStatus");
          final int _cursorIndexOfInReachImei = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachIMEI");
          final int _cursorIndexOfDeviceFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceFamily");
          final int _cursorIndexOfCommaDelimitedSoftwarePartNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedSoftwarePartNumbers");
          final int _cursorIndexOfBluetoothClassicDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothClassicDevice");
          final int _cursorIndexOfBluetoothLowEnergyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothLowEnergyDevice");
          final int _cursorIndexOfCommaDelimitedPairingOwners = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedPairingOwners");
          final int _cursorIndexOfPairingInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingInstructions");
          final int _cursorIndexOfPairingType = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingType");
          final int _cursorIndexOfIsExploreHandlingFirmwareUpdates = CursorUtil.getColumnIndexOrThrow(_cursor, "isExploreHandlingFirmwareUpdates");
          // An ArrayList even though LIMIT 1 allows at most one element; an empty list means no
          // match.
          final List<RegisteredDeviceEntity> _result = new ArrayList<RegisteredDeviceEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RegisteredDeviceEntity _item;
            final long _tmpRowId;
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
            final UUID _tmpCustomerId;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCustomerId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCustomerId);
            }
            // Same text-to-UUID step as the blocking reader, so the entity carries the customer in
            // UUID form.
            _tmpCustomerId = UuidConversions.INSTANCE.stringToUuid(_tmp_1);
            final String _tmpProductName;
            if (_cursor.isNull(_cursorIndexOfProductName)) {
              _tmpProductName = null;
            } else {
              _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
            }
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final UnitId _tmpUnitId;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUnitId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfUnitId);
            }
            // A NULL unitId reaches longToUnitId as null; a present one is rebuilt from the stored
            // number.
            _tmpUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_2);
            final String _tmpSerialNumber;
            if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
              _tmpSerialNumber = null;
            } else {
              _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            }
            final Date _tmpFirstFixDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfFirstFixDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfFirstFixDate);
            }
            _tmpFirstFixDate = DateConversions.INSTANCE.longToDate(_tmp_3);
            final Date _tmpFirstConnectDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfFirstConnectDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfFirstConnectDate);
            }
            _tmpFirstConnectDate = DateConversions.INSTANCE.longToDate(_tmp_4);
            final Date _tmpLastChangeDate;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfLastChangeDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfLastChangeDate);
            }
            _tmpLastChangeDate = DateConversions.INSTANCE.longToDate(_tmp_5);
            final Date _tmpCreatedDate;
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            _tmpCreatedDate = DateConversions.INSTANCE.longToDate(_tmp_6);
            final String _tmpPartNumber;
            if (_cursor.isNull(_cursorIndexOfPartNumber)) {
              _tmpPartNumber = null;
            } else {
              _tmpPartNumber = _cursor.getString(_cursorIndexOfPartNumber);
            }
            final String _tmpSoftwarePartNumber;
            if (_cursor.isNull(_cursorIndexOfSoftwarePartNumber)) {
              _tmpSoftwarePartNumber = null;
            } else {
              _tmpSoftwarePartNumber = _cursor.getString(_cursorIndexOfSoftwarePartNumber);
            }
            final Date _tmpPackDate;
            final Long _tmp_7;
            if (_cursor.isNull(_cursorIndexOfPackDate)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfPackDate);
            }
            _tmpPackDate = DateConversions.INSTANCE.longToDate(_tmp_7);
            final boolean _tmpStolen;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfStolen);
            // The recalled flag reads true for any nonzero stored value.
            _tmpStolen = _tmp_8 != 0;
            final boolean _tmpRecalled;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfRecalled);
            _tmpRecalled = _tmp_9 != 0;
            final String _tmpNickname;
            if (_cursor.isNull(_cursorIndexOfNickname)) {
              _tmpNickname = null;
            } else {
              _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            }
            final String _tmpImageLink;
            if (_cursor.isNull(_cursorIndexOfImageLink)) {
              _tmpImageLink = null;
            } else {
              _tmpImageLink = _cursor.getString(_cursorIndexOfImageLink);
            }
            final String _tmpImageLinkFromConnect;
            if (_cursor.isNull(_cursorIndexOfImageLinkFromConnect)) {
              _tmpImageLinkFromConnect = null;
            } else {
              _tmpImageLinkFromConnect = _cursor.getString(_cursorIndexOfImageLinkFromConnect);
            }
            final boolean _tmpSupportsExplore;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfSupportsExplore);
            _tmpSupportsExplore = _tmp_10 != 0;
            final Integer _tmpDeviceCategories;
            if (_cursor.isNull(_cursorIndexOfDeviceCategories)) {
              _tmpDeviceCategories = null;
            } else {
              _tmpDeviceCategories = _cursor.getInt(_cursorIndexOfDeviceCategories);
            }
            final boolean _tmpIsExploreExternalBetaDevice;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfIsExploreExternalBetaDevice);
            _tmpIsExploreExternalBetaDevice = _tmp_11 != 0;
            final boolean _tmpIsInReachCapable;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfIsInReachCapable);
            _tmpIsInReachCapable = _tmp_12 != 0;
            final int _tmpInReachSubscriptionStatus;
            _tmpInReachSubscriptionStatus = _cursor.getInt(_cursorIndexOfInReachSubscriptionStatus);
            final Imei _tmpInReachImei;
            final String _tmp_13;
            if (_cursor.isNull(_cursorIndexOfInReachImei)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getString(_cursorIndexOfInReachImei);
            }
            // The IMEI text is rebuilt through stringToImei, with NULL passed on as null.
            _tmpInReachImei = ImeiConversions.INSTANCE.stringToImei(_tmp_13);
            final String _tmpDeviceFamily;
            if (_cursor.isNull(_cursorIndexOfDeviceFamily)) {
              _tmpDeviceFamily = null;
            } else {
              _tmpDeviceFamily = _cursor.getString(_cursorIndexOfDeviceFamily);
            }
            final String _tmpCommaDelimitedSoftwarePartNumbers;
            if (_cursor.isNull(_cursorIndexOfCommaDelimitedSoftwarePartNumbers)) {
              _tmpCommaDelimitedSoftwarePartNumbers = null;
            } else {
              _tmpCommaDelimitedSoftwarePartNumbers = _cursor.getString(_cursorIndexOfCommaDelimitedSoftwarePartNumbers);
            }
            final boolean _tmpBluetoothClassicDevice;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfBluetoothClassicDevice);
            _tmpBluetoothClassicDevice = _tmp_14 != 0;
            final boolean _tmpBluetoothLowEnergyDevice;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfBluetoothLowEnergyDevice);
            _tmpBluetoothLowEnergyDevice = _tmp_15 != 0;
            final String _tmpCommaDelimitedPairingOwners;
            if (_cursor.isNull(_cursorIndexOfCommaDelimitedPairingOwners)) {
              _tmpCommaDelimitedPairingOwners = null;
            } else {
              _tmpCommaDelimitedPairingOwners = _cursor.getString(_cursorIndexOfCommaDelimitedPairingOwners);
            }
            final Integer _tmpPairingInstructions;
            if (_cursor.isNull(_cursorIndexOfPairingInstructions)) {
              _tmpPairingInstructions = null;
            } else {
              _tmpPairingInstructions = _cursor.getInt(_cursorIndexOfPairingInstructions);
            }
            final Integer _tmp_16;
            if (_cursor.isNull(_cursorIndexOfPairingType)) {
              _tmp_16 = null;
            } else {
              _tmp_16 = _cursor.getInt(_cursorIndexOfPairingType);
            }
            final PairingFlow _tmpPairingFlow;
            // Inside the anonymous callable the shared converter is reached through the enclosing
            // DAO instance.
            _tmpPairingFlow = RegisteredDeviceDaoImpl.this.converter.fromNumValue(_tmp_16);
            final boolean _tmpIsExploreHandlingFirmwareUpdates;
            final int _tmp_17;
            _tmp_17 = _cursor.getInt(_cursorIndexOfIsExploreHandlingFirmwareUpdates);
            _tmpIsExploreHandlingFirmwareUpdates = _tmp_17 != 0;
            // Built exactly as in getRegisteredDevice, but collected into a list for the Single.
            _item = new RegisteredDeviceEntity(_tmpRowId,_tmpCustomerId,_tmpProductName,_tmpDeviceId,_tmpUnitId,_tmpSerialNumber,_tmpFirstFixDate,_tmpFirstConnectDate,_tmpLastChangeDate,_tmpCreatedDate,_tmpPartNumber,_tmpSoftwarePartNumber,_tmpPackDate,_tmpStolen,_tmpRecalled,_tmpNickname,_tmpImageLink,_tmpImageLinkFromConnect,_tmpSupportsExplore,_tmpDeviceCategories,_tmpIsExploreExternalBetaDevice,_tmpIsInReachCapable,_tmpInReachSubscriptionStatus,_tmpInReachImei,_tmpDeviceFamily,_tmpCommaDelimitedSoftwarePartNumbers,_tmpBluetoothClassicDevice,_tmpBluetoothLowEnergyDevice,_tmpCommaDelimitedPairingOwners,_tmpPairingInstructions,_tmpPairingFlow,_tmpIsExploreHandlingFirmwareUpdates);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the bound statement stays alive so a new subscription
          // reruns the same query.
          _cursor.close();
        }
      }

      // Runs when the callable object itself is collected, once no subscription can rerun the
      // query, and hands the pooled statement back then.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Suspend form of the unit-id lookup. It returns either the entity, null when nothing matches,
   * or the coroutine suspension marker while CoroutinesRoom.execute runs the query, later resuming
   * the continuation with the result.
   */
  @Override
  public Object fetchRegisteredDevice(final UnitId unitId,
      final Continuation<? super RegisteredDeviceEntity> continuation) {
    final String _sql = "SELECT * FROM registered_devices WHERE unitId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final Long _tmp;
    _tmp = UnitIdConversions.INSTANCE.unitIdToLong(unitId);
    // A null conversion binds NULL, which matches no row, so the continuation receives null.
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, _tmp);
    }
    // A fresh cancellation signal for each call, handed to CoroutinesRoom.execute alongside the
    // continuation.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means the query is not wrapped in a transaction. The callable runs only once, so the
    // statement is released inside it.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<RegisteredDeviceEntity>() {
      @Override
      public RegisteredDeviceEntity call() {
        // The cursor comes from the same pooled statement bound above; the callable owns both
        // until its finally block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Positions are found by column name, so a schema missing any of these names ends the
          // call with an exception delivered through the continuation.
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
          final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
          final int _cursorIndexOfFirstFixDate = CursorUtil.getColumnIndexOrThrow(_cursor, "firstFixDate");
          final int _cursorIndexOfFirstConnectDate = CursorUtil.getColumnIndexOrThrow(_cursor, "firstConnectDate");
          final int _cursorIndexOfLastChangeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangeDate");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfPartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "partNumber");
          final int _cursorIndexOfSoftwarePartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "softwarePartNumber");
          final int _cursorIndexOfPackDate = CursorUtil.getColumnIndexOrThrow(_cursor, "packDate");
          final int _cursorIndexOfStolen = CursorUtil.getColumnIndexOrThrow(_cursor, "stolen");
          final int _cursorIndexOfRecalled = CursorUtil.getColumnIndexOrThrow(_cursor, "recalled");
          final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLink");
          final int _cursorIndexOfImageLinkFromConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLinkFromConnect");
          final int _cursorIndexOfSupportsExplore = CursorUtil.getColumnIndexOrThrow(_cursor, "supportsExplore");
          final int _cursorIndexOfDeviceCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceCategories");
          final int _cursorIndexOfIsExploreExternalBetaDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "isExploreExternalBetaDevice");
          final int _cursorIndexOfIsInReachCapable = CursorUtil.getColumnIndexOrThrow(_cursor, "isInReachCapable");
          final int _cursorIndexOfInReachSubscriptionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachSubscriptionStatus");
          final int _cursorIndexOfInReachImei = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachIMEI");
          final int _cursorIndexOfDeviceFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceFamily");
          final int _cursorIndexOfCommaDelimitedSoftwarePartNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedSoftwarePartNumbers");
          final int _cursorIndexOfBluetoothClassicDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothClassicDevice");
          final int _cursorIndexOfBluetoothLowEnergyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothLowEnergyDevice");
          final int _cursorIndexOfCommaDelimitedPairingOwners = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedPairingOwners");
          final int _cursorIndexOfPairingInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingInstructions");
          final int _cursorIndexOfPairingType = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingType");
          final int _cursorIndexOfIsExploreHandlingFirmwareUpdates = CursorUtil.getColumnIndexOrThrow(_cursor, "isExploreHandlingFirmwareUpdates");
          final RegisteredDeviceEntity _result;
          // Same single-row rule as getRegisteredDevice: the first row if there is one, otherwise
          // null.
          if (_cursor.moveToFirst()) {
            final long _tmpRowId;
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
            final UUID _tmpCustomerId;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCustomerId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCustomerId);
            }
            // Stored customer text, or null for NULL, becomes a UUID through stringToUuid.
            _tmpCustomerId = UuidConversions.INSTANCE.stringToUuid(_tmp_1);
            final String _tmpProductName;
            if (_cursor.isNull(_cursorIndexOfProductName)) {
              _tmpProductName = null;
            } else {
              _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
            }
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final UnitId _tmpUnitId;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUnitId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfUnitId);
            }
            // The unit id comes back through longToUnitId, which receives null when the column is
            // NULL.
            _tmpUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_2);
            final String _tmpSerialNumber;
            if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
              _tmpSerialNumber = null;
            } else {
              _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            }
            final Date _tmpFirstFixDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfFirstFixDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfFirstFixDate);
            }
            _tmpFirstFixDate = DateConversions.INSTANCE.longToDate(_tmp_3);
            final Date _tmpFirstConnectDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfFirstConnectDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfFirstConnectDate);
            }
            _tmpFirstConnectDate = DateConversions.INSTANCE.longToDate(_tmp_4);
            final Date _tmpLastChangeDate;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfLastChangeDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfLastChangeDate);
            }
            _tmpLastChangeDate = DateConversions.INSTANCE.longToDate(_tmp_5);
            final Date _tmpCreatedDate;
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            _tmpCreatedDate = DateConversions.INSTANCE.longToDate(_tmp_6);
            final String _tmpPartNumber;
            if (_cursor.isNull(_cursorIndexOfPartNumber)) {
              _tmpPartNumber = null;
            } else {
              _tmpPartNumber = _cursor.getString(_cursorIndexOfPartNumber);
            }
            final String _tmpSoftwarePartNumber;
            if (_cursor.isNull(_cursorIndexOfSoftwarePartNumber)) {
              _tmpSoftwarePartNumber = null;
            } else {
              _tmpSoftwarePartNumber = _cursor.getString(_cursorIndexOfSoftwarePartNumber);
            }
            final Date _tmpPackDate;
            final Long _tmp_7;
            if (_cursor.isNull(_cursorIndexOfPackDate)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfPackDate);
            }
            _tmpPackDate = DateConversions.INSTANCE.longToDate(_tmp_7);
            final boolean _tmpStolen;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfStolen);
            // The stolen flag becomes true for any nonzero number in the column.
            _tmpStolen = _tmp_8 != 0;
            final boolean _tmpRecalled;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfRecalled);
            _tmpRecalled = _tmp_9 != 0;
            final String _tmpNickname;
            if (_cursor.isNull(_cursorIndexOfNickname)) {
              _tmpNickname = null;
            } else {
              _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            }
            final String _tmpImageLink;
            if (_cursor.isNull(_cursorIndexOfImageLink)) {
              _tmpImageLink = null;
            } else {
              _tmpImageLink = _cursor.getString(_cursorIndexOfImageLink);
            }
            final String _tmpImageLinkFromConnect;
            if (_cursor.isNull(_cursorIndexOfImageLinkFromConnect)) {
              _tmpImageLinkFromConnect = null;
            } else {
              _tmpImageLinkFromConnect = _cursor.getString(_cursorIndexOfImageLinkFromConnect);
            }
            final boolean _tmpSupportsExplore;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfSupportsExplore);
            _tmpSupportsExplore = _tmp_10 != 0;
            final Integer _tmpDeviceCategories;
            if (_cursor.isNull(_cursorIndexOfDeviceCategories)) {
              _tmpDeviceCategories = null;
            } else {
              // A NULL deviceCategories stays null here rather than becoming 0.
              _tmpDeviceCategories = _cursor.getInt(_cursorIndexOfDeviceCategories);
            }
            final boolean _tmpIsExploreExternalBetaDevice;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfIsExploreExternalBetaDevice);
            _tmpIsExploreExternalBetaDevice = _tmp_11 != 0;
            final boolean _tmpIsInReachCapable;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfIsInReachCapable);
            _tmpIsInReachCapable = _tmp_12 != 0;
            final int _tmpInReachSubscriptionStatus;
            _tmpInReachSubscriptionStatus = _cursor.getInt(_cursorIndexOfInReachSubscriptionStatus);
            final Imei _tmpInReachImei;
            final String _tmp_13;
            if (_cursor.isNull(_cursorIndexOfInReachImei)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getString(_cursorIndexOfInReachImei);
            }
            // IMEI text is turned back into an Imei with the reverse of the conversion used on
            // insert.
            _tmpInReachImei = ImeiConversions.INSTANCE.stringToImei(_tmp_13);
            final String _tmpDeviceFamily;
            if (_cursor.isNull(_cursorIndexOfDeviceFamily)) {
              _tmpDeviceFamily = null;
            } else {
              _tmpDeviceFamily = _cursor.getString(_cursorIndexOfDeviceFamily);
            }
            final String _tmpCommaDelimitedSoftwarePartNumbers;
            if (_cursor.isNull(_cursorIndexOfCommaDelimitedSoftwarePartNumbers)) {
              _tmpCommaDelimitedSoftwarePartNumbers = null;
            } else {
              _tmpCommaDelimitedSoftwarePartNumbers = _cursor.getString(_cursorIndexOfCommaDelimitedSoftwarePartNumbers);
            }
            final boolean _tmpBluetoothClassicDevice;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfBluetoothClassicDevice);
            _tmpBluetoothClassicDevice = _tmp_14 != 0;
            final boolean _tmpBluetoothLowEnergyDevice;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfBluetoothLowEnergyDevice);
            _tmpBluetoothLowEnergyDevice = _tmp_15 != 0;
            final String _tmpCommaDelimitedPairingOwners;
            if (_cursor.isNull(_cursorIndexOfCommaDelimitedPairingOwners)) {
              _tmpCommaDelimitedPairingOwners = null;
            } else {
              _tmpCommaDelimitedPairingOwners = _cursor.getString(_cursorIndexOfCommaDelimitedPairingOwners);
            }
            final Integer _tmpPairingInstructions;
            if (_cursor.isNull(_cursorIndexOfPairingInstructions)) {
              _tmpPairingInstructions = null;
            } else {
              _tmpPairingInstructions = _cursor.getInt(_cursorIndexOfPairingInstructions);
            }
            final Integer _tmp_16;
            if (_cursor.isNull(_cursorIndexOfPairingType)) {
              _tmp_16 = null;
            } else {
              _tmp_16 = _cursor.getInt(_cursorIndexOfPairingType);
            }
            final PairingFlow _tmpPairingFlow;
            // pairingType, or null for NULL, goes through the shared converter's fromNumValue.
            _tmpPairingFlow = RegisteredDeviceDaoImpl.this.converter.fromNumValue(_tmp_16);
            final boolean _tmpIsExploreHandlingFirmwareUpdates;
            final int _tmp_17;
            _tmp_17 = _cursor.getInt(_cursorIndexOfIsExploreHandlingFirmwareUpdates);
            _tmpIsExploreHandlingFirmwareUpdates = _tmp_17 != 0;
            // Built with the constructor argument order shared by every registered-device reader
            // in this class.
            _result = new RegisteredDeviceEntity(_tmpRowId,_tmpCustomerId,_tmpProductName,_tmpDeviceId,_tmpUnitId,_tmpSerialNumber,_tmpFirstFixDate,_tmpFirstConnectDate,_tmpLastChangeDate,_tmpCreatedDate,_tmpPartNumber,_tmpSoftwarePartNumber,_tmpPackDate,_tmpStolen,_tmpRecalled,_tmpNickname,_tmpImageLink,_tmpImageLinkFromConnect,_tmpSupportsExplore,_tmpDeviceCategories,_tmpIsExploreExternalBetaDevice,_tmpIsInReachCapable,_tmpInReachSubscriptionStatus,_tmpInReachImei,_tmpDeviceFamily,_tmpCommaDelimitedSoftwarePartNumbers,_tmpBluetoothClassicDevice,_tmpBluetoothLowEnergyDevice,_tmpCommaDelimitedPairingOwners,_tmpPairingInstructions,_tmpPairingFlow,_tmpIsExploreHandlingFirmwareUpdates);
          } else {
            // No row matched, so the suspend call completes with null.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released inside the callable because this one-shot query never reruns, unlike the Rx
          // streams that release in finalize.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Observable of one customer's registered devices whose inReachSubscriptionStatus is 2. Room
   * reruns the query and emits a new list whenever registered_devices is invalidated by a write
   * through this database, so subscribers follow inserts, replacements and deletes.
   */
  @Override
  public Observable<List<RegisteredDeviceEntity>> observeCustomerDeviceList(final UUID customerId) {
    // The line breaks and indentation inside the SQL are only whitespace. Rows with status 1 or 0,
    // and rows of other customers, are left out.
    final String _sql = "\n"
            + "        SELECT * FROM registered_devices \n"
            + "        WHERE customerId = ? \n"
            + "            AND inReachSubscriptionStatus = 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final String _tmp;
    // The customer is bound once, here; every later emission reuses this value.
    _tmp = UuidConversions.INSTANCE.uuidToString(customerId);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    // Only registered_devices is watched, so writes to explore_device do not cause a new emission.
    // false means the callable does not run inside a transaction.
    return RxRoom.createObservable(__db, false, new String[] {"registered_devices"}, new Callable<List<RegisteredDeviceEntity>>() {
      @Override
      public List<RegisteredDeviceEntity> call() {
        // Each emission runs the same bound statement again, so the customer fixed at call time
        // applies to every list.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up for each emission, since each rerun opens a new cursor.
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
          final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
          final int _cursorIndexOfFirstFixDate = CursorUtil.getColumnIndexOrThrow(_cursor, "firstFixDate");
          final int _cursorIndexOfFirstConnectDate = CursorUtil.getColumnIndexOrThrow(_cursor, "firstConnectDate");
          final int _cursorIndexOfLastChangeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangeDate");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfPartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "partNumber");
          final int _cursorIndexOfSoftwarePartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "softwarePartNumber");
          final int _cursorIndexOfPackDate = CursorUtil.getColumnIndexOrThrow(_cursor, "packDate");
          final int _cursorIndexOfStolen = CursorUtil.getColumnIndexOrThrow(_cursor, "stolen");
          final int _cursorIndexOfRecalled = CursorUtil.getColumnIndexOrThrow(_cursor, "recalled");
          final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLink");
          final int _cursorIndexOfImageLinkFromConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLinkFromConnect");
          final int _cursorIndexOfSupportsExplore = CursorUtil.getColumnIndexOrThrow(_cursor, "supportsExplore");
          final int _cursorIndexOfDeviceCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceCategories");
          final int _cursorIndexOfIsExploreExternalBetaDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "isExploreExternalBetaDevice");
          final int _cursorIndexOfIsInReachCapable = CursorUtil.getColumnIndexOrThrow(_cursor, "isInReachCapable");
          final int _cursorIndexOfInReachSubscriptionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachSubscriptionStatus");
          final int _cursorIndexOfInReachImei = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachIMEI");
          final int _cursorIndexOfDeviceFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceFamily");
          final int _cursorIndexOfCommaDelimitedSoftwarePartNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedSoftwarePartNumbers");
          final int _cursorIndexOfBluetoothClassicDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothClassicDevice");
          final int _cursorIndexOfBluetoothLowEnergyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothLowEnergyDevice");
          final int _cursorIndexOfCommaDelimitedPairingOwners = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedPairingOwners");
          final int _cursorIndexOfPairingInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingInstructions");
          final int _cursorIndexOfPairingType = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingType");
          final int _cursorIndexOfIsExploreHandlingFirmwareUpdates = CursorUtil.getColumnIndexOrThrow(_cursor, "isExploreHandlingFirmwareUpdates");
          // A new list per emission; an empty list is emitted when the customer has no status-2
          // rows.
          final List<RegisteredDeviceEntity> _result = new ArrayList<RegisteredDeviceEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RegisteredDeviceEntity _item;
            final long _tmpRowId;
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
            final UUID _tmpCustomerId;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCustomerId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCustomerId);
            }
            // Customer text goes back through stringToUuid; in this query it always equals the
            // bound customer, since the WHERE clause selected on it.
            _tmpCustomerId = UuidConversions.INSTANCE.stringToUuid(_tmp_1);
            final String _tmpProductName;
            if (_cursor.isNull(_cursorIndexOfProductName)) {
              _tmpProductName = null;
            } else {
              _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
            }
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final UnitId _tmpUnitId;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUnitId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfUnitId);
            }
            _tmpUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_2);
            final String _tmpSerialNumber;
            if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
              _tmpSerialNumber = null;
            } else {
              _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            }
            final Date _tmpFirstFixDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfFirstFixDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfFirstFixDate);
            }
            _tmpFirstFixDate = DateConversions.INSTANCE.longToDate(_tmp_3);
            final Date _tmpFirstConnectDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfFirstConnectDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfFirstConnectDate);
            }
            _tmpFirstConnectDate = DateConversions.INSTANCE.longToDate(_tmp_4);
            final Date _tmpLastChangeDate;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfLastChangeDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfLastChangeDate);
            }
            _tmpLastChangeDate = DateConversions.INSTANCE.longToDate(_tmp_5);
            final Date _tmpCreatedDate;
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            _tmpCreatedDate = DateConversions.INSTANCE.longToDate(_tmp_6);
            final String _tmpPartNumber;
            if (_cursor.isNull(_cursorIndexOfPartNumber)) {
              _tmpPartNumber = null;
            } else {
              _tmpPartNumber = _cursor.getString(_cursorIndexOfPartNumber);
            }
            final String _tmpSoftwarePartNumber;
            if (_cursor.isNull(_cursorIndexOfSoftwarePartNumber)) {
              _tmpSoftwarePartNumber = null;
            } else {
              _tmpSoftwarePartNumber = _cursor.getString(_cursorIndexOfSoftwarePartNumber);
            }
            final Date _tmpPackDate;
            final Long _tmp_7;
            if (_cursor.isNull(_cursorIndexOfPackDate)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfPackDate);
            }
            _tmpPackDate = DateConversions.INSTANCE.longToDate(_tmp_7);
            final boolean _tmpStolen;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfStolen);
            _tmpStolen = _tmp_8 != 0;
            final boolean _tmpRecalled;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfRecalled);
            _tmpRecalled = _tmp_9 != 0;
            final String _tmpNickname;
            if (_cursor.isNull(_cursorIndexOfNickname)) {
              _tmpNickname = null;
            } else {
              _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            }
            final String _tmpImageLink;
            if (_cursor.isNull(_cursorIndexOfImageLink)) {
              _tmpImageLink = null;
            } else {
              _tmpImageLink = _cursor.getString(_cursorIndexOfImageLink);
            }
            final String _tmpImageLinkFromConnect;
            if (_cursor.isNull(_cursorIndexOfImageLinkFromConnect)) {
              _tmpImageLinkFromConnect = null;
            } else {
              _tmpImageLinkFromConnect = _cursor.getString(_cursorIndexOfImageLinkFromConnect);
            }
            final boolean _tmpSupportsExplore;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfSupportsExplore);
            // supportsExplore is true for any nonzero stored value.
            _tmpSupportsExplore = _tmp_10 != 0;
            final Integer _tmpDeviceCategories;
            if (_cursor.isNull(_cursorIndexOfDeviceCategories)) {
              _tmpDeviceCategories = null;
            } else {
              _tmpDeviceCategories = _cursor.getInt(_cursorIndexOfDeviceCategories);
            }
            final boolean _tmpIsExploreExternalBetaDevice;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfIsExploreExternalBetaDevice);
            _tmpIsExploreExternalBetaDevice = _tmp_11 != 0;
            final boolean _tmpIsInReachCapable;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfIsInReachCapable);
            _tmpIsInReachCapable = _tmp_12 != 0;
            final int _tmpInReachSubscriptionStatus;
            // The status read here is always 2, because the WHERE clause selected only such rows.
            _tmpInReachSubscriptionStatus = _cursor.getInt(_cursorIndexOfInReachSubscriptionStatus);
            final Imei _tmpInReachImei;
            final String _tmp_13;
            if (_cursor.isNull(_cursorIndexOfInReachImei)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getString(_cursorIndexOfInReachImei);
            }
            _tmpInReachImei = ImeiConversions.INSTANCE.stringToImei(_tmp_13);
            final String _tmpDeviceFamily;
            if (_cursor.isNull(_cursorIndexOfDeviceFamily)) {
              _tmpDeviceFamily = null;
            } else {
              _tmpDeviceFamily = _cursor.getString(_cursorIndexOfDeviceFamily);
            }
            final String _tmpCommaDelimitedSoftwarePartNumbers;
            if (_cursor.isNull(_cursorIndexOfCommaDelimitedSoftwarePartNumbers)) {
              _tmpCommaDelimitedSoftwarePartNumbers = null;
            } else {
              _tmpCommaDelimitedSoftwarePartNumbers = _cursor.getString(_cursorIndexOfCommaDelimitedSoftwarePartNumbers);
            }
            final boolean _tmpBluetoothClassicDevice;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfBluetoothClassicDevice);
            _tmpBluetoothClassicDevice = _tmp_14 != 0;
            final boolean _tmpBluetoothLowEnergyDevice;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfBluetoothLowEnergyDevice);
            _tmpBluetoothLowEnergyDevice = _tmp_15 != 0;
            final String _tmpCommaDelimitedPairingOwners;
            if (_cursor.isNull(_cursorIndexOfCommaDelimitedPairingOwners)) {
              _tmpCommaDelimitedPairingOwners = null;
            } else {
              _tmpCommaDelimitedPairingOwners = _cursor.getString(_cursorIndexOfCommaDelimitedPairingOwners);
            }
            final Integer _tmpPairingInstructions;
            if (_cursor.isNull(_cursorIndexOfPairingInstructions)) {
              _tmpPairingInstructions = null;
            } else {
              _tmpPairingInstructions = _cursor.getInt(_cursorIndexOfPairingInstructions);
            }
            final Integer _tmp_16;
            if (_cursor.isNull(_cursorIndexOfPairingType)) {
              _tmp_16 = null;
            } else {
              _tmp_16 = _cursor.getInt(_cursorIndexOfPairingType);
            }
            final PairingFlow _tmpPairingFlow;
            // Decodes pairingType with the converter shared by the adapters.
            _tmpPairingFlow = RegisteredDeviceDaoImpl.this.converter.fromNumValue(_tmp_16);
            final boolean _tmpIsExploreHandlingFirmwareUpdates;
            final int _tmp_17;
            _tmp_17 = _cursor.getInt(_cursorIndexOfIsExploreHandlingFirmwareUpdates);
            _tmpIsExploreHandlingFirmwareUpdates = _tmp_17 != 0;
            // Each row becomes a new entity; the list is emitted whole once the cursor is
            // exhausted.
            _item = new RegisteredDeviceEntity(_tmpRowId,_tmpCustomerId,_tmpProductName,_tmpDeviceId,_tmpUnitId,_tmpSerialNumber,_tmpFirstFixDate,_tmpFirstConnectDate,_tmpLastChangeDate,_tmpCreatedDate,_tmpPartNumber,_tmpSoftwarePartNumber,_tmpPackDate,_tmpStolen,_tmpRecalled,_tmpNickname,_tmpImageLink,_tmpImageLinkFromConnect,_tmpSupportsExplore,_tmpDeviceCategories,_tmpIsExploreExternalBetaDevice,_tmpIsInReachCapable,_tmpInReachSubscriptionStatus,_tmpInReachImei,_tmpDeviceFamily,_tmpCommaDelimitedSoftwarePartNumbers,_tmpBluetoothClassicDevice,_tmpBluetoothLowEnergyDevice,_tmpCommaDelimitedPairingOwners,_tmpPairingInstructions,_tmpPairingFlow,_tmpIsExploreHandlingFirmwareUpdates);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every emission, while the statement stays open for the next
          // rerun.
          _cursor.close();
        }
      }

      // Releases the statement only once the callable is unreachable, since any later invalidation
      // would otherwise rerun it.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Has no SQL of its own: it passes this DAO to the interface's default body in
   * RegisteredDeviceDao.DefaultImpls, so whatever that body queries runs through the methods of
   * this class.
   */
  @Override
  public Object getDeviceBySoftwarePartNumbersSuspendable(final Set<String> partNumbers,
      final Continuation<? super ExploreDeviceEntity> $completion) {
    return RegisteredDeviceDao.DefaultImpls.getDeviceBySoftwarePartNumbersSuspendable(this, partNumbers, $completion);
  }

  /**
   * Suspend lookup of one registered device by IMEI. It yields null when no row holds that IMEI
   * text; with LIMIT 1 and no ORDER BY, one of several matching rows is returned with no defined
   * choice.
   */
  @Override
  public Object getRegisteredDeviceByImei(final Imei imei,
      final Continuation<? super RegisteredDeviceEntity> continuation) {
    final String _sql = "SELECT * FROM registered_devices WHERE inReachIMEI = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final String _tmp;
    // Converted with the same imeiToString the adapter uses, so the text comparison in SQL matches
    // stored rows. A null conversion binds NULL and the result is null.
    _tmp = ImeiConversions.INSTANCE.imeiToString(imei);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    // Cancellation signal created for this call and given to CoroutinesRoom.execute.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<RegisteredDeviceEntity>() {
      @Override
      public RegisteredDeviceEntity call() {
        // The callable runs once on the executor chosen by CoroutinesRoom.execute and owns the
        // cursor until its finally block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
          final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
          final int _cursorIndexOfFirstFixDate = CursorUtil.getColumnIndexOrThrow(_cursor, "firstFixDate");
          final int _cursorIndexOfFirstConnectDate = CursorUtil.getColumnIndexOrThrow(_cursor, "firstConnectDate");
          final int _cursorIndexOfLastChangeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangeDate");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfPartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "partNumber");
          final int _cursorIndexOfSoftwarePartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "softwarePartNumber");
          final int _cursorIndexOfPackDate = CursorUtil.getColumnIndexOrThrow(_cursor, "packDate");
          final int _cursorIndexOfStolen = CursorUtil.getColumnIndexOrThrow(_cursor, "stolen");
          final int _cursorIndexOfRecalled = CursorUtil.getColumnIndexOrThrow(_cursor, "recalled");
          final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLink");
          final int _cursorIndexOfImageLinkFromConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLinkFromConnect");
          final int _cursorIndexOfSupportsExplore = CursorUtil.getColumnIndexOrThrow(_cursor, "supportsExplore");
          final int _cursorIndexOfDeviceCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceCategories");
          final int _cursorIndexOfIsExploreExternalBetaDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "isExploreExternalBetaDevice");
          final int _cursorIndexOfIsInReachCapable = CursorUtil.getColumnIndexOrThrow(_cursor, "isInReachCapable");
          final int _cursorIndexOfInReachSubscriptionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachSubscriptionStatus");
          final int _cursorIndexOfInReachImei = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachIMEI");
          final int _cursorIndexOfDeviceFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceFamily");
          final int _cursorIndexOfCommaDelimitedSoftwarePartNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedSoftwarePartNumbers");
          final int _cursorIndexOfBluetoothClassicDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothClassicDevice");
          final int _cursorIndexOfBluetoothLowEnergyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothLowEnergyDevice");
          final int _cursorIndexOfCommaDelimitedPairingOwners = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedPairingOwners");
          final int _cursorIndexOfPairingInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingInstructions");
          final int _cursorIndexOfPairingType = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingType");
          final int _cursorIndexOfIsExploreHandlingFirmwareUpdates = CursorUtil.getColumnIndexOrThrow(_cursor, "isExploreHandlingFirmwareUpdates");
          final RegisteredDeviceEntity _result;
          // One row or none; the mapping below matches the other single-row readers.
          if (_cursor.moveToFirst()) {
            final long _tmpRowId;
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
            final UUID _tmpCustomerId;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCustomerId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCustomerId);
            }
            // Customer text, or null for NULL, goes through stringToUuid.
            _tmpCustomerId = UuidConversions.INSTANCE.stringToUuid(_tmp_1);
            final String _tmpProductName;
            if (_cursor.isNull(_cursorIndexOfProductName)) {
              _tmpProductName = null;
            } else {
              _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
            }
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final UnitId _tmpUnitId;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUnitId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfUnitId);
            }
            // longToUnitId receives null when the unitId column is NULL.
            _tmpUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_2);
            final String _tmpSerialNumber;
            if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
              _tmpSerialNumber = null;
            } else {
              _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            }
            final Date _tmpFirstFixDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfFirstFixDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfFirstFixDate);
            }
            _tmpFirstFixDate = DateConversions.INSTANCE.longToDate(_tmp_3);
            final Date _tmpFirstConnectDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfFirstConnectDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfFirstConnectDate);
            }
            _tmpFirstConnectDate = DateConversions.INSTANCE.longToDate(_tmp_4);
            final Date _tmpLastChangeDate;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfLastChangeDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfLastChangeDate);
            }
            _tmpLastChangeDate = DateConversions.INSTANCE.longToDate(_tmp_5);
            final Date _tmpCreatedDate;
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            _tmpCreatedDate = DateConversions.INSTANCE.longToDate(_tmp_6);
            final String _tmpPartNumber;
            if (_cursor.isNull(_cursorIndexOfPartNumber)) {
              _tmpPartNumber = null;
            } else {
              _tmpPartNumber = _cursor.getString(_cursorIndexOfPartNumber);
            }
            final String _tmpSoftwarePartNumber;
            if (_cursor.isNull(_cursorIndexOfSoftwarePartNumber)) {
              _tmpSoftwarePartNumber = null;
            } else {
              _tmpSoftwarePartNumber = _cursor.getString(_cursorIndexOfSoftwarePartNumber);
            }
            final Date _tmpPackDate;
            final Long _tmp_7;
            if (_cursor.isNull(_cursorIndexOfPackDate)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfPackDate);
            }
            _tmpPackDate = DateConversions.INSTANCE.longToDate(_tmp_7);
            final boolean _tmpStolen;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfStolen);
            _tmpStolen = _tmp_8 != 0;
            final boolean _tmpRecalled;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfRecalled);
            _tmpRecalled = _tmp_9 != 0;
            final String _tmpNickname;
            if (_cursor.isNull(_cursorIndexOfNickname)) {
              _tmpNickname = null;
            } else {
              _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            }
            final String _tmpImageLink;
            if (_cursor.isNull(_cursorIndexOfImageLink)) {
              _tmpImageLink = null;
            } else {
              _tmpImageLink = _cursor.getString(_cursorIndexOfImageLink);
            }
            final String _tmpImageLinkFromConnect;
            if (_cursor.isNull(_cursorIndexOfImageLinkFromConnect)) {
              _tmpImageLinkFromConnect = null;
            } else {
              _tmpImageLinkFromConnect = _cursor.getString(_cursorIndexOfImageLinkFromConnect);
            }
            final boolean _tmpSupportsExplore;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfSupportsExplore);
            _tmpSupportsExplore = _tmp_10 != 0;
            final Integer _tmpDeviceCategories;
            if (_cursor.isNull(_cursorIndexOfDeviceCategories)) {
              _tmpDeviceCategories = null;
            } else {
              _tmpDeviceCategories = _cursor.getInt(_cursorIndexOfDeviceCategories);
            }
            final boolean _tmpIsExploreExternalBetaDevice;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfIsExploreExternalBetaDevice);
            _tmpIsExploreExternalBetaDevice = _tmp_11 != 0;
            final boolean _tmpIsInReachCapable;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfIsInReachCapable);
            _tmpIsInReachCapable = _tmp_12 != 0;
            final int _tmpInReachSubscriptionStatus;
            _tmpInReachSubscriptionStatus = _cursor.getInt(_cursorIndexOfInReachSubscriptionStatus);
            final Imei _tmpInReachImei;
            final String _tmp_13;
            if (_cursor.isNull(_cursorIndexOfInReachImei)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getString(_cursorIndexOfInReachImei);
            }
            // The IMEI is rebuilt from the stored text; for a match it corresponds to the value
            // that was bound above.
            _tmpInReachImei = ImeiConversions.INSTANCE.stringToImei(_tmp_13);
            final String _tmpDeviceFamily;
            if (_cursor.isNull(_cursorIndexOfDeviceFamily)) {
              _tmpDeviceFamily = null;
            } else {
              _tmpDeviceFamily = _cursor.getString(_cursorIndexOfDeviceFamily);
            }
            final String _tmpCommaDelimitedSoftwarePartNumbers;
            if (_cursor.isNull(_cursorIndexOfCommaDelimitedSoftwarePartNumbers)) {
              _tmpCommaDelimitedSoftwarePartNumbers = null;
            } else {
              _tmpCommaDelimitedSoftwarePartNumbers = _cursor.getString(_cursorIndexOfCommaDelimitedSoftwarePartNumbers);
            }
            final boolean _tmpBluetoothClassicDevice;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfBluetoothClassicDevice);
            _tmpBluetoothClassicDevice = _tmp_14 != 0;
            final boolean _tmpBluetoothLowEnergyDevice;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfBluetoothLowEnergyDevice);
            _tmpBluetoothLowEnergyDevice = _tmp_15 != 0;
            final String _tmpCommaDelimitedPairingOwners;
            if (_cursor.isNull(_cursorIndexOfCommaDelimitedPairingOwners)) {
              _tmpCommaDelimitedPairingOwners = null;
            } else {
              _tmpCommaDelimitedPairingOwners = _cursor.getString(_cursorIndexOfCommaDelimitedPairingOwners);
            }
            final Integer _tmpPairingInstructions;
            if (_cursor.isNull(_cursorIndexOfPairingInstructions)) {
              _tmpPairingInstructions = null;
            } else {
              _tmpPairingInstructions = _cursor.getInt(_cursorIndexOfPairingInstructions);
            }
            final Integer _tmp_16;
            if (_cursor.isNull(_cursorIndexOfPairingType)) {
              _tmp_16 = null;
            } else {
              _tmp_16 = _cursor.getInt(_cursorIndexOfPairingType);
            }
            final PairingFlow _tmpPairingFlow;
            // pairingType is decoded by the shared converter, with NULL passed as null.
            _tmpPairingFlow = RegisteredDeviceDaoImpl.this.converter.fromNumValue(_tmp_16);
            final boolean _tmpIsExploreHandlingFirmwareUpdates;
            final int _tmp_17;
            _tmp_17 = _cursor.getInt(_cursorIndexOfIsExploreHandlingFirmwareUpdates);
            _tmpIsExploreHandlingFirmwareUpdates = _tmp_17 != 0;
            // Same constructor order as every other registered-device reader.
            _result = new RegisteredDeviceEntity(_tmpRowId,_tmpCustomerId,_tmpProductName,_tmpDeviceId,_tmpUnitId,_tmpSerialNumber,_tmpFirstFixDate,_tmpFirstConnectDate,_tmpLastChangeDate,_tmpCreatedDate,_tmpPartNumber,_tmpSoftwarePartNumber,_tmpPackDate,_tmpStolen,_tmpRecalled,_tmpNickname,_tmpImageLink,_tmpImageLinkFromConnect,_tmpSupportsExplore,_tmpDeviceCategories,_tmpIsExploreExternalBetaDevice,_tmpIsInReachCapable,_tmpInReachSubscriptionStatus,_tmpInReachImei,_tmpDeviceFamily,_tmpCommaDelimitedSoftwarePartNumbers,_tmpBluetoothClassicDevice,_tmpBluetoothLowEnergyDevice,_tmpCommaDelimitedPairingOwners,_tmpPairingInstructions,_tmpPairingFlow,_tmpIsExploreHandlingFirmwareUpdates);
          } else {
            // No row holds this IMEI, so the continuation is resumed with null.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after this single run, since the suspend query is never rerun.
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllRegisteredDevices(
      final Continuation<? super List<RegisteredDeviceEntity>> continuation) {
    // Despite the name, only rows whose inReachSubscriptionStatus is 1 are returned, for every
    // customer. Rows with any other status, including the 2 used by observeCustomerDeviceList, are
    // left out.
    final String _sql = "SELECT * FROM registered_devices WHERE inReachSubscriptionStatus = 1";
    // No placeholders in the SQL, so the statement is acquired with zero arguments and nothing is
    // bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs once per suspend call, outside a transaction, and resumes the continuation with the
    // list.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RegisteredDeviceEntity>>() {
      @Override
      public List<RegisteredDeviceEntity> call() {
        // The cursor covers rows of every customer that pass the status filter.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Names rather than positions locate each column, as in the other readers.
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
          final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
          final int _cursorIndexOfFirstFixDate = CursorUtil.getColumnIndexOrThrow(_cursor, "firstFixDate");
          final int _cursorIndexOfFirstConnectDate = CursorUtil.getColumnIndexOrThrow(_cursor, "firstConnectDate");
          final int _cursorIndexOfLastChangeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangeDate");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfPartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "partNumber");
          final int _cursorIndexOfSoftwarePartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "softwarePartNumber");
          final int _cursorIndexOfPackDate = CursorUtil.getColumnIndexOrThrow(_cursor, "packDate");
          final int _cursorIndexOfStolen = CursorUtil.getColumnIndexOrThrow(_cursor, "stolen");
          final int _cursorIndexOfRecalled = CursorUtil.getColumnIndexOrThrow(_cursor, "recalled");
          final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLink");
          final int _cursorIndexOfImageLinkFromConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLinkFromConnect");
          final int _cursorIndexOfSupportsExplore = CursorUtil.getColumnIndexOrThrow(_cursor, "supportsExplore");
          final int _cursorIndexOfDeviceCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceCategories");
          final int _cursorIndexOfIsExploreExternalBetaDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "isExploreExternalBetaDevice");
          final int _cursorIndexOfIsInReachCapable = CursorUtil.getColumnIndexOrThrow(_cursor, "isInReachCapable");
          final int _cursorIndexOfInReachSubscriptionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachSubscriptionStatus");
          final int _cursorIndexOfInReachImei = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachIMEI");
          final int _cursorIndexOfDeviceFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceFamily");
          final int _cursorIndexOfCommaDelimitedSoftwarePartNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedSoftwarePartNumbers");
          final int _cursorIndexOfBluetoothClassicDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothClassicDevice");
          final int _cursorIndexOfBluetoothLowEnergyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothLowEnergyDevice");
          final int _cursorIndexOfCommaDelimitedPairingOwners = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedPairingOwners");
          final int _cursorIndexOfPairingInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingInstructions");
          final int _cursorIndexOfPairingType = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingType");
          final int _cursorIndexOfIsExploreHandlingFirmwareUpdates = CursorUtil.getColumnIndexOrThrow(_cursor, "isExploreHandlingFirmwareUpdates");
          // A new list per call; it is empty when no row has status 1.
          final List<RegisteredDeviceEntity> _result = new ArrayList<RegisteredDeviceEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RegisteredDeviceEntity _item;
            final long _tmpRowId;
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
            final UUID _tmpCustomerId;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfCustomerId)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfCustomerId);
            }
            // Customer text is converted back per row, since this query spans all customers and
            // rows may belong to different ones.
            _tmpCustomerId = UuidConversions.INSTANCE.stringToUuid(_tmp);
            final String _tmpProductName;
            if (_cursor.isNull(_cursorIndexOfProductName)) {
              _tmpProductName = null;
            } else {
              _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
            }
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final UnitId _tmpUnitId;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUnitId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfUnitId);
            }
            // A NULL unitId reaches longToUnitId as null.
            _tmpUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_1);
            final String _tmpSerialNumber;
            if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
              _tmpSerialNumber = null;
            } else {
              _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            }
            final Date _tmpFirstFixDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfFirstFixDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfFirstFixDate);
            }
            _tmpFirstFixDate = DateConversions.INSTANCE.longToDate(_tmp_2);
            final Date _tmpFirstConnectDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfFirstConnectDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfFirstConnectDate);
            }
            _tmpFirstConnectDate = DateConversions.INSTANCE.longToDate(_tmp_3);
            final Date _tmpLastChangeDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfLastChangeDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfLastChangeDate);
            }
            _tmpLastChangeDate = DateConversions.INSTANCE.longToDate(_tmp_4);
            final Date _tmpCreatedDate;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            _tmpCreatedDate = DateConversions.INSTANCE.longToDate(_tmp_5);
            final String _tmpPartNumber;
            if (_cursor.isNull(_cursorIndexOfPartNumber)) {
              _tmpPartNumber = null;
            } else {
              _tmpPartNumber = _cursor.getString(_cursorIndexOfPartNumber);
            }
            final String _tmpSoftwarePartNumber;
            if (_cursor.isNull(_cursorIndexOfSoftwarePartNumber)) {
              _tmpSoftwarePartNumber = null;
            } else {
              _tmpSoftwarePartNumber = _cursor.getString(_cursorIndexOfSoftwarePartNumber);
            }
            final Date _tmpPackDate;
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfPackDate)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfPackDate);
            }
            _tmpPackDate = DateConversions.INSTANCE.longToDate(_tmp_6);
            final boolean _tmpStolen;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfStolen);
            _tmpStolen = _tmp_7 != 0;
            final boolean _tmpRecalled;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfRecalled);
            _tmpRecalled = _tmp_8 != 0;
            final String _tmpNickname;
            if (_cursor.isNull(_cursorIndexOfNickname)) {
              _tmpNickname = null;
            } else {
              _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            }
            final String _tmpImageLink;
            if (_cursor.isNull(_cursorIndexOfImageLink)) {
              _tmpImageLink = null;
            } else {
              _tmpImageLink = _cursor.getString(_cursorIndexOfImageLink);
            }
            final String _tmpImageLinkFromConnect;
            if (_cursor.isNull(_cursorIndexOfImageLinkFromConnect)) {
              _tmpImageLinkFromConnect = null;
            } else {
              _tmpImageLinkFromConnect = _cursor.getString(_cursorIndexOfImageLinkFromConnect);
            }
            final boolean _tmpSupportsExplore;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfSupportsExplore);
            _tmpSupportsExplore = _tmp_9 != 0;
            final Integer _tmpDeviceCategories;
            if (_cursor.isNull(_cursorIndexOfDeviceCategories)) {
              _tmpDeviceCategories = null;
            } else {
              _tmpDeviceCategories = _cursor.getInt(_cursorIndexOfDeviceCategories);
            }
            final boolean _tmpIsExploreExternalBetaDevice;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfIsExploreExternalBetaDevice);
            _tmpIsExploreExternalBetaDevice = _tmp_10 != 0;
            final boolean _tmpIsInReachCapable;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfIsInReachCapable);
            _tmpIsInReachCapable = _tmp_11 != 0;
            final int _tmpInReachSubscriptionStatus;
            // The status read here is always 1, because the WHERE clause selected only such rows.
            _tmpInReachSubscriptionStatus = _cursor.getInt(_cursorIndexOfInReachSubscriptionStatus);
            final Imei _tmpInReachImei;
            final String _tmp_12;
            if (_cursor.isNull(_cursorIndexOfInReachImei)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getString(_cursorIndexOfInReachImei);
            }
            _tmpInReachImei = ImeiConversions.INSTANCE.stringToImei(_tmp_12);
            final String _tmpDeviceFamily;
            if (_cursor.isNull(_cursorIndexOfDeviceFamily)) {
              _tmpDeviceFamily = null;
            } else {
              _tmpDeviceFamily = _cursor.getString(_cursorIndexOfDeviceFamily);
            }
            final String _tmpCommaDelimitedSoftwarePartNumbers;
            if (_cursor.isNull(_cursorIndexOfCommaDelimitedSoftwarePartNumbers)) {
              _tmpCommaDelimitedSoftwarePartNumbers = null;
            } else {
              _tmpCommaDelimitedSoftwarePartNumbers = _cursor.getString(_cursorIndexOfCommaDelimitedSoftwarePartNumbers);
            }
            final boolean _tmpBluetoothClassicDevice;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfBluetoothClassicDevice);
            _tmpBluetoothClassicDevice = _tmp_13 != 0;
            final boolean _tmpBluetoothLowEnergyDevice;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfBluetoothLowEnergyDevice);
            _tmpBluetoothLowEnergyDevice = _tmp_14 != 0;
            final String _tmpCommaDelimitedPairingOwners;
            if (_cursor.isNull(_cursorIndexOfCommaDelimitedPairingOwners)) {
              _tmpCommaDelimitedPairingOwners = null;
            } else {
              _tmpCommaDelimitedPairingOwners = _cursor.getString(_cursorIndexOfCommaDelimitedPairingOwners);
            }
            final Integer _tmpPairingInstructions;
            if (_cursor.isNull(_cursorIndexOfPairingInstructions)) {
              _tmpPairingInstructions = null;
            } else {
              _tmpPairingInstructions = _cursor.getInt(_cursorIndexOfPairingInstructions);
            }
            final Integer _tmp_15;
            if (_cursor.isNull(_cursorIndexOfPairingType)) {
              _tmp_15 = null;
            } else {
              _tmp_15 = _cursor.getInt(_cursorIndexOfPairingType);
            }
            final PairingFlow _tmpPairingFlow;
            // pairingType is decoded by the shared converter.
            _tmpPairingFlow = RegisteredDeviceDaoImpl.this.converter.fromNumValue(_tmp_15);
            final boolean _tmpIsExploreHandlingFirmwareUpdates;
            final int _tmp_16;
            _tmp_16 = _cursor.getInt(_cursorIndexOfIsExploreHandlingFirmwareUpdates);
            _tmpIsExploreHandlingFirmwareUpdates = _tmp_16 != 0;
            // Entities are built in the shared constructor order and appended in cursor order; the
            // SQL has no ORDER BY, so that order is not defined.
            _item = new RegisteredDeviceEntity(_tmpRowId,_tmpCustomerId,_tmpProductName,_tmpDeviceId,_tmpUnitId,_tmpSerialNumber,_tmpFirstFixDate,_tmpFirstConnectDate,_tmpLastChangeDate,_tmpCreatedDate,_tmpPartNumber,_tmpSoftwarePartNumber,_tmpPackDate,_tmpStolen,_tmpRecalled,_tmpNickname,_tmpImageLink,_tmpImageLinkFromConnect,_tmpSupportsExplore,_tmpDeviceCategories,_tmpIsExploreExternalBetaDevice,_tmpIsInReachCapable,_tmpInReachSubscriptionStatus,_tmpInReachImei,_tmpDeviceFamily,_tmpCommaDelimitedSoftwarePartNumbers,_tmpBluetoothClassicDevice,_tmpBluetoothLowEnergyDevice,_tmpCommaDelimitedPairingOwners,_tmpPairingInstructions,_tmpPairingFlow,_tmpIsExploreHandlingFirmwareUpdates);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after the single run, whether mapping succeeded or threw.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Observable of registered devices matching both a customer and a unit id. There is no LIMIT, so
   * several rows sharing both keys all appear. The query reruns and emits again whenever
   * registered_devices is invalidated.
   */
  @Override
  public Observable<List<RegisteredDeviceEntity>> observeRegisteredDeviceForCustomer(
      final UUID customerId, final UnitId unitId) {
    final String _sql = "SELECT * FROM registered_devices WHERE customerId = ? AND unitId = ?";
    // Two placeholders: index 1 takes the customerId text and index 2 the unit id number, in the
    // order they appear in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    final String _tmp;
    _tmp = UuidConversions.INSTANCE.uuidToString(customerId);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    final Long _tmp_1;
    // A null from either conversion binds NULL, which matches no row, and the stream then emits
    // only empty lists.
    _tmp_1 = UnitIdConversions.INSTANCE.unitIdToLong(unitId);
    if (_tmp_1 == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindLong(2, _tmp_1);
    }
    // Only registered_devices triggers reruns; both bound values stay fixed for the life of the
    // stream.
    return RxRoom.createObservable(__db, false, new String[] {"registered_devices"}, new Callable<List<RegisteredDeviceEntity>>() {
      @Override
      public List<RegisteredDeviceEntity> call() {
        // Each emission opens a new cursor over the same two-argument statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
          final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
          final int _cursorIndexOfFirstFixDate = CursorUtil.getColumnIndexOrThrow(_cursor, "firstFixDate");
          final int _cursorIndexOfFirstConnectDate = CursorUtil.getColumnIndexOrThrow(_cursor, "firstConnectDate");
          final int _cursorIndexOfLastChangeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangeDate");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfPartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "partNumber");
          final int _cursorIndexOfSoftwarePartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "softwarePartNumber");
          final int _cursorIndexOfPackDate = CursorUtil.getColumnIndexOrThrow(_cursor, "packDate");
          final int _cursorIndexOfStolen = CursorUtil.getColumnIndexOrThrow(_cursor, "stolen");
          final int _cursorIndexOfRecalled = CursorUtil.getColumnIndexOrThrow(_cursor, "recalled");
          final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLink");
          final int _cursorIndexOfImageLinkFromConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLinkFromConnect");
          final int _cursorIndexOfSupportsExplore = CursorUtil.getColumnIndexOrThrow(_cursor, "supportsExplore");
          final int _cursorIndexOfDeviceCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceCategories");
          final int _cursorIndexOfIsExploreExternalBetaDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "isExploreExternalBetaDevice");
          final int _cursorIndexOfIsInReachCapable = CursorUtil.getColumnIndexOrThrow(_cursor, "isInReachCapable");
          final int _cursorIndexOfInReachSubscriptionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachSubscriptionStatus");
          final int _cursorIndexOfInReachImei = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachIMEI");
          final int _cursorIndexOfDeviceFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceFamily");
          final int _cursorIndexOfCommaDelimitedSoftwarePartNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedSoftwarePartNumbers");
          final int _cursorIndexOfBluetoothClassicDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothClassicDevice");
          final int _cursorIndexOfBluetoothLowEnergyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothLowEnergyDevice");
          final int _cursorIndexOfCommaDelimitedPairingOwners = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedPairingOwners");
          final int _cursorIndexOfPairingInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingInstructions");
          final int _cursorIndexOfPairingType = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingType");
          final int _cursorIndexOfIsExploreHandlingFirmwareUpdates = CursorUtil.getColumnIndexOrThrow(_cursor, "isExploreHandlingFirmwareUpdates");
          // An empty list is emitted when no row matches both keys.
          final List<RegisteredDeviceEntity> _result = new ArrayList<RegisteredDeviceEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RegisteredDeviceEntity _item;
            final long _tmpRowId;
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
            final UUID _tmpCustomerId;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCustomerId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfCustomerId);
            }
            // For a match the converted customer equals the bound one, since the WHERE clause
            // required it.
            _tmpCustomerId = UuidConversions.INSTANCE.stringToUuid(_tmp_2);
            final String _tmpProductName;
            if (_cursor.isNull(_cursorIndexOfProductName)) {
              _tmpProductName = null;
            } else {
              _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
            }
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final UnitId _tmpUnitId;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfUnitId)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfUnitId);
            }
            // The unit id is rebuilt from the stored number through longToUnitId.
            _tmpUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_3);
            final String _tmpSerialNumber;
            if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
              _tmpSerialNumber = null;
            } else {
              _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            }
            final Date _tmpFirstFixDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfFirstFixDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfFirstFixDate);
            }
            _tmpFirstFixDate = DateConversions.INSTANCE.longToDate(_tmp_4);
            final Date _tmpFirstConnectDate;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfFirstConnectDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfFirstConnectDate);
            }
            _tmpFirstConnectDate = DateConversions.INSTANCE.longToDate(_tmp_5);
            final Date _tmpLastChangeDate;
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfLastChangeDate)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfLastChangeDate);
            }
            _tmpLastChangeDate = DateConversions.INSTANCE.longToDate(_tmp_6);
            final Date _tmpCreatedDate;
            final Long _tmp_7;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            _tmpCreatedDate = DateConversions.INSTANCE.longToDate(_tmp_7);
            final String _tmpPartNumber;
            if (_cursor.isNull(_cursorIndexOfPartNumber)) {
              _tmpPartNumber = null;
            } else {
              _tmpPartNumber = _cursor.getString(_cursorIndexOfPartNumber);
            }
            final String _tmpSoftwarePartNumber;
            if (_cursor.isNull(_cursorIndexOfSoftwarePartNumber)) {
              _tmpSoftwarePartNumber = null;
            } else {
              _tmpSoftwarePartNumber = _cursor.getString(_cursorIndexOfSoftwarePartNumber);
            }
            final Date _tmpPackDate;
            final Long _tmp_8;
            if (_cursor.isNull(_cursorIndexOfPackDate)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getLong(_cursorIndexOfPackDate);
            }
            _tmpPackDate = DateConversions.INSTANCE.longToDate(_tmp_8);
            final boolean _tmpStolen;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfStolen);
            // The stolen flag becomes true for any nonzero stored value.
            _tmpStolen = _tmp_9 != 0;
            final boolean _tmpRecalled;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfRecalled);
            _tmpRecalled = _tmp_10 != 0;
            final String _tmpNickname;
            if (_cursor.isNull(_cursorIndexOfNickname)) {
              _tmpNickname = null;
            } else {
              _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            }
            final String _tmpImageLink;
            if (_cursor.isNull(_cursorIndexOfImageLink)) {
              _tmpImageLink = null;
            } else {
              _tmpImageLink = _cursor.getString(_cursorIndexOfImageLink);
            }
            final String _tmpImageLinkFromConnect;
            if (_cursor.isNull(_cursorIndexOfImageLinkFromConnect)) {
              _tmpImageLinkFromConnect = null;
            } else {
              _tmpImageLinkFromConnect = _cursor.getString(_cursorIndexOfImageLinkFromConnect);
            }
            final boolean _tmpSupportsExplore;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfSupportsExplore);
            _tmpSupportsExplore = _tmp_11 != 0;
            final Integer _tmpDeviceCategories;
            if (_cursor.isNull(_cursorIndexOfDeviceCategories)) {
              _tmpDeviceCategories = null;
            } else {
              _tmpDeviceCategories = _cursor.getInt(_cursorIndexOfDeviceCategories);
            }
            final boolean _tmpIsExploreExternalBetaDevice;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfIsExploreExternalBetaDevice);
            _tmpIsExploreExternalBetaDevice = _tmp_12 != 0;
            final boolean _tmpIsInReachCapable;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfIsInReachCapable);
            _tmpIsInReachCapable = _tmp_13 != 0;
            final int _tmpInReachSubscriptionStatus;
            _tmpInReachSubscriptionStatus = _cursor.getInt(_cursorIndexOfInReachSubscriptionStatus);
            final Imei _tmpInReachImei;
            final String _tmp_14;
            if (_cursor.isNull(_cursorIndexOfInReachImei)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getString(_cursorIndexOfInReachImei);
            }
            _tmpInReachImei = ImeiConversions.INSTANCE.stringToImei(_tmp_14);
            final String _tmpDeviceFamily;
            if (_cursor.isNull(_cursorIndexOfDeviceFamily)) {
              _tmpDeviceFamily = null;
            } else {
              _tmpDeviceFamily = _cursor.getString(_cursorIndexOfDeviceFamily);
            }
            final String _tmpCommaDelimitedSoftwarePartNumbers;
            if (_cursor.isNull(_cursorIndexOfCommaDelimitedSoftwarePartNumbers)) {
              _tmpCommaDelimitedSoftwarePartNumbers = null;
            } else {
              _tmpCommaDelimitedSoftwarePartNumbers = _cursor.getString(_cursorIndexOfCommaDelimitedSoftwarePartNumbers);
            }
            final boolean _tmpBluetoothClassicDevice;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfBluetoothClassicDevice);
            _tmpBluetoothClassicDevice = _tmp_15 != 0;
            final boolean _tmpBluetoothLowEnergyDevice;
            final int _tmp_16;
            _tmp_16 = _cursor.getInt(_cursorIndexOfBluetoothLowEnergyDevice);
            _tmpBluetoothLowEnergyDevice = _tmp_16 != 0;
            final String _tmpCommaDelimitedPairingOwners;
            if (_cursor.isNull(_cursorIndexOfCommaDelimitedPairingOwners)) {
              _tmpCommaDelimitedPairingOwners = null;
            } else {
              _tmpCommaDelimitedPairingOwners = _cursor.getString(_cursorIndexOfCommaDelimitedPairingOwners);
            }
            final Integer _tmpPairingInstructions;
            if (_cursor.isNull(_cursorIndexOfPairingInstructions)) {
              _tmpPairingInstructions = null;
            } else {
              _tmpPairingInstructions = _cursor.getInt(_cursorIndexOfPairingInstructions);
            }
            final Integer _tmp_17;
            if (_cursor.isNull(_cursorIndexOfPairingType)) {
              _tmp_17 = null;
            } else {
              _tmp_17 = _cursor.getInt(_cursorIndexOfPairingType);
            }
            final PairingFlow _tmpPairingFlow;
            // pairingType is decoded by the shared converter, with NULL passed as null.
            _tmpPairingFlow = RegisteredDeviceDaoImpl.this.converter.fromNumValue(_tmp_17);
            final boolean _tmpIsExploreHandlingFirmwareUpdates;
            final int _tmp_18;
            _tmp_18 = _cursor.getInt(_cursorIndexOfIsExploreHandlingFirmwareUpdates);
            _tmpIsExploreHandlingFirmwareUpdates = _tmp_18 != 0;
            // Built in the same constructor order as the other registered-device readers.
            _item = new RegisteredDeviceEntity(_tmpRowId,_tmpCustomerId,_tmpProductName,_tmpDeviceId,_tmpUnitId,_tmpSerialNumber,_tmpFirstFixDate,_tmpFirstConnectDate,_tmpLastChangeDate,_tmpCreatedDate,_tmpPartNumber,_tmpSoftwarePartNumber,_tmpPackDate,_tmpStolen,_tmpRecalled,_tmpNickname,_tmpImageLink,_tmpImageLinkFromConnect,_tmpSupportsExplore,_tmpDeviceCategories,_tmpIsExploreExternalBetaDevice,_tmpIsInReachCapable,_tmpInReachSubscriptionStatus,_tmpInReachImei,_tmpDeviceFamily,_tmpCommaDelimitedSoftwarePartNumbers,_tmpBluetoothClassicDevice,_tmpBluetoothLowEnergyDevice,_tmpCommaDelimitedPairingOwners,_tmpPairingInstructions,_tmpPairingFlow,_tmpIsExploreHandlingFirmwareUpdates);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor after each emission; the statement remains bound for the next rerun.
          _cursor.close();
        }
      }

      // Hands the two-argument statement back to the pool once the callable is unreachable.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Observable of every registered device for one customer, with no status filter, unlike
   * observeCustomerDeviceList. Rows with status 0, 1 or 2 all appear. The query reruns and emits
   * whenever registered_devices is invalidated.
   */
  @Override
  public Observable<List<RegisteredDeviceEntity>> observeCustomerDevices(final UUID customerId) {
    final String _sql = "SELECT * FROM registered_devices WHERE customerId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final String _tmp;
    // The customer is converted once; a null result binds NULL and the stream emits empty lists.
    _tmp = UuidConversions.INSTANCE.uuidToString(customerId);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    return RxRoom.createObservable(__db, false, new String[] {"registered_devices"}, new Callable<List<RegisteredDeviceEntity>>() {
      @Override
      public List<RegisteredDeviceEntity> call() {
        // Each rerun opens a new cursor over the same bound statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved by name on every emission.
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
          final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
          final int _cursorIndexOfFirstFixDate = CursorUtil.getColumnIndexOrThrow(_cursor, "firstFixDate");
          final int _cursorIndexOfFirstConnectDate = CursorUtil.getColumnIndexOrThrow(_cursor, "firstConnectDate");
          final int _cursorIndexOfLastChangeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangeDate");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfPartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "partNumber");
          final int _cursorIndexOfSoftwarePartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "softwarePartNumber");
          final int _cursorIndexOfPackDate = CursorUtil.getColumnIndexOrThrow(_cursor, "packDate");
          final int _cursorIndexOfStolen = CursorUtil.getColumnIndexOrThrow(_cursor, "stolen");
          final int _cursorIndexOfRecalled = CursorUtil.getColumnIndexOrThrow(_cursor, "recalled");
          final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLink");
          final int _cursorIndexOfImageLinkFromConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLinkFromConnect");
          final int _cursorIndexOfSupportsExplore = CursorUtil.getColumnIndexOrThrow(_cursor, "supportsExplore");
          final int _cursorIndexOfDeviceCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceCategories");
          final int _cursorIndexOfIsExploreExternalBetaDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "isExploreExternalBetaDevice");
          final int _cursorIndexOfIsInReachCapable = CursorUtil.getColumnIndexOrThrow(_cursor, "isInReachCapable");
          final int _cursorIndexOfInReachSubscriptionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachSubscriptionStatus");
          final int _cursorIndexOfInReachImei = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachIMEI");
          final int _cursorIndexOfDeviceFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceFamily");
          final int _cursorIndexOfCommaDelimitedSoftwarePartNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedSoftwarePartNumbers");
          final int _cursorIndexOfBluetoothClassicDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothClassicDevice");
          final int _cursorIndexOfBluetoothLowEnergyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothLowEnergyDevice");
          final int _cursorIndexOfCommaDelimitedPairingOwners = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedPairingOwners");
          final int _cursorIndexOfPairingInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingInstructions");
          final int _cursorIndexOfPairingType = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingType");
          final int _cursorIndexOfIsExploreHandlingFirmwareUpdates = CursorUtil.getColumnIndexOrThrow(_cursor, "isExploreHandlingFirmwareUpdates");
          // A fresh list per emission, empty when the customer has no rows.
          final List<RegisteredDeviceEntity> _result = new ArrayList<RegisteredDeviceEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RegisteredDeviceEntity _item;
            final long _tmpRowId;
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
            final UUID _tmpCustomerId;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCustomerId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCustomerId);
            }
            // For a match the converted customer equals the bound one.
            _tmpCustomerId = UuidConversions.INSTANCE.stringToUuid(_tmp_1);
            final String _tmpProductName;
            if (_cursor.isNull(_cursorIndexOfProductName)) {
              _tmpProductName = null;
            } else {
              _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
            }
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final UnitId _tmpUnitId;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUnitId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfUnitId);
            }
            _tmpUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_2);
            final String _tmpSerialNumber;
            if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
              _tmpSerialNumber = null;
            } else {
              _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            }
            final Date _tmpFirstFixDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfFirstFixDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfFirstFixDate);
            }
            _tmpFirstFixDate = DateConversions.INSTANCE.longToDate(_tmp_3);
            final Date _tmpFirstConnectDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfFirstConnectDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfFirstConnectDate);
            }
            _tmpFirstConnectDate = DateConversions.INSTANCE.longToDate(_tmp_4);
            final Date _tmpLastChangeDate;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfLastChangeDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfLastChangeDate);
            }
            _tmpLastChangeDate = DateConversions.INSTANCE.longToDate(_tmp_5);
            final Date _tmpCreatedDate;
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            _tmpCreatedDate = DateConversions.INSTANCE.longToDate(_tmp_6);
            final String _tmpPartNumber;
            if (_cursor.isNull(_cursorIndexOfPartNumber)) {
              _tmpPartNumber = null;
            } else {
              _tmpPartNumber = _cursor.getString(_cursorIndexOfPartNumber);
            }
            final String _tmpSoftwarePartNumber;
            if (_cursor.isNull(_cursorIndexOfSoftwarePartNumber)) {
              _tmpSoftwarePartNumber = null;
            } else {
              _tmpSoftwarePartNumber = _cursor.getString(_cursorIndexOfSoftwarePartNumber);
            }
            final Date _tmpPackDate;
            final Long _tmp_7;
            if (_cursor.isNull(_cursorIndexOfPackDate)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfPackDate);
            }
            _tmpPackDate = DateConversions.INSTANCE.longToDate(_tmp_7);
            final boolean _tmpStolen;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfStolen);
            _tmpStolen = _tmp_8 != 0;
            final boolean _tmpRecalled;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfRecalled);
            _tmpRecalled = _tmp_9 != 0;
            final String _tmpNickname;
            if (_cursor.isNull(_cursorIndexOfNickname)) {
              _tmpNickname = null;
            } else {
              _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            }
            final String _tmpImageLink;
            if (_cursor.isNull(_cursorIndexOfImageLink)) {
              _tmpImageLink = null;
            } else {
              _tmpImageLink = _cursor.getString(_cursorIndexOfImageLink);
            }
            final String _tmpImageLinkFromConnect;
            if (_cursor.isNull(_cursorIndexOfImageLinkFromConnect)) {
              _tmpImageLinkFromConnect = null;
            } else {
              _tmpImageLinkFromConnect = _cursor.getString(_cursorIndexOfImageLinkFromConnect);
            }
            final boolean _tmpSupportsExplore;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfSupportsExplore);
            _tmpSupportsExplore = _tmp_10 != 0;
            final Integer _tmpDeviceCategories;
            if (_cursor.isNull(_cursorIndexOfDeviceCategories)) {
              _tmpDeviceCategories = null;
            } else {
              _tmpDeviceCategories = _cursor.getInt(_cursorIndexOfDeviceCategories);
            }
            final boolean _tmpIsExploreExternalBetaDevice;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfIsExploreExternalBetaDevice);
            _tmpIsExploreExternalBetaDevice = _tmp_11 != 0;
            final boolean _tmpIsInReachCapable;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfIsInReachCapable);
            _tmpIsInReachCapable = _tmp_12 != 0;
            final int _tmpInReachSubscriptionStatus;
            // Any status value may appear here, since this query does not filter on it.
            _tmpInReachSubscriptionStatus = _cursor.getInt(_cursorIndexOfInReachSubscriptionStatus);
            final Imei _tmpInReachImei;
            final String _tmp_13;
            if (_cursor.isNull(_cursorIndexOfInReachImei)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getString(_cursorIndexOfInReachImei);
            }
            _tmpInReachImei = ImeiConversions.INSTANCE.stringToImei(_tmp_13);
            final String _tmpDeviceFamily;
            if (_cursor.isNull(_cursorIndexOfDeviceFamily)) {
              _tmpDeviceFamily = null;
            } else {
              _tmpDeviceFamily = _cursor.getString(_cursorIndexOfDeviceFamily);
            }
            final String _tmpCommaDelimitedSoftwarePartNumbers;
            if (_cursor.isNull(_cursorIndexOfCommaDelimitedSoftwarePartNumbers)) {
              _tmpCommaDelimitedSoftwarePartNumbers = null;
            } else {
              _tmpCommaDelimitedSoftwarePartNumbers = _cursor.getString(_cursorIndexOfCommaDelimitedSoftwarePartNumbers);
            }
            final boolean _tmpBluetoothClassicDevice;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfBluetoothClassicDevice);
            _tmpBluetoothClassicDevice = _tmp_14 != 0;
            final boolean _tmpBluetoothLowEnergyDevice;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfBluetoothLowEnergyDevice);
            _tmpBluetoothLowEnergyDevice = _tmp_15 != 0;
            final String _tmpCommaDelimitedPairingOwners;
            if (_cursor.isNull(_cursorIndexOfCommaDelimitedPairingOwners)) {
              _tmpCommaDelimitedPairingOwners = null;
            } else {
              _tmpCommaDelimitedPairingOwners = _cursor.getString(_cursorIndexOfCommaDelimitedPairingOwners);
            }
            final Integer _tmpPairingInstructions;
            if (_cursor.isNull(_cursorIndexOfPairingInstructions)) {
              _tmpPairingInstructions = null;
            } else {
              _tmpPairingInstructions = _cursor.getInt(_cursorIndexOfPairingInstructions);
            }
            final Integer _tmp_16;
            if (_cursor.isNull(_cursorIndexOfPairingType)) {
              _tmp_16 = null;
            } else {
              _tmp_16 = _cursor.getInt(_cursorIndexOfPairingType);
            }
            final PairingFlow _tmpPairingFlow;
            // pairingType goes through the shared converter.
            _tmpPairingFlow = RegisteredDeviceDaoImpl.this.converter.fromNumValue(_tmp_16);
            final boolean _tmpIsExploreHandlingFirmwareUpdates;
            final int _tmp_17;
            _tmp_17 = _cursor.getInt(_cursorIndexOfIsExploreHandlingFirmwareUpdates);
            _tmpIsExploreHandlingFirmwareUpdates = _tmp_17 != 0;
            // Built in the shared constructor order and collected for this emission.
            _item = new RegisteredDeviceEntity(_tmpRowId,_tmpCustomerId,_tmpProductName,_tmpDeviceId,_tmpUnitId,_tmpSerialNumber,_tmpFirstFixDate,_tmpFirstConnectDate,_tmpLastChangeDate,_tmpCreatedDate,_tmpPartNumber,_tmpSoftwarePartNumber,_tmpPackDate,_tmpStolen,_tmpRecalled,_tmpNickname,_tmpImageLink,_tmpImageLinkFromConnect,_tmpSupportsExplore,_tmpDeviceCategories,_tmpIsExploreExternalBetaDevice,_tmpIsInReachCapable,_tmpInReachSubscriptionStatus,_tmpInReachImei,_tmpDeviceFamily,_tmpCommaDelimitedSoftwarePartNumbers,_tmpBluetoothClassicDevice,_tmpBluetoothLowEnergyDevice,_tmpCommaDelimitedPairingOwners,_tmpPairingInstructions,_tmpPairingFlow,_tmpIsExploreHandlingFirmwareUpdates);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes only the cursor; the statement stays bound for reruns.
          _cursor.close();
        }
      }

      // Releases the statement once the callable can no longer be rerun.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getCustomerDevices(final UUID customerId,
      final Continuation<? super List<RegisteredDeviceEntity>> continuation) {
    // Uses the same customer and status-2 filter as observeCustomerDeviceList, as a one-shot read.
    // getCustomerDeviceList is the unfiltered counterpart.
    final String _sql = "\n"
            + "        SELECT * FROM registered_devices \n"
            + "        WHERE customerId = ? \n"
            + "            AND inReachSubscriptionStatus = 2";
    // Bound once for this single run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final String _tmp;
    _tmp = UuidConversions.INSTANCE.uuidToString(customerId);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    // Cancellation signal created for this call and given to CoroutinesRoom.execute.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RegisteredDeviceEntity>>() {
      @Override
      public List<RegisteredDeviceEntity> call() {
        // The callable runs once and owns the cursor and statement until its finally block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
          final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
          final int _cursorIndexOfFirstFixDate = CursorUtil.getColumnIndexOrThrow(_cursor, "firstFixDate");
          final int _cursorIndexOfFirstConnectDate = CursorUtil.getColumnIndexOrThrow(_cursor, "firstConnectDate");
          final int _cursorIndexOfLastChangeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangeDate");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfPartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "partNumber");
          final int _cursorIndexOfSoftwarePartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "softwarePartNumber");
          final int _cursorIndexOfPackDate = CursorUtil.getColumnIndexOrThrow(_cursor, "packDate");
          final int _cursorIndexOfStolen = CursorUtil.getColumnIndexOrThrow(_cursor, "stolen");
          final int _cursorIndexOfRecalled = CursorUtil.getColumnIndexOrThrow(_cursor, "recalled");
          final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLink");
          final int _cursorIndexOfImageLinkFromConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLinkFromConnect");
          final int _cursorIndexOfSupportsExplore = CursorUtil.getColumnIndexOrThrow(_cursor, "supportsExplore");
          final int _cursorIndexOfDeviceCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceCategories");
          final int _cursorIndexOfIsExploreExternalBetaDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "isExploreExternalBetaDevice");
          final int _cursorIndexOfIsInReachCapable = CursorUtil.getColumnIndexOrThrow(_cursor, "isInReachCapable");
          final int _cursorIndexOfInReachSubscriptionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachSubscriptionStatus");
          final int _cursorIndexOfInReachImei = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachIMEI");
          final int _cursorIndexOfDeviceFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceFamily");
          final int _cursorIndexOfCommaDelimitedSoftwarePartNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedSoftwarePartNumbers");
          final int _cursorIndexOfBluetoothClassicDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothClassicDevice");
          final int _cursorIndexOfBluetoothLowEnergyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothLowEnergyDevice");
          final int _cursorIndexOfCommaDelimitedPairingOwners = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedPairingOwners");
          final int _cursorIndexOfPairingInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingInstructions");
          final int _cursorIndexOfPairingType = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingType");
          final int _cursorIndexOfIsExploreHandlingFirmwareUpdates = CursorUtil.getColumnIndexOrThrow(_cursor, "isExploreHandlingFirmwareUpdates");
          // Empty when the customer has no status-2 rows.
          final List<RegisteredDeviceEntity> _result = new ArrayList<RegisteredDeviceEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RegisteredDeviceEntity _item;
            final long _tmpRowId;
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
            final UUID _tmpCustomerId;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCustomerId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCustomerId);
            }
            _tmpCustomerId = UuidConversions.INSTANCE.stringToUuid(_tmp_1);
            final String _tmpProductName;
            if (_cursor.isNull(_cursorIndexOfProductName)) {
              _tmpProductName = null;
            } else {
              _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
            }
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final UnitId _tmpUnitId;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUnitId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfUnitId);
            }
            _tmpUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_2);
            final String _tmpSerialNumber;
            if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
              _tmpSerialNumber = null;
            } else {
              _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            }
            final Date _tmpFirstFixDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfFirstFixDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfFirstFixDate);
            }
            _tmpFirstFixDate = DateConversions.INSTANCE.longToDate(_tmp_3);
            final Date _tmpFirstConnectDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfFirstConnectDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfFirstConnectDate);
            }
            _tmpFirstConnectDate = DateConversions.INSTANCE.longToDate(_tmp_4);
            final Date _tmpLastChangeDate;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfLastChangeDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfLastChangeDate);
            }
            _tmpLastChangeDate = DateConversions.INSTANCE.longToDate(_tmp_5);
            final Date _tmpCreatedDate;
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            _tmpCreatedDate = DateConversions.INSTANCE.longToDate(_tmp_6);
            final String _tmpPartNumber;
            if (_cursor.isNull(_cursorIndexOfPartNumber)) {
              _tmpPartNumber = null;
            } else {
              _tmpPartNumber = _cursor.getString(_cursorIndexOfPartNumber);
            }
            final String _tmpSoftwarePartNumber;
            if (_cursor.isNull(_cursorIndexOfSoftwarePartNumber)) {
              _tmpSoftwarePartNumber = null;
            } else {
              _tmpSoftwarePartNumber = _cursor.getString(_cursorIndexOfSoftwarePartNumber);
            }
            final Date _tmpPackDate;
            final Long _tmp_7;
            if (_cursor.isNull(_cursorIndexOfPackDate)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfPackDate);
            }
            _tmpPackDate = DateConversions.INSTANCE.longToDate(_tmp_7);
            final boolean _tmpStolen;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfStolen);
            _tmpStolen = _tmp_8 != 0;
            final boolean _tmpRecalled;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfRecalled);
            _tmpRecalled = _tmp_9 != 0;
            final String _tmpNickname;
            if (_cursor.isNull(_cursorIndexOfNickname)) {
              _tmpNickname = null;
            } else {
              _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            }
            final String _tmpImageLink;
            if (_cursor.isNull(_cursorIndexOfImageLink)) {
              _tmpImageLink = null;
            } else {
              _tmpImageLink = _cursor.getString(_cursorIndexOfImageLink);
            }
            final String _tmpImageLinkFromConnect;
            if (_cursor.isNull(_cursorIndexOfImageLinkFromConnect)) {
              _tmpImageLinkFromConnect = null;
            } else {
              _tmpImageLinkFromConnect = _cursor.getString(_cursorIndexOfImageLinkFromConnect);
            }
            final boolean _tmpSupportsExplore;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfSupportsExplore);
            _tmpSupportsExplore = _tmp_10 != 0;
            final Integer _tmpDeviceCategories;
            if (_cursor.isNull(_cursorIndexOfDeviceCategories)) {
              _tmpDeviceCategories = null;
            } else {
              _tmpDeviceCategories = _cursor.getInt(_cursorIndexOfDeviceCategories);
            }
            final boolean _tmpIsExploreExternalBetaDevice;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfIsExploreExternalBetaDevice);
            _tmpIsExploreExternalBetaDevice = _tmp_11 != 0;
            final boolean _tmpIsInReachCapable;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfIsInReachCapable);
            _tmpIsInReachCapable = _tmp_12 != 0;
            final int _tmpInReachSubscriptionStatus;
            // Always 2 here, because of the WHERE clause.
            _tmpInReachSubscriptionStatus = _cursor.getInt(_cursorIndexOfInReachSubscriptionStatus);
            final Imei _tmpInReachImei;
            final String _tmp_13;
            if (_cursor.isNull(_cursorIndexOfInReachImei)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getString(_cursorIndexOfInReachImei);
            }
            _tmpInReachImei = ImeiConversions.INSTANCE.stringToImei(_tmp_13);
            final String _tmpDeviceFamily;
            if (_cursor.isNull(_cursorIndexOfDeviceFamily)) {
              _tmpDeviceFamily = null;
            } else {
              _tmpDeviceFamily = _cursor.getString(_cursorIndexOfDeviceFamily);
            }
            final String _tmpCommaDelimitedSoftwarePartNumbers;
            if (_cursor.isNull(_cursorIndexOfCommaDelimitedSoftwarePartNumbers)) {
              _tmpCommaDelimitedSoftwarePartNumbers = null;
            } else {
              _tmpCommaDelimitedSoftwarePartNumbers = _cursor.getString(_cursorIndexOfCommaDelimitedSoftwarePartNumbers);
            }
            final boolean _tmpBluetoothClassicDevice;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfBluetoothClassicDevice);
            _tmpBluetoothClassicDevice = _tmp_14 != 0;
            final boolean _tmpBluetoothLowEnergyDevice;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfBluetoothLowEnergyDevice);
            _tmpBluetoothLowEnergyDevice = _tmp_15 != 0;
            final String _tmpCommaDelimitedPairingOwners;
            if (_cursor.isNull(_cursorIndexOfCommaDelimitedPairingOwners)) {
              _tmpCommaDelimitedPairingOwners = null;
            } else {
              _tmpCommaDelimitedPairingOwners = _cursor.getString(_cursorIndexOfCommaDelimitedPairingOwners);
            }
            final Integer _tmpPairingInstructions;
            if (_cursor.isNull(_cursorIndexOfPairingInstructions)) {
              _tmpPairingInstructions = null;
            } else {
              _tmpPairingInstructions = _cursor.getInt(_cursorIndexOfPairingInstructions);
            }
            final Integer _tmp_16;
            if (_cursor.isNull(_cursorIndexOfPairingType)) {
              _tmp_16 = null;
            } else {
              _tmp_16 = _cursor.getInt(_cursorIndexOfPairingType);
            }
            final PairingFlow _tmpPairingFlow;
            // pairingType goes through the shared converter.
            _tmpPairingFlow = RegisteredDeviceDaoImpl.this.converter.fromNumValue(_tmp_16);
            final boolean _tmpIsExploreHandlingFirmwareUpdates;
            final int _tmp_17;
            _tmp_17 = _cursor.getInt(_cursorIndexOfIsExploreHandlingFirmwareUpdates);
            _tmpIsExploreHandlingFirmwareUpdates = _tmp_17 != 0;
            // Built in the shared constructor order.
            _item = new RegisteredDeviceEntity(_tmpRowId,_tmpCustomerId,_tmpProductName,_tmpDeviceId,_tmpUnitId,_tmpSerialNumber,_tmpFirstFixDate,_tmpFirstConnectDate,_tmpLastChangeDate,_tmpCreatedDate,_tmpPartNumber,_tmpSoftwarePartNumber,_tmpPackDate,_tmpStolen,_tmpRecalled,_tmpNickname,_tmpImageLink,_tmpImageLinkFromConnect,_tmpSupportsExplore,_tmpDeviceCategories,_tmpIsExploreExternalBetaDevice,_tmpIsInReachCapable,_tmpInReachSubscriptionStatus,_tmpInReachImei,_tmpDeviceFamily,_tmpCommaDelimitedSoftwarePartNumbers,_tmpBluetoothClassicDevice,_tmpBluetoothLowEnergyDevice,_tmpCommaDelimitedPairingOwners,_tmpPairingInstructions,_tmpPairingFlow,_tmpIsExploreHandlingFirmwareUpdates);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after the single run.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Suspend read of every registered device for one customer, with no status filter. It uses the
   * same SQL as observeCustomerDevices and getRegisteredDevicesSync but delivers the list once
   * through the continuation.
   */
  @Override
  public Object getCustomerDeviceList(final UUID customerId,
      final Continuation<? super List<RegisteredDeviceEntity>> continuation) {
    final String _sql = "SELECT * FROM registered_devices WHERE customerId = ?";
    // One argument, the customer text, bound right below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final String _tmp;
    _tmp = UuidConversions.INSTANCE.uuidToString(customerId);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    // Cancellation signal created per call and handed to CoroutinesRoom.execute.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RegisteredDeviceEntity>>() {
      @Override
      public List<RegisteredDeviceEntity> call() {
        // One run, one cursor; nothing here reruns on table changes.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
          final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
          final int _cursorIndexOfFirstFixDate = CursorUtil.getColumnIndexOrThrow(_cursor, "firstFixDate");
          final int _cursorIndexOfFirstConnectDate = CursorUtil.getColumnIndexOrThrow(_cursor, "firstConnectDate");
          final int _cursorIndexOfLastChangeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangeDate");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfPartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "partNumber");
          final int _cursorIndexOfSoftwarePartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "softwarePartNumber");
          final int _cursorIndexOfPackDate = CursorUtil.getColumnIndexOrThrow(_cursor, "packDate");
          final int _cursorIndexOfStolen = CursorUtil.getColumnIndexOrThrow(_cursor, "stolen");
          final int _cursorIndexOfRecalled = CursorUtil.getColumnIndexOrThrow(_cursor, "recalled");
          final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLink");
          final int _cursorIndexOfImageLinkFromConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLinkFromConnect");
          final int _cursorIndexOfSupportsExplore = CursorUtil.getColumnIndexOrThrow(_cursor, "supportsExplore");
          final int _cursorIndexOfDeviceCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceCategories");
          final int _cursorIndexOfIsExploreExternalBetaDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "isExploreExternalBetaDevice");
          final int _cursorIndexOfIsInReachCapable = CursorUtil.getColumnIndexOrThrow(_cursor, "isInReachCapable");
          final int _cursorIndexOfInReachSubscriptionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachSubscriptionStatus");
          final int _cursorIndexOfInReachImei = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachIMEI");
          final int _cursorIndexOfDeviceFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceFamily");
          final int _cursorIndexOfCommaDelimitedSoftwarePartNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedSoftwarePartNumbers");
          final int _cursorIndexOfBluetoothClassicDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothClassicDevice");
          final int _cursorIndexOfBluetoothLowEnergyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothLowEnergyDevice");
          final int _cursorIndexOfCommaDelimitedPairingOwners = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedPairingOwners");
          final int _cursorIndexOfPairingInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingInstructions");
          final int _cursorIndexOfPairingType = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingType");
          final int _cursorIndexOfIsExploreHandlingFirmwareUpdates = CursorUtil.getColumnIndexOrThrow(_cursor, "isExploreHandlingFirmwareUpdates");
          // Empty list when the customer has no rows at all.
          final List<RegisteredDeviceEntity> _result = new ArrayList<RegisteredDeviceEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RegisteredDeviceEntity _item;
            final long _tmpRowId;
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
            final UUID _tmpCustomerId;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCustomerId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCustomerId);
            }
            _tmpCustomerId = UuidConversions.INSTANCE.stringToUuid(_tmp_1);
            final String _tmpProductName;
            if (_cursor.isNull(_cursorIndexOfProductName)) {
              _tmpProductName = null;
            } else {
              _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
            }
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final UnitId _tmpUnitId;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUnitId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfUnitId);
            }
            _tmpUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_2);
            final String _tmpSerialNumber;
            if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
              _tmpSerialNumber = null;
            } else {
              _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            }
            final Date _tmpFirstFixDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfFirstFixDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfFirstFixDate);
            }
            _tmpFirstFixDate = DateConversions.INSTANCE.longToDate(_tmp_3);
            final Date _tmpFirstConnectDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfFirstConnectDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfFirstConnectDate);
            }
            _tmpFirstConnectDate = DateConversions.INSTANCE.longToDate(_tmp_4);
            final Date _tmpLastChangeDate;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfLastChangeDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfLastChangeDate);
            }
            _tmpLastChangeDate = DateConversions.INSTANCE.longToDate(_tmp_5);
            final Date _tmpCreatedDate;
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            _tmpCreatedDate = DateConversions.INSTANCE.longToDate(_tmp_6);
            final String _tmpPartNumber;
            if (_cursor.isNull(_cursorIndexOfPartNumber)) {
              _tmpPartNumber = null;
            } else {
              _tmpPartNumber = _cursor.getString(_cursorIndexOfPartNumber);
            }
            final String _tmpSoftwarePartNumber;
            if (_cursor.isNull(_cursorIndexOfSoftwarePartNumber)) {
              _tmpSoftwarePartNumber = null;
            } else {
              _tmpSoftwarePartNumber = _cursor.getString(_cursorIndexOfSoftwarePartNumber);
            }
            final Date _tmpPackDate;
            final Long _tmp_7;
            if (_cursor.isNull(_cursorIndexOfPackDate)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfPackDate);
            }
            _tmpPackDate = DateConversions.INSTANCE.longToDate(_tmp_7);
            final boolean _tmpStolen;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfStolen);
            _tmpStolen = _tmp_8 != 0;
            final boolean _tmpRecalled;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfRecalled);
            _tmpRecalled = _tmp_9 != 0;
            final String _tmpNickname;
            if (_cursor.isNull(_cursorIndexOfNickname)) {
              _tmpNickname = null;
            } else {
              _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            }
            final String _tmpImageLink;
            if (_cursor.isNull(_cursorIndexOfImageLink)) {
              _tmpImageLink = null;
            } else {
              _tmpImageLink = _cursor.getString(_cursorIndexOfImageLink);
            }
            final String _tmpImageLinkFromConnect;
            if (_cursor.isNull(_cursorIndexOfImageLinkFromConnect)) {
              _tmpImageLinkFromConnect = null;
            } else {
              _tmpImageLinkFromConnect = _cursor.getString(_cursorIndexOfImageLinkFromConnect);
            }
            final boolean _tmpSupportsExplore;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfSupportsExplore);
            _tmpSupportsExplore = _tmp_10 != 0;
            final Integer _tmpDeviceCategories;
            if (_cursor.isNull(_cursorIndexOfDeviceCategories)) {
              _tmpDeviceCategories = null;
            } else {
              _tmpDeviceCategories = _cursor.getInt(_cursorIndexOfDeviceCategories);
            }
            final boolean _tmpIsExploreExternalBetaDevice;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfIsExploreExternalBetaDevice);
            _tmpIsExploreExternalBetaDevice = _tmp_11 != 0;
            final boolean _tmpIsInReachCapable;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfIsInReachCapable);
            _tmpIsInReachCapable = _tmp_12 != 0;
            final int _tmpInReachSubscriptionStatus;
            // Any status value may be read, since this query has no status filter.
            _tmpInReachSubscriptionStatus = _cursor.getInt(_cursorIndexOfInReachSubscriptionStatus);
            final Imei _tmpInReachImei;
            final String _tmp_13;
            if (_cursor.isNull(_cursorIndexOfInReachImei)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getString(_cursorIndexOfInReachImei);
            }
            _tmpInReachImei = ImeiConversions.INSTANCE.stringToImei(_tmp_13);
            final String _tmpDeviceFamily;
            if (_cursor.isNull(_cursorIndexOfDeviceFamily)) {
              _tmpDeviceFamily = null;
            } else {
              _tmpDeviceFamily = _cursor.getString(_cursorIndexOfDeviceFamily);
            }
            final String _tmpCommaDelimitedSoftwarePartNumbers;
            if (_cursor.isNull(_cursorIndexOfCommaDelimitedSoftwarePartNumbers)) {
              _tmpCommaDelimitedSoftwarePartNumbers = null;
            } else {
              _tmpCommaDelimitedSoftwarePartNumbers = _cursor.getString(_cursorIndexOfCommaDelimitedSoftwarePartNumbers);
            }
            final boolean _tmpBluetoothClassicDevice;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfBluetoothClassicDevice);
            _tmpBluetoothClassicDevice = _tmp_14 != 0;
            final boolean _tmpBluetoothLowEnergyDevice;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfBluetoothLowEnergyDevice);
            _tmpBluetoothLowEnergyDevice = _tmp_15 != 0;
            final String _tmpCommaDelimitedPairingOwners;
            if (_cursor.isNull(_cursorIndexOfCommaDelimitedPairingOwners)) {
              _tmpCommaDelimitedPairingOwners = null;
            } else {
              _tmpCommaDelimitedPairingOwners = _cursor.getString(_cursorIndexOfCommaDelimitedPairingOwners);
            }
            final Integer _tmpPairingInstructions;
            if (_cursor.isNull(_cursorIndexOfPairingInstructions)) {
              _tmpPairingInstructions = null;
            } else {
              _tmpPairingInstructions = _cursor.getInt(_cursorIndexOfPairingInstructions);
            }
            final Integer _tmp_16;
            if (_cursor.isNull(_cursorIndexOfPairingType)) {
              _tmp_16 = null;
            } else {
              _tmp_16 = _cursor.getInt(_cursorIndexOfPairingType);
            }
            final PairingFlow _tmpPairingFlow;
            // pairingType is decoded by the shared converter.
            _tmpPairingFlow = RegisteredDeviceDaoImpl.this.converter.fromNumValue(_tmp_16);
            final boolean _tmpIsExploreHandlingFirmwareUpdates;
            final int _tmp_17;
            _tmp_17 = _cursor.getInt(_cursorIndexOfIsExploreHandlingFirmwareUpdates);
            _tmpIsExploreHandlingFirmwareUpdates = _tmp_17 != 0;
            // Built in the shared constructor order.
            _item = new RegisteredDeviceEntity(_tmpRowId,_tmpCustomerId,_tmpProductName,_tmpDeviceId,_tmpUnitId,_tmpSerialNumber,_tmpFirstFixDate,_tmpFirstConnectDate,_tmpLastChangeDate,_tmpCreatedDate,_tmpPartNumber,_tmpSoftwarePartNumber,_tmpPackDate,_tmpStolen,_tmpRecalled,_tmpNickname,_tmpImageLink,_tmpImageLinkFromConnect,_tmpSupportsExplore,_tmpDeviceCategories,_tmpIsExploreExternalBetaDevice,_tmpIsInReachCapable,_tmpInReachSubscriptionStatus,_tmpInReachImei,_tmpDeviceFamily,_tmpCommaDelimitedSoftwarePartNumbers,_tmpBluetoothClassicDevice,_tmpBluetoothLowEnergyDevice,_tmpCommaDelimitedPairingOwners,_tmpPairingInstructions,_tmpPairingFlow,_tmpIsExploreHandlingFirmwareUpdates);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after the single run, whether mapping succeeded or threw.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Observable of explore_device rows for one customer. It reruns and emits whenever
   * explore_device is invalidated, while writes to registered_devices do not trigger it.
   */
  @Override
  public Observable<List<ExploreDeviceEntity>> observeDeviceInfos(final UUID customerId) {
    final String _sql = "SELECT * FROM explore_device WHERE customerId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final String _tmp;
    // Same text form the explore adapter writes, so the comparison matches stored customerId
    // values.
    _tmp = UuidConversions.INSTANCE.uuidToString(customerId);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    // Only explore_device is watched; false means the callable is not run inside a transaction.
    return RxRoom.createObservable(__db, false, new String[] {"explore_device"}, new Callable<List<ExploreDeviceEntity>>() {
      @Override
      public List<ExploreDeviceEntity> call() {
        // Each emission opens a new cursor over the same bound statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
          final int _cursorIndexOfDeviceFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceFamily");
          final int _cursorIndexOfProductDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "productDisplayName");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfCommaDelimitedPartNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedPartNumbers");
          final int _cursorIndexOfCommaDelimitedSoftwarePartNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedSoftwarePartNumbers");
          final int _cursorIndexOfBluetoothClassicDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothClassicDevice");
          final int _cursorIndexOfBluetoothLowEnergyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothLowEnergyDevice");
          final int _cursorIndexOfCommaDelimitedPairingOwners = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedPairingOwners");
          final int _cursorIndexOfPairingInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingInstructions");
          final int _cursorIndexOfPairingType = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingType");
          final int _cursorIndexOfIsExploreHandlingFirmwareUpdates = CursorUtil.getColumnIndexOrThrow(_cursor, "isExploreHandlingFirmwareUpdates");
          // A fresh list per emission, empty when the customer has no explore rows.
          final List<ExploreDeviceEntity> _result = new ArrayList<ExploreDeviceEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ExploreDeviceEntity _item;
            final long _tmpRowId;
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
            final UUID _tmpCustomerId;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCustomerId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCustomerId);
            }
            // For a match the converted customer equals the bound one.
            _tmpCustomerId = UuidConversions.INSTANCE.stringToUuid(_tmp_1);
            final String _tmpDeviceFamily;
            if (_cursor.isNull(_cursorIndexOfDeviceFamily)) {
              _tmpDeviceFamily = null;
            } else {
              _tmpDeviceFamily = _cursor.getString(_cursorIndexOfDeviceFamily);
            }
            final String _tmpProductDisplayName;
            if (_cursor.isNull(_cursorIndexOfProductDisplayName)) {
              _tmpProductDisplayName = null;
            } else {
              _tmpProductDisplayName = _cursor.getString(_cursorIndexOfProductDisplayName);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final String _tmpCommaDelimitedPartNumbers;
            if (_cursor.isNull(_cursorIndexOfCommaDelimitedPartNumbers)) {
              _tmpCommaDelimitedPartNumbers = null;
            } else {
              _tmpCommaDelimitedPartNumbers = _cursor.getString(_cursorIndexOfCommaDelimitedPartNumbers);
            }
            final String _tmpCommaDelimitedSoftwarePartNumbers;
            if (_cursor.isNull(_cursorIndexOfCommaDelimitedSoftwarePartNumbers)) {
              _tmpCommaDelimitedSoftwarePartNumbers = null;
            } else {
              _tmpCommaDelimitedSoftwarePartNumbers = _cursor.getString(_cursorIndexOfCommaDelimitedSoftwarePartNumbers);
            }
            final boolean _tmpBluetoothClassicDevice;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBluetoothClassicDevice);
            // bluetoothClassicDevice is true for any nonzero stored value.
            _tmpBluetoothClassicDevice = _tmp_2 != 0;
            final boolean _tmpBluetoothLowEnergyDevice;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfBluetoothLowEnergyDevice);
            _tmpBluetoothLowEnergyDevice = _tmp_3 != 0;
            final String _tmpCommaDelimitedPairingOwners;
            if (_cursor.isNull(_cursorIndexOfCommaDelimitedPairingOwners)) {
              _tmpCommaDelimitedPairingOwners = null;
            } else {
              _tmpCommaDelimitedPairingOwners = _cursor.getString(_cursorIndexOfCommaDelimitedPairingOwners);
            }
            final int _tmpPairingInstructions;
            // Read as a primitive int with no NULL check, matching the explore adapter.
            _tmpPairingInstructions = _cursor.getInt(_cursorIndexOfPairingInstructions);
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfPairingType)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfPairingType);
            }
            final PairingFlow _tmpPairingFlow;
            // pairingType goes through the converter shared with both adapters.
            _tmpPairingFlow = RegisteredDeviceDaoImpl.this.converter.fromNumValue(_tmp_4);
            final boolean _tmpIsExploreHandlingFirmwareUpdates;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsExploreHandlingFirmwareUpdates);
            _tmpIsExploreHandlingFirmwareUpdates = _tmp_5 != 0;
            // Arguments follow the 13-column order of the explore insert.
            _item = new ExploreDeviceEntity(_tmpRowId,_tmpCustomerId,_tmpDeviceFamily,_tmpProductDisplayName,_tmpImageUrl,_tmpCommaDelimitedPartNumbers,_tmpCommaDelimitedSoftwarePartNumbers,_tmpBluetoothClassicDevice,_tmpBluetoothLowEnergyDevice,_tmpCommaDelimitedPairingOwners,_tmpPairingInstructions,_tmpPairingFlow,_tmpIsExploreHandlingFirmwareUpdates);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor after each emission; the statement remains for reruns.
          _cursor.close();
        }
      }

      // Releases the statement once the callable is unreachable.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Suspend read of one customer's explore rows, delivered once through the continuation and not
   * rerun on later changes.
   */
  @Override
  public Object getCustomerDeviceInfos(final UUID customerId,
      final Continuation<? super List<ExploreDeviceEntity>> continuation) {
    final String _sql = "SELECT * FROM explore_device WHERE customerId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final String _tmp;
    // A null conversion binds NULL, which matches no row, so the result is an empty list.
    _tmp = UuidConversions.INSTANCE.uuidToString(customerId);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    // Cancellation signal created per call and given to CoroutinesRoom.execute.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ExploreDeviceEntity>>() {
      @Override
      public List<ExploreDeviceEntity> call() {
        // The callable runs once and owns the cursor and statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
          final int _cursorIndexOfDeviceFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceFamily");
          final int _cursorIndexOfProductDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "productDisplayName");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfCommaDelimitedPartNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedPartNumbers");
          final int _cursorIndexOfCommaDelimitedSoftwarePartNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedSoftwarePartNumbers");
          final int _cursorIndexOfBluetoothClassicDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothClassicDevice");
          final int _cursorIndexOfBluetoothLowEnergyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothLowEnergyDevice");
          final int _cursorIndexOfCommaDelimitedPairingOwners = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedPairingOwners");
          final int _cursorIndexOfPairingInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingInstructions");
          final int _cursorIndexOfPairingType = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingType");
          final int _cursorIndexOfIsExploreHandlingFirmwareUpdates = CursorUtil.getColumnIndexOrThrow(_cursor, "isExploreHandlingFirmwareUpdates");
          // Empty list when the customer has no explore rows.
          final List<ExploreDeviceEntity> _result = new ArrayList<ExploreDeviceEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ExploreDeviceEntity _item;
            final long _tmpRowId;
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
            final UUID _tmpCustomerId;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCustomerId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCustomerId);
            }
            _tmpCustomerId = UuidConversions.INSTANCE.stringToUuid(_tmp_1);
            final String _tmpDeviceFamily;
            if (_cursor.isNull(_cursorIndexOfDeviceFamily)) {
              _tmpDeviceFamily = null;
            } else {
              _tmpDeviceFamily = _cursor.getString(_cursorIndexOfDeviceFamily);
            }
            final String _tmpProductDisplayName;
            if (_cursor.isNull(_cursorIndexOfProductDisplayName)) {
              _tmpProductDisplayName = null;
            } else {
              _tmpProductDisplayName = _cursor.getString(_cursorIndexOfProductDisplayName);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final String _tmpCommaDelimitedPartNumbers;
            if (_cursor.isNull(_cursorIndexOfCommaDelimitedPartNumbers)) {
              _tmpCommaDelimitedPartNumbers = null;
            } else {
              _tmpCommaDelimitedPartNumbers = _cursor.getString(_cursorIndexOfCommaDelimitedPartNumbers);
            }
            final String _tmpCommaDelimitedSoftwarePartNumbers;
            if (_cursor.isNull(_cursorIndexOfCommaDelimitedSoftwarePartNumbers)) {
              _tmpCommaDelimitedSoftwarePartNumbers = null;
            } else {
              _tmpCommaDelimitedSoftwarePartNumbers = _cursor.getString(_cursorIndexOfCommaDelimitedSoftwarePartNumbers);
            }
            final boolean _tmpBluetoothClassicDevice;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBluetoothClassicDevice);
            _tmpBluetoothClassicDevice = _tmp_2 != 0;
            final boolean _tmpBluetoothLowEnergyDevice;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfBluetoothLowEnergyDevice);
            _tmpBluetoothLowEnergyDevice = _tmp_3 != 0;
            final String _tmpCommaDelimitedPairingOwners;
            if (_cursor.isNull(_cursorIndexOfCommaDelimitedPairingOwners)) {
              _tmpCommaDelimitedPairingOwners = null;
            } else {
              _tmpCommaDelimitedPairingOwners = _cursor.getString(_cursorIndexOfCommaDelimitedPairingOwners);
            }
            final int _tmpPairingInstructions;
            // Primitive read with no NULL check, as in the other explore readers.
            _tmpPairingInstructions = _cursor.getInt(_cursorIndexOfPairingInstructions);
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfPairingType)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfPairingType);
            }
            final PairingFlow _tmpPairingFlow;
            // pairingType is decoded by the shared converter.
            _tmpPairingFlow = RegisteredDeviceDaoImpl.this.converter.fromNumValue(_tmp_4);
            final boolean _tmpIsExploreHandlingFirmwareUpdates;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsExploreHandlingFirmwareUpdates);
            _tmpIsExploreHandlingFirmwareUpdates = _tmp_5 != 0;
            // Built in the explore constructor order.
            _item = new ExploreDeviceEntity(_tmpRowId,_tmpCustomerId,_tmpDeviceFamily,_tmpProductDisplayName,_tmpImageUrl,_tmpCommaDelimitedPartNumbers,_tmpCommaDelimitedSoftwarePartNumbers,_tmpBluetoothClassicDevice,_tmpBluetoothLowEnergyDevice,_tmpCommaDelimitedPairingOwners,_tmpPairingInstructions,_tmpPairingFlow,_tmpIsExploreHandlingFirmwareUpdates);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after the single run.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Suspend counterpart of getAllDeviceInfos: every explore row for every customer, delivered once
   * through the continuation.
   */
  @Override
  public Object fetchAllDeviceInfos(
      final Continuation<? super List<ExploreDeviceEntity>> continuation) {
    final String _sql = "SELECT * FROM explore_device";
    // No placeholders, so the statement is acquired with zero arguments and nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ExploreDeviceEntity>>() {
      @Override
      public List<ExploreDeviceEntity> call() {
        // One run, one cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
          final int _cursorIndexOfDeviceFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceFamily");
          final int _cursorIndexOfProductDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "productDisplayName");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfCommaDelimitedPartNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedPartNumbers");
          final int _cursorIndexOfCommaDelimitedSoftwarePartNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedSoftwarePartNumbers");
          final int _cursorIndexOfBluetoothClassicDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothClassicDevice");
          final int _cursorIndexOfBluetoothLowEnergyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothLowEnergyDevice");
          final int _cursorIndexOfCommaDelimitedPairingOwners = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedPairingOwners");
          final int _cursorIndexOfPairingInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingInstructions");
          final int _cursorIndexOfPairingType = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingType");
          final int _cursorIndexOfIsExploreHandlingFirmwareUpdates = CursorUtil.getColumnIndexOrThrow(_cursor, "isExploreHandlingFirmwareUpdates");
          // Empty list when explore_device holds no rows.
          final List<ExploreDeviceEntity> _result = new ArrayList<ExploreDeviceEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ExploreDeviceEntity _item;
            final long _tmpRowId;
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
            final UUID _tmpCustomerId;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfCustomerId)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfCustomerId);
            }
            // Customer text is converted per row, since rows of several customers may be returned.
            _tmpCustomerId = UuidConversions.INSTANCE.stringToUuid(_tmp);
            final String _tmpDeviceFamily;
            if (_cursor.isNull(_cursorIndexOfDeviceFamily)) {
              _tmpDeviceFamily = null;
            } else {
              _tmpDeviceFamily = _cursor.getString(_cursorIndexOfDeviceFamily);
            }
            final String _tmpProductDisplayName;
            if (_cursor.isNull(_cursorIndexOfProductDisplayName)) {
              _tmpProductDisplayName = null;
            } else {
              _tmpProductDisplayName = _cursor.getString(_cursorIndexOfProductDisplayName);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final String _tmpCommaDelimitedPartNumbers;
            if (_cursor.isNull(_cursorIndexOfCommaDelimitedPartNumbers)) {
              _tmpCommaDelimitedPartNumbers = null;
            } else {
              _tmpCommaDelimitedPartNumbers = _cursor.getString(_cursorIndexOfCommaDelimitedPartNumbers);
            }
            final String _tmpCommaDelimitedSoftwarePartNumbers;
            if (_cursor.isNull(_cursorIndexOfCommaDelimitedSoftwarePartNumbers)) {
              _tmpCommaDelimitedSoftwarePartNumbers = null;
            } else {
              _tmpCommaDelimitedSoftwarePartNumbers = _cursor.getString(_cursorIndexOfCommaDelimitedSoftwarePartNumbers);
            }
            final boolean _tmpBluetoothClassicDevice;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfBluetoothClassicDevice);
            _tmpBluetoothClassicDevice = _tmp_1 != 0;
            final boolean _tmpBluetoothLowEnergyDevice;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBluetoothLowEnergyDevice);
            _tmpBluetoothLowEnergyDevice = _tmp_2 != 0;
            final String _tmpCommaDelimitedPairingOwners;
            if (_cursor.isNull(_cursorIndexOfCommaDelimitedPairingOwners)) {
              _tmpCommaDelimitedPairingOwners = null;
            } else {
              _tmpCommaDelimitedPairingOwners = _cursor.getString(_cursorIndexOfCommaDelimitedPairingOwners);
            }
            final int _tmpPairingInstructions;
            // Primitive read with no NULL check, as the explore adapter never writes NULL here.
            _tmpPairingInstructions = _cursor.getInt(_cursorIndexOfPairingInstructions);
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfPairingType)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfPairingType);
            }
            final PairingFlow _tmpPairingFlow;
            // pairingType goes through the shared converter.
            _tmpPairingFlow = RegisteredDeviceDaoImpl.this.converter.fromNumValue(_tmp_3);
            final boolean _tmpIsExploreHandlingFirmwareUpdates;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsExploreHandlingFirmwareUpdates);
            _tmpIsExploreHandlingFirmwareUpdates = _tmp_4 != 0;
            // Built in the explore constructor order.
            _item = new ExploreDeviceEntity(_tmpRowId,_tmpCustomerId,_tmpDeviceFamily,_tmpProductDisplayName,_tmpImageUrl,_tmpCommaDelimitedPartNumbers,_tmpCommaDelimitedSoftwarePartNumbers,_tmpBluetoothClassicDevice,_tmpBluetoothLowEnergyDevice,_tmpCommaDelimitedPairingOwners,_tmpPairingInstructions,_tmpPairingFlow,_tmpIsExploreHandlingFirmwareUpdates);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after the single run.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Blocking read of one customer's registered devices on the calling thread, with no status
   * filter; it returns an empty list when the customer has none.
   */
  @Override
  public List<RegisteredDeviceEntity> getRegisteredDevicesSync(final UUID customerId) {
    final String _sql = "SELECT * FROM registered_devices WHERE customerId = ?";
    // One argument, the customer text bound below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final String _tmp;
    _tmp = UuidConversions.INSTANCE.uuidToString(customerId);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    // Room check that this blocking read is not made inside a suspending transaction, done after
    // binding and before querying.
    __db.assertNotSuspendingTransaction();
    // Runs the query with no cancellation signal; the cursor is closed in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name.
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
      final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
      final int _cursorIndexOfFirstFixDate = CursorUtil.getColumnIndexOrThrow(_cursor, "firstFixDate");
      final int _cursorIndexOfFirstConnectDate = CursorUtil.getColumnIndexOrThrow(_cursor, "firstConnectDate");
      final int _cursorIndexOfLastChangeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangeDate");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfPartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "partNumber");
      final int _cursorIndexOfSoftwarePartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "softwarePartNumber");
      final int _cursorIndexOfPackDate = CursorUtil.getColumnIndexOrThrow(_cursor, "packDate");
      final int _cursorIndexOfStolen = CursorUtil.getColumnIndexOrThrow(_cursor, "stolen");
      final int _cursorIndexOfRecalled = CursorUtil.getColumnIndexOrThrow(_cursor, "recalled");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLink");
      final int _cursorIndexOfImageLinkFromConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLinkFromConnect");
      final int _cursorIndexOfSupportsExplore = CursorUtil.getColumnIndexOrThrow(_cursor, "supportsExplore");
      final int _cursorIndexOfDeviceCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceCategories");
      final int _cursorIndexOfIsExploreExternalBetaDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "isExploreExternalBetaDevice");
      final int _cursorIndexOfIsInReachCapable = CursorUtil.getColumnIndexOrThrow(_cursor, "isInReachCapable");
      final int _cursorIndexOfInReachSubscriptionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachSubscriptionStatus");
      final int _cursorIndexOfInReachImei = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachIMEI");
      final int _cursorIndexOfDeviceFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceFamily");
      final int _cursorIndexOfCommaDelimitedSoftwarePartNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedSoftwarePartNumbers");
      final int _cursorIndexOfBluetoothClassicDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothClassicDevice");
      final int _cursorIndexOfBluetoothLowEnergyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothLowEnergyDevice");
      final int _cursorIndexOfCommaDelimitedPairingOwners = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedPairingOwners");
      final int _cursorIndexOfPairingInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingInstructions");
      final int _cursorIndexOfPairingType = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingType");
      final int _cursorIndexOfIsExploreHandlingFirmwareUpdates = CursorUtil.getColumnIndexOrThrow(_cursor, "isExploreHandlingFirmwareUpdates");
      // Presized to the row count.
      final List<RegisteredDeviceEntity> _result = new ArrayList<RegisteredDeviceEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RegisteredDeviceEntity _item;
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        final UUID _tmpCustomerId;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCustomerId)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCustomerId);
        }
        // For a match the converted customer equals the bound one.
        _tmpCustomerId = UuidConversions.INSTANCE.stringToUuid(_tmp_1);
        final String _tmpProductName;
        if (_cursor.isNull(_cursorIndexOfProductName)) {
          _tmpProductName = null;
        } else {
          _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
        }
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        final UnitId _tmpUnitId;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUnitId)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfUnitId);
        }
        _tmpUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_2);
        final String _tmpSerialNumber;
        if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
          _tmpSerialNumber = null;
        } else {
          _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
        }
        final Date _tmpFirstFixDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfFirstFixDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfFirstFixDate);
        }
        _tmpFirstFixDate = DateConversions.INSTANCE.longToDate(_tmp_3);
        final Date _tmpFirstConnectDate;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfFirstConnectDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfFirstConnectDate);
        }
        _tmpFirstConnectDate = DateConversions.INSTANCE.longToDate(_tmp_4);
        final Date _tmpLastChangeDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLastChangeDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfLastChangeDate);
        }
        _tmpLastChangeDate = DateConversions.INSTANCE.longToDate(_tmp_5);
        final Date _tmpCreatedDate;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = DateConversions.INSTANCE.longToDate(_tmp_6);
        final String _tmpPartNumber;
        if (_cursor.isNull(_cursorIndexOfPartNumber)) {
          _tmpPartNumber = null;
        } else {
          _tmpPartNumber = _cursor.getString(_cursorIndexOfPartNumber);
        }
        final String _tmpSoftwarePartNumber;
        if (_cursor.isNull(_cursorIndexOfSoftwarePartNumber)) {
          _tmpSoftwarePartNumber = null;
        } else {
          _tmpSoftwarePartNumber = _cursor.getString(_cursorIndexOfSoftwarePartNumber);
        }
        final Date _tmpPackDate;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfPackDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfPackDate);
        }
        _tmpPackDate = DateConversions.INSTANCE.longToDate(_tmp_7);
        final boolean _tmpStolen;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfStolen);
        // The stolen flag becomes true for any nonzero stored value.
        _tmpStolen = _tmp_8 != 0;
        final boolean _tmpRecalled;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfRecalled);
        _tmpRecalled = _tmp_9 != 0;
        final String _tmpNickname;
        if (_cursor.isNull(_cursorIndexOfNickname)) {
          _tmpNickname = null;
        } else {
          _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        }
        final String _tmpImageLink;
        if (_cursor.isNull(_cursorIndexOfImageLink)) {
          _tmpImageLink = null;
        } else {
          _tmpImageLink = _cursor.getString(_cursorIndexOfImageLink);
        }
        final String _tmpImageLinkFromConnect;
        if (_cursor.isNull(_cursorIndexOfImageLinkFromConnect)) {
          _tmpImageLinkFromConnect = null;
        } else {
          _tmpImageLinkFromConnect = _cursor.getString(_cursorIndexOfImageLinkFromConnect);
        }
        final boolean _tmpSupportsExplore;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfSupportsExplore);
        _tmpSupportsExplore = _tmp_10 != 0;
        final Integer _tmpDeviceCategories;
        if (_cursor.isNull(_cursorIndexOfDeviceCategories)) {
          _tmpDeviceCategories = null;
        } else {
          _tmpDeviceCategories = _cursor.getInt(_cursorIndexOfDeviceCategories);
        }
        final boolean _tmpIsExploreExternalBetaDevice;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsExploreExternalBetaDevice);
        _tmpIsExploreExternalBetaDevice = _tmp_11 != 0;
        final boolean _tmpIsInReachCapable;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfIsInReachCapable);
        _tmpIsInReachCapable = _tmp_12 != 0;
        final int _tmpInReachSubscriptionStatus;
        // Any status value may be read here, since this query has no status filter.
        _tmpInReachSubscriptionStatus = _cursor.getInt(_cursorIndexOfInReachSubscriptionStatus);
        final Imei _tmpInReachImei;
        final String _tmp_13;
        if (_cursor.isNull(_cursorIndexOfInReachImei)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getString(_cursorIndexOfInReachImei);
        }
        _tmpInReachImei = ImeiConversions.INSTANCE.stringToImei(_tmp_13);
        final String _tmpDeviceFamily;
        if (_cursor.isNull(_cursorIndexOfDeviceFamily)) {
          _tmpDeviceFamily = null;
        } else {
          _tmpDeviceFamily = _cursor.getString(_cursorIndexOfDeviceFamily);
        }
        final String _tmpCommaDelimitedSoftwarePartNumbers;
        if (_cursor.isNull(_cursorIndexOfCommaDelimitedSoftwarePartNumbers)) {
          _tmpCommaDelimitedSoftwarePartNumbers = null;
        } else {
          _tmpCommaDelimitedSoftwarePartNumbers = _cursor.getString(_cursorIndexOfCommaDelimitedSoftwarePartNumbers);
        }
        final boolean _tmpBluetoothClassicDevice;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfBluetoothClassicDevice);
        _tmpBluetoothClassicDevice = _tmp_14 != 0;
        final boolean _tmpBluetoothLowEnergyDevice;
        final int _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfBluetoothLowEnergyDevice);
        _tmpBluetoothLowEnergyDevice = _tmp_15 != 0;
        final String _tmpCommaDelimitedPairingOwners;
        if (_cursor.isNull(_cursorIndexOfCommaDelimitedPairingOwners)) {
          _tmpCommaDelimitedPairingOwners = null;
        } else {
          _tmpCommaDelimitedPairingOwners = _cursor.getString(_cursorIndexOfCommaDelimitedPairingOwners);
        }
        final Integer _tmpPairingInstructions;
        if (_cursor.isNull(_cursorIndexOfPairingInstructions)) {
          _tmpPairingInstructions = null;
        } else {
          // NULL pairingInstructions stays null in this Integer.
          _tmpPairingInstructions = _cursor.getInt(_cursorIndexOfPairingInstructions);
        }
        final Integer _tmp_16;
        if (_cursor.isNull(_cursorIndexOfPairingType)) {
          _tmp_16 = null;
        } else {
          _tmp_16 = _cursor.getInt(_cursorIndexOfPairingType);
        }
        final PairingFlow _tmpPairingFlow;
        // Here the converter is reached directly as a field, since this code runs in the DAO
        // itself rather than in an inner callable.
        _tmpPairingFlow = this.converter.fromNumValue(_tmp_16);
        final boolean _tmpIsExploreHandlingFirmwareUpdates;
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfIsExploreHandlingFirmwareUpdates);
        _tmpIsExploreHandlingFirmwareUpdates = _tmp_17 != 0;
        // Built in the shared registered-device constructor order.
        _item = new RegisteredDeviceEntity(_tmpRowId,_tmpCustomerId,_tmpProductName,_tmpDeviceId,_tmpUnitId,_tmpSerialNumber,_tmpFirstFixDate,_tmpFirstConnectDate,_tmpLastChangeDate,_tmpCreatedDate,_tmpPartNumber,_tmpSoftwarePartNumber,_tmpPackDate,_tmpStolen,_tmpRecalled,_tmpNickname,_tmpImageLink,_tmpImageLinkFromConnect,_tmpSupportsExplore,_tmpDeviceCategories,_tmpIsExploreExternalBetaDevice,_tmpIsInReachCapable,_tmpInReachSubscriptionStatus,_tmpInReachImei,_tmpDeviceFamily,_tmpCommaDelimitedSoftwarePartNumbers,_tmpBluetoothClassicDevice,_tmpBluetoothLowEnergyDevice,_tmpCommaDelimitedPairingOwners,_tmpPairingInstructions,_tmpPairingFlow,_tmpIsExploreHandlingFirmwareUpdates);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled statement is returned even if mapping threw.
      _statement.release();
    }
  }

  /**
   * Replaces one customer's registered devices by running the interface's default body inside a
   * transaction opened here. Whatever writes that body makes commit together, or are all rolled
   * back if it throws.
   */
  @Override
  public void replaceRegisteredDevicesForCustomer(final List<RegisteredDeviceEntity> records,
      final UUID customerId) {
    // If the default body calls write methods of this DAO, their own beginTransaction calls nest
    // inside this one, so nothing they do is committed until this outer transaction ends
    // successfully.
    __db.beginTransaction();
    try {
      // Passes this DAO to the default body, so any queries or writes it makes run through this
      // class's methods.
      RegisteredDeviceDao.DefaultImpls.replaceRegisteredDevicesForCustomer(this, records, customerId);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Replaces stored explore rows through the default replaceDeviceInfos body, run in one
   * transaction so a failure part way leaves the table as it was before the call.
   */
  @Override
  public void updateDeviceInfos(final List<ExploreDeviceEntity> records) {
    __db.beginTransaction();
    try {
      // A throw from the default body skips setTransactionSuccessful, and endTransaction below
      // then rolls back.
      RegisteredDeviceDao.DefaultImpls.replaceDeviceInfos(this, records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Single that emits every registered_devices row once per subscription, with no customer or
   * status filter, unlike getAllRegisteredDevices, which keeps only status-1 rows. Later table
   * changes are not followed.
   */
  @Override
  public Single<List<RegisteredDeviceEntity>> observeAllRegisteredDevices() {
    final String _sql = "SELECT * FROM registered_devices";
    // No placeholders, so nothing is bound; the same statement serves every subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<RegisteredDeviceEntity>>() {
      @Override
      public List<RegisteredDeviceEntity> call() {
        // Each subscription opens a new cursor over all rows.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
          final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
          final int _cursorIndexOfFirstFixDate = CursorUtil.getColumnIndexOrThrow(_cursor, "firstFixDate");
          final int _cursorIndexOfFirstConnectDate = CursorUtil.getColumnIndexOrThrow(_cursor, "firstConnectDate");
          final int _cursorIndexOfLastChangeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangeDate");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfPartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "partNumber");
          final int _cursorIndexOfSoftwarePartNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "softwarePartNumber");
          final int _cursorIndexOfPackDate = CursorUtil.getColumnIndexOrThrow(_cursor, "packDate");
          final int _cursorIndexOfStolen = CursorUtil.getColumnIndexOrThrow(_cursor, "stolen");
          final int _cursorIndexOfRecalled = CursorUtil.getColumnIndexOrThrow(_cursor, "recalled");
          final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLink");
          final int _cursorIndexOfImageLinkFromConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLinkFromConnect");
          final int _cursorIndexOfSupportsExplore = CursorUtil.getColumnIndexOrThrow(_cursor, "supportsExplore");
          final int _cursorIndexOfDeviceCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceCategories");
          final int _cursorIndexOfIsExploreExternalBetaDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "isExploreExternalBetaDevice");
          final int _cursorIndexOfIsInReachCapable = CursorUtil.getColumnIndexOrThrow(_cursor, "isInReachCapable");
          final int _cursorIndexOfInReachSubscriptionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachSubscriptionStatus");
          final int _cursorIndexOfInReachImei = CursorUtil.getColumnIndexOrThrow(_cursor, "inReachIMEI");
          final int _cursorIndexOfDeviceFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceFamily");
          final int _cursorIndexOfCommaDelimitedSoftwarePartNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedSoftwarePartNumbers");
          final int _cursorIndexOfBluetoothClassicDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothClassicDevice");
          final int _cursorIndexOfBluetoothLowEnergyDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothLowEnergyDevice");
          final int _cursorIndexOfCommaDelimitedPairingOwners = CursorUtil.getColumnIndexOrThrow(_cursor, "commaDelimitedPairingOwners");
          final int _cursorIndexOfPairingInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingInstructions");
          final int _cursorIndexOfPairingType = CursorUtil.getColumnIndexOrThrow(_cursor, "pairingType");
          final int _cursorIndexOfIsExploreHandlingFirmwareUpdates = CursorUtil.getColumnIndexOrThrow(_cursor, "isExploreHandlingFirmwareUpdates");
          // Presized to the full table's row count.
          final List<RegisteredDeviceEntity> _result = new ArrayList<RegisteredDeviceEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RegisteredDeviceEntity _item;
            final long _tmpRowId;
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
            final UUID _tmpCustomerId;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfCustomerId)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfCustomerId);
            }
            // Customer text is converted per row, since rows of every customer appear.
            _tmpCustomerId = UuidConversions.INSTANCE.stringToUuid(_tmp);
            final String _tmpProductName;
            if (_cursor.isNull(_cursorIndexOfProductName)) {
              _tmpProductName = null;
            } else {
              _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
            }
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final UnitId _tmpUnitId;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUnitId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfUnitId);
            }
            _tmpUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_1);
            final String _tmpSerialNumber;
            if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
              _tmpSerialNumber = null;
            } else {
              _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            }
            final Date _tmpFirstFixDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfFirstFixDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfFirstFixDate);
            }
            _tmpFirstFixDate = DateConversions.INSTANCE.longToDate(_tmp_2);
            final Date _tmpFirstConnectDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfFirstConnectDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfFirstConnectDate);
            }
            _tmpFirstConnectDate = DateConversions.INSTANCE.longToDate(_tmp_3);
            final Date _tmpLastChangeDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfLastChangeDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfLastChangeDate);
            }
            _tmpLastChangeDate = DateConversions.INSTANCE.longToDate(_tmp_4);
            final Date _tmpCreatedDate;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            _tmpCreatedDate = DateConversions.INSTANCE.longToDate(_tmp_5);
            final String _tmpPartNumber;
            if (_cursor.isNull(_cursorIndexOfPartNumber)) {
              _tmpPartNumber = null;
            } else {
              _tmpPartNumber = _cursor.getString(_cursorIndexOfPartNumber);
            }
            final String _tmpSoftwarePartNumber;
            if (_cursor.isNull(_cursorIndexOfSoftwarePartNumber)) {
              _tmpSoftwarePartNumber = null;
            } else {
              _tmpSoftwarePartNumber = _cursor.getString(_cursorIndexOfSoftwarePartNumber);
            }
            final Date _tmpPackDate;
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfPackDate)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfPackDate);
            }
            _tmpPackDate = DateConversions.INSTANCE.longToDate(_tmp_6);
            final boolean _tmpStolen;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfStolen);
            _tmpStolen = _tmp_7 != 0;
            final boolean _tmpRecalled;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfRecalled);
            _tmpRecalled = _tmp_8 != 0;
            final String _tmpNickname;
            if (_cursor.isNull(_cursorIndexOfNickname)) {
              _tmpNickname = null;
            } else {
              _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            }
            final String _tmpImageLink;
            if (_cursor.isNull(_cursorIndexOfImageLink)) {
              _tmpImageLink = null;
            } else {
              _tmpImageLink = _cursor.getString(_cursorIndexOfImageLink);
            }
            final String _tmpImageLinkFromConnect;
            if (_cursor.isNull(_cursorIndexOfImageLinkFromConnect)) {
              _tmpImageLinkFromConnect = null;
            } else {
              _tmpImageLinkFromConnect = _cursor.getString(_cursorIndexOfImageLinkFromConnect);
            }
            final boolean _tmpSupportsExplore;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfSupportsExplore);
            _tmpSupportsExplore = _tmp_9 != 0;
            final Integer _tmpDeviceCategories;
            if (_cursor.isNull(_cursorIndexOfDeviceCategories)) {
              _tmpDeviceCategories = null;
            } else {
              _tmpDeviceCategories = _cursor.getInt(_cursorIndexOfDeviceCategories);
            }
            final boolean _tmpIsExploreExternalBetaDevice;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfIsExploreExternalBetaDevice);
            _tmpIsExploreExternalBetaDevice = _tmp_10 != 0;
            final boolean _tmpIsInReachCapable;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfIsInReachCapable);
            _tmpIsInReachCapable = _tmp_11 != 0;
            final int _tmpInReachSubscriptionStatus;
            // Any status value may appear, since this query has no filter.
            _tmpInReachSubscriptionStatus = _cursor.getInt(_cursorIndexOfInReachSubscriptionStatus);
            final Imei _tmpInReachImei;
            final String _tmp_12;
            if (_cursor.isNull(_cursorIndexOfInReachImei)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getString(_cursorIndexOfInReachImei);
            }
            _tmpInReachImei = ImeiConversions.INSTANCE.stringToImei(_tmp_12);
            final String _tmpDeviceFamily;
            if (_cursor.isNull(_cursorIndexOfDeviceFamily)) {
              _tmpDeviceFamily = null;
            } else {
              _tmpDeviceFamily = _cursor.getString(_cursorIndexOfDeviceFamily);
            }
            final String _tmpCommaDelimitedSoftwarePartNumbers;
            if (_cursor.isNull(_cursorIndexOfCommaDelimitedSoftwarePartNumbers)) {
              _tmpCommaDelimitedSoftwarePartNumbers = null;
            } else {
              _tmpCommaDelimitedSoftwarePartNumbers = _cursor.getString(_cursorIndexOfCommaDelimitedSoftwarePartNumbers);
            }
            final boolean _tmpBluetoothClassicDevice;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfBluetoothClassicDevice);
            _tmpBluetoothClassicDevice = _tmp_13 != 0;
            final boolean _tmpBluetoothLowEnergyDevice;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfBluetoothLowEnergyDevice);
            _tmpBluetoothLowEnergyDevice = _tmp_14 != 0;
            final String _tmpCommaDelimitedPairingOwners;
            if (_cursor.isNull(_cursorIndexOfCommaDelimitedPairingOwners)) {
              _tmpCommaDelimitedPairingOwners = null;
            } else {
              _tmpCommaDelimitedPairingOwners = _cursor.getString(_cursorIndexOfCommaDelimitedPairingOwners);
            }
            final Integer _tmpPairingInstructions;
            if (_cursor.isNull(_cursorIndexOfPairingInstructions)) {
              _tmpPairingInstructions = null;
            } else {
              _tmpPairingInstructions = _cursor.getInt(_cursorIndexOfPairingInstructions);
            }
            final Integer _tmp_15;
            if (_cursor.isNull(_cursorIndexOfPairingType)) {
              _tmp_15 = null;
            } else {
              _tmp_15 = _cursor.getInt(_cursorIndexOfPairingType);
            }
            final PairingFlow _tmpPairingFlow;
            // pairingType is decoded by the shared converter.
            _tmpPairingFlow = RegisteredDeviceDaoImpl.this.converter.fromNumValue(_tmp_15);
            final boolean _tmpIsExploreHandlingFirmwareUpdates;
            final int _tmp_16;
            _tmp_16 = _cursor.getInt(_cursorIndexOfIsExploreHandlingFirmwareUpdates);
            _tmpIsExploreHandlingFirmwareUpdates = _tmp_16 != 0;
            // Built in the shared constructor order.
            _item = new RegisteredDeviceEntity(_tmpRowId,_tmpCustomerId,_tmpProductName,_tmpDeviceId,_tmpUnitId,_tmpSerialNumber,_tmpFirstFixDate,_tmpFirstConnectDate,_tmpLastChangeDate,_tmpCreatedDate,_tmpPartNumber,_tmpSoftwarePartNumber,_tmpPackDate,_tmpStolen,_tmpRecalled,_tmpNickname,_tmpImageLink,_tmpImageLinkFromConnect,_tmpSupportsExplore,_tmpDeviceCategories,_tmpIsExploreExternalBetaDevice,_tmpIsInReachCapable,_tmpInReachSubscriptionStatus,_tmpInReachImei,_tmpDeviceFamily,_tmpCommaDelimitedSoftwarePartNumbers,_tmpBluetoothClassicDevice,_tmpBluetoothLowEnergyDevice,_tmpCommaDelimitedPairingOwners,_tmpPairingInstructions,_tmpPairingFlow,_tmpIsExploreHandlingFirmwareUpdates);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes only the cursor; the statement is kept for later subscriptions.
          _cursor.close();
        }
      }

      // Releases the statement once the callable is unreachable and no subscription can rerun it.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Reports that this DAO needs no type converters supplied from outside. Its PairingFlowConverter
   * is created as a field, and the other conversions are reached through their INSTANCE objects.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
