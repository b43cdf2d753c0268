/*
 * Maps ActiveLineDbImpl objects to and from rows of the active_line table through Room. Writes go
 * through two adapters built once in the constructor: an INSERT OR REPLACE that binds all eight
 * columns, and a DELETE that finds a row by DEVICE_UNIT_ID and TYPE. Reads come in three forms
 * that share the same eight-column row mapping. Blocking methods query, map and release their
 * statement at once. Flowable and Flow streams re-run their query whenever active_line changes.
 * Suspending calls run through CoroutinesRoom. Every path encodes and decodes type, device, UUID
 * and date values through the same converter objects, so the column format lives in those
 * converters and not here.
 */
package com.garmin.explore.activeline.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.SharedSQLiteStatement;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import app.convert.DateConversions;
import app.convert.UuidConversions;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import io.reactivex.Flowable;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements the DAO interface declared inside ActiveLineDaoImpl. Its only state is the database
 * handle plus adapters and a converter built in the constructor, and every call reuses them, so an
 * instance keeps no per-query data between calls.
 */
public final class RoomActiveLineDao implements ActiveLineDaoImpl.ActiveLineRoomDao {
  /**
   * Database that every statement, transaction and invalidation-tracked stream in this class runs
   * against. Each adapter receives it so it can compile its statement there.
   */
  public final RoomDatabase __db;

  /**
   * Writes entities with INSERT OR REPLACE. The insert method reuses it for every element of the
   * list it is given.
   */
  public final EntityInsertionAdapter<ActiveLineDbImpl> __insertionAdapterOfActiveLineDbImpl;

  /**
   * One converter instance shared by both adapters and every read path. It turns an
   * ActiveLine.Type into a nullable Integer on write and turns the stored Integer, or null, back
   * into a type on read.
   */
  public final ActiveLineDbImpl.TypeTypeConverter typeConverter = new ActiveLineDbImpl.TypeTypeConverter();

  /**
   * Deletes one row per entity. Only the entity's device and type are read, so its other fields
   * need not match the stored row.
   */
  public final EntityDeletionOrUpdateAdapter<ActiveLineDbImpl> __deletionAdapterOfActiveLineDbImpl;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RoomActiveLineDao(RoomDatabase __db) {
    this.__db = __db;
    // Room compiles the createQuery text once and reuses that statement, calling bind for each
    // entity before executing it.
    this.__insertionAdapterOfActiveLineDbImpl = new EntityInsertionAdapter<ActiveLineDbImpl>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that collides with an existing row on a uniqueness constraint
        // overwrites it instead of failing, so this insert also acts as an update. The column
        // order here fixes the indexes 1 to 8 used in bind below.
        return "INSERT OR REPLACE INTO `active_line` (`TYPE`,`DEVICE_UNIT_ID`,`LINE_UUID`,`EDIT_DATE`,`POINT_COUNT`,`SPORT`,`SUB_SPORT`,`NAVIGATION_ITEM_NAME`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ActiveLineDbImpl entity) {
        // When the converter returns null, TYPE is stored as SQL NULL rather than a number. The
        // read side then hands that NULL back to fromNumValue as null.
        final Integer _tmpType = typeConverter.toNumValueOrNull(entity.getType());
        if (_tmpType == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, _tmpType);
        }
        // Device is always bound as a long, with no null branch, so DEVICE_UNIT_ID never receives
        // NULL from this adapter.
        final long _tmp = ActiveLineDbImpl.DeviceUnits.INSTANCE.toDeviceUnitId(entity.getDevice());
        statement.bindLong(2, _tmp);
        // UUID is stored as text. Readers parse it back with stringToUuid, and a null conversion
        // result is stored as NULL.
        final String _tmp_1 = UuidConversions.INSTANCE.uuidToString(entity.getUuid());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_1);
        }
        // The date is stored as a Long. EDIT_DATE therefore compares and sorts as a number in SQL.
        final Long _tmp_2 = DateConversions.INSTANCE.dateToLong(entity.getEditDate());
        if (_tmp_2 == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp_2);
        }
        // These three int fields are widened to long for binding and read back with getInt. Values
        // written through this path therefore always fit in an int.
        statement.bindLong(5, entity.getPointCount());
        statement.bindLong(6, entity.getSport());
        statement.bindLong(7, entity.getSubSport());
        // The navigation item name is the only plain nullable column, and a null name is stored as
        // NULL.
        if (entity.getNavigationItemName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getNavigationItemName());
        }
      }
    };
    this.__deletionAdapterOfActiveLineDbImpl = new EntityDeletionOrUpdateAdapter<ActiveLineDbImpl>(__db) {
      @Override
      public String createQuery() {
        // Matching on both columns removes only the row holding that exact pair. For example, an
        // entity for device 5 with type 2 leaves rows for device 5 with any other type untouched.
        return "DELETE FROM `active_line` WHERE `DEVICE_UNIT_ID` = ? AND `TYPE` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ActiveLineDbImpl entity) {
        final long _tmp = ActiveLineDbImpl.DeviceUnits.INSTANCE.toDeviceUnitId(entity.getDevice());
        statement.bindLong(1, _tmp);
        // TYPE is bound the same nullable way as on insert. If NULL is bound, the SQL test TYPE =
        // NULL is never true, so that entity deletes no row.
        final Integer _tmp_1 = typeConverter.toNumValueOrNull(entity.getType());
        if (_tmp_1 == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp_1);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM active_line";
      }
    };
  }

  /**
   * Deletes every listed entity inside one transaction, so a failure part-way rolls back the
   * deletes already made. An empty list commits a transaction that changed nothing.
   */
  @Override
  public void deleteEntities(List<ActiveLineDbImpl> lines) {
    // Room check that rejects this blocking transaction when it is called from within a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and runs the DELETE once per entity, in list order.
      __deletionAdapterOfActiveLineDbImpl.handleMultiple(lines);
      // Without this mark, endTransaction rolls back every delete made in the loop.
      __db.setTransactionSuccessful();
    } finally {
      // Placed in finally so the transaction is always closed, on success or on an exception
      // thrown by a delete.
      __db.endTransaction();
    }
  }

  /**
   * Emits the whole table as a list, then emits again after each change to active_line for as long
   * as someone subscribes.
   */
  @Override
  public Flowable<List<ActiveLineDbImpl>> getAllFlowable() {
    final String _sql = "SELECT * FROM active_line";
    // Taken from Room's statement pool with no arguments. It is kept for the life of the stream
    // and returned in finalize, because call runs again on every table change.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the query need not run inside a transaction. The table-name array is what Room
    // watches for changes, so writes to other tables trigger no new emission.
    return RxRoom.createFlowable(__db, false, new String[] {"active_line"}, new Callable<List<ActiveLineDbImpl>>() {
      @Override
      public List<ActiveLineDbImpl> call() {
        // The cursor is opened and closed on each emission while the statement stays alive. That
        // is why the finally block closes the cursor but does not release the statement.
        final Cursor _cursor = DBUtil.query(RoomActiveLineDao.this.__db, _statement, false, null);
        try {
          // Column indexes are looked up by name on each run instead of assuming the column order
          // of SELECT *. A missing column throws here before any row is read.
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
          final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "DEVICE_UNIT_ID");
          final int _cursorIndexOfLineUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "LINE_UUID");
          final int _cursorIndexOfEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "EDIT_DATE");
          final int _cursorIndexOfPointCount = CursorUtil.getColumnIndexOrThrow(_cursor, "POINT_COUNT");
          final int _cursorIndexOfSport = CursorUtil.getColumnIndexOrThrow(_cursor, "SPORT");
          final int _cursorIndexOfSubSport = CursorUtil.getColumnIndexOrThrow(_cursor, "SUB_SPORT");
          final int _cursorIndexOfNavigationItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "NAVIGATION_ITEM_NAME");
          // Sized to the row count. Zero rows give an empty list, never null.
          final List<ActiveLineDbImpl> _result = new ArrayList<ActiveLineDbImpl>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ActiveLineDbImpl _item;
            final Integer _tmp;
            // TYPE is read as a nullable Integer, so a NULL cell reaches fromNumValue as null
            // rather than as 0.
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfType);
            }
            final ActiveLine.Type _tmp_1 = typeConverter.fromNumValue(_tmp);
            // Read without a null check, which matches the insert adapter: it always binds a value
            // for this column.
            final ActiveLine.Device _tmp_2 = ActiveLineDbImpl.DeviceUnits.INSTANCE.toDevice(_cursor.getLong(_cursorIndexOfDeviceUnitId));
            // A NULL LINE_UUID cell is passed to stringToUuid as null instead of being read as
            // text.
            final UUID _tmp_3 = UuidConversions.INSTANCE.stringToUuid(_cursor.isNull(_cursorIndexOfLineUuid) ? null : _cursor.getString(_cursorIndexOfLineUuid));
            // Same guard for EDIT_DATE: a NULL cell becomes a null argument to longToDate, not 0.
            final Date _tmp_4 = DateConversions.INSTANCE.longToDate(_cursor.isNull(_cursorIndexOfEditDate) ? null : _cursor.getLong(_cursorIndexOfEditDate));
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfPointCount);
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfSport);
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfSubSport);
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfNavigationItemName)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfNavigationItemName);
            }
            // Constructor arguments follow the INSERT column order: type, device, uuid, edit date,
            // point count, sport, sub sport, name.
            _item = new ActiveLineDbImpl(_tmp_1,_tmp_2,_tmp_3,_tmp_4,_tmp_5,_tmp_6,_tmp_7,_tmp_8);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled statement once the callable is finalized by the garbage collector. This
      // is the only place this stream's statement is released.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Streams rows whose device id is in devices and whose type is in types, and emits again on
   * every change to active_line.
   */
  @Override
  public Flowable<List<ActiveLineDbImpl>> getFlowableByDevicesAndTypes(List<Long> devices,
      List<Integer> types) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN lists get one placeholder per element, because their lengths are only known at call
    // time.
    _stringBuilder.append("SELECT * FROM active_line WHERE DEVICE_UNIT_ID IN (");
    final int _inputSize = devices.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND TYPE IN (");
    final int _inputSize_1 = types.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Total number of arguments. For devices [10, 20] and types [3], the SQL ends "IN (?,?) AND
    // TYPE IN (?)" and this count is 3.
    final int _argCount = 0 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Device ids fill placeholders 1 through devices.size() in iteration order. A null element
    // binds NULL, and IN never matches NULL.
    for (Long _item : devices) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Type values start right after the device ids, at 1 + devices.size(). In the example above,
    // the single type lands at index 3.
    _argIndex = 1 + _inputSize;
    for (Integer _item_1 : types) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item_1);
      }
      _argIndex++;
    }
    // Arguments are bound once, before the stream starts, so every re-run uses the same device and
    // type filters. Different filters need a new call to this method.
    return RxRoom.createFlowable(__db, false, new String[] {"active_line"}, new Callable<List<ActiveLineDbImpl>>() {
      @Override
      public List<ActiveLineDbImpl> call() {
        // The statement already holds its bound arguments, so each re-run only opens a new cursor
        // over it.
        final Cursor _cursor = DBUtil.query(RoomActiveLineDao.this.__db, _statement, false, null);
        try {
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
          final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "DEVICE_UNIT_ID");
          final int _cursorIndexOfLineUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "LINE_UUID");
          final int _cursorIndexOfEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "EDIT_DATE");
          final int _cursorIndexOfPointCount = CursorUtil.getColumnIndexOrThrow(_cursor, "POINT_COUNT");
          final int _cursorIndexOfSport = CursorUtil.getColumnIndexOrThrow(_cursor, "SPORT");
          final int _cursorIndexOfSubSport = CursorUtil.getColumnIndexOrThrow(_cursor, "SUB_SPORT");
          final int _cursorIndexOfNavigationItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "NAVIGATION_ITEM_NAME");
          final List<ActiveLineDbImpl> _result = new ArrayList<ActiveLineDbImpl>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ActiveLineDbImpl _item_2;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfType);
            }
            // Uses the same converter instance as every other reader, so a change in its decoding
            // affects all query methods at once.
            final ActiveLine.Type _tmp_1 = typeConverter.fromNumValue(_tmp);
            final ActiveLine.Device _tmp_2 = ActiveLineDbImpl.DeviceUnits.INSTANCE.toDevice(_cursor.getLong(_cursorIndexOfDeviceUnitId));
            final UUID _tmp_3 = UuidConversions.INSTANCE.stringToUuid(_cursor.isNull(_cursorIndexOfLineUuid) ? null : _cursor.getString(_cursorIndexOfLineUuid));
            final Date _tmp_4 = DateConversions.INSTANCE.longToDate(_cursor.isNull(_cursorIndexOfEditDate) ? null : _cursor.getLong(_cursorIndexOfEditDate));
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfPointCount);
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfSport);
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfSubSport);
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfNavigationItemName)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfNavigationItemName);
            }
            // Same column order as the other readers. The variable named _item_2 only avoids a
            // clash with the loop variables used while binding.
            _item_2 = new ActiveLineDbImpl(_tmp_1,_tmp_2,_tmp_3,_tmp_4,_tmp_5,_tmp_6,_tmp_7,_tmp_8);
            _result.add(_item_2);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released here, at finalization, and not after each emission, because the
      // stream may re-run it at any time.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking version of the device-and-type filter. It returns one snapshot and frees its
   * statement before returning.
   */
  @Override
  public List<ActiveLineDbImpl> getByDevicesAndTypes(List<Long> devices, List<Integer> types) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM active_line WHERE DEVICE_UNIT_ID IN (");
    final int _inputSize = devices.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND TYPE IN (");
    final int _inputSize_1 = types.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // With devices [] and types [1, 2], this count is 2 and the device IN list gets no
    // placeholders at all.
    final int _argCount = 0 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : devices) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Resets the index to the first type slot; the device loop has already advanced it to the same
    // value.
    _argIndex = 1 + _inputSize;
    for (Integer _item_1 : types) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item_1);
      }
      _argIndex++;
    }
    // Blocking reads run this check before touching the database, which rejects calls made from
    // within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // false asks for no cursor copy, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
      final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "DEVICE_UNIT_ID");
      final int _cursorIndexOfLineUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "LINE_UUID");
      final int _cursorIndexOfEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "EDIT_DATE");
      final int _cursorIndexOfPointCount = CursorUtil.getColumnIndexOrThrow(_cursor, "POINT_COUNT");
      final int _cursorIndexOfSport = CursorUtil.getColumnIndexOrThrow(_cursor, "SPORT");
      final int _cursorIndexOfSubSport = CursorUtil.getColumnIndexOrThrow(_cursor, "SUB_SPORT");
      final int _cursorIndexOfNavigationItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "NAVIGATION_ITEM_NAME");
      // Capacity hint only; the list still grows if the cursor reports fewer rows than it returns.
      final List<ActiveLineDbImpl> _result = new ArrayList<ActiveLineDbImpl>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ActiveLineDbImpl _item_2;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfType);
        }
        final ActiveLine.Type _tmp_1 = typeConverter.fromNumValue(_tmp);
        final ActiveLine.Device _tmp_2 = ActiveLineDbImpl.DeviceUnits.INSTANCE.toDevice(_cursor.getLong(_cursorIndexOfDeviceUnitId));
        final UUID _tmp_3 = UuidConversions.INSTANCE.stringToUuid(_cursor.isNull(_cursorIndexOfLineUuid) ? null : _cursor.getString(_cursorIndexOfLineUuid));
        final Date _tmp_4 = DateConversions.INSTANCE.longToDate(_cursor.isNull(_cursorIndexOfEditDate) ? null : _cursor.getLong(_cursorIndexOfEditDate));
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfPointCount);
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfSport);
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfSubSport);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfNavigationItemName)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfNavigationItemName);
        }
        _item_2 = new ActiveLineDbImpl(_tmp_1,_tmp_2,_tmp_3,_tmp_4,_tmp_5,_tmp_6,_tmp_7,_tmp_8);
        _result.add(_item_2);
      }
      return _result;
    } finally {
      // The cursor closes first, then the statement returns to the pool. This statement serves one
      // query only, so it can be released right away, unlike in the streaming methods.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking snapshot of rows whose TYPE is in types. The query has no ORDER BY, so rows come back
   * in whatever order SQLite returns them.
   */
  @Override
  public List<ActiveLineDbImpl> getByTypes(List<Integer> types) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM active_line WHERE TYPE IN (");
    final int _inputSize = types.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // For types [4, 7], the SQL becomes "TYPE IN (?,?)" with 2 arguments.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Each type binds at the next index starting from 1. A null element binds NULL, which matches
    // no row.
    for (Integer _item : types) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Checked after binding and before the query runs, as in the other blocking readers.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
      final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "DEVICE_UNIT_ID");
      final int _cursorIndexOfLineUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "LINE_UUID");
      final int _cursorIndexOfEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "EDIT_DATE");
      final int _cursorIndexOfPointCount = CursorUtil.getColumnIndexOrThrow(_cursor, "POINT_COUNT");
      final int _cursorIndexOfSport = CursorUtil.getColumnIndexOrThrow(_cursor, "SPORT");
      final int _cursorIndexOfSubSport = CursorUtil.getColumnIndexOrThrow(_cursor, "SUB_SPORT");
      final int _cursorIndexOfNavigationItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "NAVIGATION_ITEM_NAME");
      final List<ActiveLineDbImpl> _result = new ArrayList<ActiveLineDbImpl>(_cursor.getCount());
      // Each row maps exactly as in getAll; only the WHERE clause differs.
      while (_cursor.moveToNext()) {
        final ActiveLineDbImpl _item_1;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfType);
        }
        final ActiveLine.Type _tmp_1 = typeConverter.fromNumValue(_tmp);
        final ActiveLine.Device _tmp_2 = ActiveLineDbImpl.DeviceUnits.INSTANCE.toDevice(_cursor.getLong(_cursorIndexOfDeviceUnitId));
        final UUID _tmp_3 = UuidConversions.INSTANCE.stringToUuid(_cursor.isNull(_cursorIndexOfLineUuid) ? null : _cursor.getString(_cursorIndexOfLineUuid));
        final Date _tmp_4 = DateConversions.INSTANCE.longToDate(_cursor.isNull(_cursorIndexOfEditDate) ? null : _cursor.getLong(_cursorIndexOfEditDate));
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfPointCount);
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfSport);
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfSubSport);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfNavigationItemName)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfNavigationItemName);
        }
        _item_1 = new ActiveLineDbImpl(_tmp_1,_tmp_2,_tmp_3,_tmp_4,_tmp_5,_tmp_6,_tmp_7,_tmp_8);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Cleanup runs in finally, so the cursor and statement are freed even when a converter
      // throws on a bad row.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Streaming counterpart of getByTypes. It binds the same way and re-runs the query after each
   * change to active_line.
   */
  @Override
  public Flowable<List<ActiveLineDbImpl>> getFlowableByTypes(List<Integer> types) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM active_line WHERE TYPE IN (");
    final int _inputSize = types.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // Acquired once for the stream's whole life; its arguments never change after the loop below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : types) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Watching active_line means any write to that table re-runs the query, even one that leaves
    // the matching rows unchanged.
    return RxRoom.createFlowable(__db, false, new String[] {"active_line"}, new Callable<List<ActiveLineDbImpl>>() {
      @Override
      public List<ActiveLineDbImpl> call() {
        final Cursor _cursor = DBUtil.query(RoomActiveLineDao.this.__db, _statement, false, null);
        try {
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
          final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "DEVICE_UNIT_ID");
          final int _cursorIndexOfLineUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "LINE_UUID");
          final int _cursorIndexOfEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "EDIT_DATE");
          final int _cursorIndexOfPointCount = CursorUtil.getColumnIndexOrThrow(_cursor, "POINT_COUNT");
          final int _cursorIndexOfSport = CursorUtil.getColumnIndexOrThrow(_cursor, "SPORT");
          final int _cursorIndexOfSubSport = CursorUtil.getColumnIndexOrThrow(_cursor, "SUB_SPORT");
          final int _cursorIndexOfNavigationItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "NAVIGATION_ITEM_NAME");
          final List<ActiveLineDbImpl> _result = new ArrayList<ActiveLineDbImpl>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ActiveLineDbImpl _item_1;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfType);
            }
            // A TYPE that was stored as NULL reaches here as null, so fromNumValue must handle
            // null for such rows to load.
            final ActiveLine.Type _tmp_1 = typeConverter.fromNumValue(_tmp);
            final ActiveLine.Device _tmp_2 = ActiveLineDbImpl.DeviceUnits.INSTANCE.toDevice(_cursor.getLong(_cursorIndexOfDeviceUnitId));
            final UUID _tmp_3 = UuidConversions.INSTANCE.stringToUuid(_cursor.isNull(_cursorIndexOfLineUuid) ? null : _cursor.getString(_cursorIndexOfLineUuid));
            final Date _tmp_4 = DateConversions.INSTANCE.longToDate(_cursor.isNull(_cursorIndexOfEditDate) ? null : _cursor.getLong(_cursorIndexOfEditDate));
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfPointCount);
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfSport);
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfSubSport);
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfNavigationItemName)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfNavigationItemName);
            }
            _item_1 = new ActiveLineDbImpl(_tmp_1,_tmp_2,_tmp_3,_tmp_4,_tmp_5,_tmp_6,_tmp_7,_tmp_8);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the statement only when the callable object is collected, which is the same
      // lifetime rule as the other streams.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking read of every row, with no filter and no arguments.
   */
  @Override
  public List<ActiveLineDbImpl> getAll() {
    final String _sql = "SELECT * FROM active_line";
    // Zero arguments, because the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Checked before the query, which rejects calls made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
      final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "DEVICE_UNIT_ID");
      final int _cursorIndexOfLineUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "LINE_UUID");
      final int _cursorIndexOfEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "EDIT_DATE");
      final int _cursorIndexOfPointCount = CursorUtil.getColumnIndexOrThrow(_cursor, "POINT_COUNT");
      final int _cursorIndexOfSport = CursorUtil.getColumnIndexOrThrow(_cursor, "SPORT");
      final int _cursorIndexOfSubSport = CursorUtil.getColumnIndexOrThrow(_cursor, "SUB_SPORT");
      final int _cursorIndexOfNavigationItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "NAVIGATION_ITEM_NAME");
      final List<ActiveLineDbImpl> _result = new ArrayList<ActiveLineDbImpl>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ActiveLineDbImpl _item;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfType);
        }
        final ActiveLine.Type _tmp_1 = typeConverter.fromNumValue(_tmp);
        final ActiveLine.Device _tmp_2 = ActiveLineDbImpl.DeviceUnits.INSTANCE.toDevice(_cursor.getLong(_cursorIndexOfDeviceUnitId));
        final UUID _tmp_3 = UuidConversions.INSTANCE.stringToUuid(_cursor.isNull(_cursorIndexOfLineUuid) ? null : _cursor.getString(_cursorIndexOfLineUuid));
        final Date _tmp_4 = DateConversions.INSTANCE.longToDate(_cursor.isNull(_cursorIndexOfEditDate) ? null : _cursor.getLong(_cursorIndexOfEditDate));
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfPointCount);
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfSport);
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfSubSport);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfNavigationItemName)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfNavigationItemName);
        }
        _item = new ActiveLineDbImpl(_tmp_1,_tmp_2,_tmp_3,_tmp_4,_tmp_5,_tmp_6,_tmp_7,_tmp_8);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both resources are released before the list is returned. The returned entities hold no
      // reference to the cursor.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Kotlin Flow version of getAllFlowable. createFlow re-runs the callable after each change to
   * active_line while the flow is being collected.
   */
  @Override
  public kotlinx.coroutines.flow.Flow<List<ActiveLineDbImpl>> getAllFlow() {
    final String _sql = "SELECT * FROM active_line";
    // The statement is held for as long as the flow exists, not per collection, and is freed in
    // finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means no transaction. Watching only active_line limits re-runs to writes on that
    // table.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"active_line"}, new Callable<List<ActiveLineDbImpl>>() {
      @Override
      public List<ActiveLineDbImpl> call() {
        final Cursor _cursor = DBUtil.query(RoomActiveLineDao.this.__db, _statement, false, null);
        try {
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
          final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "DEVICE_UNIT_ID");
          final int _cursorIndexOfLineUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "LINE_UUID");
          final int _cursorIndexOfEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "EDIT_DATE");
          final int _cursorIndexOfPointCount = CursorUtil.getColumnIndexOrThrow(_cursor, "POINT_COUNT");
          final int _cursorIndexOfSport = CursorUtil.getColumnIndexOrThrow(_cursor, "SPORT");
          final int _cursorIndexOfSubSport = CursorUtil.getColumnIndexOrThrow(_cursor, "SUB_SPORT");
          final int _cursorIndexOfNavigationItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "NAVIGATION_ITEM_NAME");
          final List<ActiveLineDbImpl> _result = new ArrayList<ActiveLineDbImpl>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ActiveLineDbImpl _item;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfType);
            }
            final ActiveLine.Type _tmp_1 = typeConverter.fromNumValue(_tmp);
            final ActiveLine.Device _tmp_2 = ActiveLineDbImpl.DeviceUnits.INSTANCE.toDevice(_cursor.getLong(_cursorIndexOfDeviceUnitId));
            final UUID _tmp_3 = UuidConversions.INSTANCE.stringToUuid(_cursor.isNull(_cursorIndexOfLineUuid) ? null : _cursor.getString(_cursorIndexOfLineUuid));
            final Date _tmp_4 = DateConversions.INSTANCE.longToDate(_cursor.isNull(_cursorIndexOfEditDate) ? null : _cursor.getLong(_cursorIndexOfEditDate));
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfPointCount);
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfSport);
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfSubSport);
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfNavigationItemName)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfNavigationItemName);
            }
            _item = new ActiveLineDbImpl(_tmp_1,_tmp_2,_tmp_3,_tmp_4,_tmp_5,_tmp_6,_tmp_7,_tmp_8);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Same release rule as the Rx streams, because the flow can re-query at any point during
      // collection.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * One-shot suspending read of every row. It returns either the list or the coroutine suspension
   * marker, and in the second case the list arrives later through $completion.
   */
  @Override
  public Object fetchAll(Continuation<? super List<ActiveLineDbImpl>> $completion) {
    final String _sql = "SELECT * FROM active_line";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Passed to CoroutinesRoom.execute, which cancels it if the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false runs the read outside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ActiveLineDbImpl>>() {
      @Override
      public List<ActiveLineDbImpl> call() {
        final Cursor _cursor = DBUtil.query(RoomActiveLineDao.this.__db, _statement, false, null);
        try {
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
          final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "DEVICE_UNIT_ID");
          final int _cursorIndexOfLineUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "LINE_UUID");
          final int _cursorIndexOfEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "EDIT_DATE");
          final int _cursorIndexOfPointCount = CursorUtil.getColumnIndexOrThrow(_cursor, "POINT_COUNT");
          final int _cursorIndexOfSport = CursorUtil.getColumnIndexOrThrow(_cursor, "SPORT");
          final int _cursorIndexOfSubSport = CursorUtil.getColumnIndexOrThrow(_cursor, "SUB_SPORT");
          final int _cursorIndexOfNavigationItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "NAVIGATION_ITEM_NAME");
          final List<ActiveLineDbImpl> _result = new ArrayList<ActiveLineDbImpl>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ActiveLineDbImpl _item;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfType);
            }
            final ActiveLine.Type _tmp_1 = typeConverter.fromNumValue(_tmp);
            final ActiveLine.Device _tmp_2 = ActiveLineDbImpl.DeviceUnits.INSTANCE.toDevice(_cursor.getLong(_cursorIndexOfDeviceUnitId));
            final UUID _tmp_3 = UuidConversions.INSTANCE.stringToUuid(_cursor.isNull(_cursorIndexOfLineUuid) ? null : _cursor.getString(_cursorIndexOfLineUuid));
            final Date _tmp_4 = DateConversions.INSTANCE.longToDate(_cursor.isNull(_cursorIndexOfEditDate) ? null : _cursor.getLong(_cursorIndexOfEditDate));
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfPointCount);
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfSport);
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfSubSport);
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfNavigationItemName)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfNavigationItemName);
            }
            _item = new ActiveLineDbImpl(_tmp_1,_tmp_2,_tmp_3,_tmp_4,_tmp_5,_tmp_6,_tmp_7,_tmp_8);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released inside call, because this statement serves this single run only.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Flow of the row whose LINE_UUID matches, as a list. LIMIT 1 means the list holds zero or one
   * element, and it is empty when no row matches.
   */
  @Override
  public kotlinx.coroutines.flow.Flow<List<ActiveLineDbImpl>> getFlowByUuid(UUID uuid) {
    final String _sql = "SELECT * FROM active_line WHERE LINE_UUID = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // If the conversion yields null, NULL is bound. The test LINE_UUID = NULL then matches
    // nothing, so the flow only ever emits empty lists.
    final String _tmp = UuidConversions.INSTANCE.uuidToString(uuid);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    // The UUID argument is fixed when this method is called; each emission re-reads the row for
    // that same UUID.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"active_line"}, new Callable<List<ActiveLineDbImpl>>() {
      @Override
      public List<ActiveLineDbImpl> call() {
        final Cursor _cursor = DBUtil.query(RoomActiveLineDao.this.__db, _statement, false, null);
        try {
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
          final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "DEVICE_UNIT_ID");
          final int _cursorIndexOfLineUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "LINE_UUID");
          final int _cursorIndexOfEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "EDIT_DATE");
          final int _cursorIndexOfPointCount = CursorUtil.getColumnIndexOrThrow(_cursor, "POINT_COUNT");
          final int _cursorIndexOfSport = CursorUtil.getColumnIndexOrThrow(_cursor, "SPORT");
          final int _cursorIndexOfSubSport = CursorUtil.getColumnIndexOrThrow(_cursor, "SUB_SPORT");
          final int _cursorIndexOfNavigationItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "NAVIGATION_ITEM_NAME");
          final List<ActiveLineDbImpl> _result = new ArrayList<ActiveLineDbImpl>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ActiveLineDbImpl _item;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfType);
            }
            final ActiveLine.Type _tmp_2 = typeConverter.fromNumValue(_tmp_1);
            final ActiveLine.Device _tmp_3 = ActiveLineDbImpl.DeviceUnits.INSTANCE.toDevice(_cursor.getLong(_cursorIndexOfDeviceUnitId));
            final UUID _tmp_4 = UuidConversions.INSTANCE.stringToUuid(_cursor.isNull(_cursorIndexOfLineUuid) ? null : _cursor.getString(_cursorIndexOfLineUuid));
            final Date _tmp_5 = DateConversions.INSTANCE.longToDate(_cursor.isNull(_cursorIndexOfEditDate) ? null : _cursor.getLong(_cursorIndexOfEditDate));
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfPointCount);
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfSport);
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfSubSport);
            final String _tmp_9;
            if (_cursor.isNull(_cursorIndexOfNavigationItemName)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfNavigationItemName);
            }
            // The temporaries are numbered one higher than in other readers because _tmp holds the
            // bound UUID string. The constructor arguments still follow column order.
            _item = new ActiveLineDbImpl(_tmp_2,_tmp_3,_tmp_4,_tmp_5,_tmp_6,_tmp_7,_tmp_8,_tmp_9);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * RxJava counterpart of getFlowByUuid, with the same LIMIT 1 query and the same binding.
   */
  @Override
  public Flowable<List<ActiveLineDbImpl>> getFlowable(UUID uuid) {
    final String _sql = "SELECT * FROM active_line WHERE LINE_UUID = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The UUID is bound as text, the same form the insert adapter stores, so equality on LINE_UUID
    // compares strings.
    final String _tmp = UuidConversions.INSTANCE.uuidToString(uuid);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    return RxRoom.createFlowable(__db, false, new String[] {"active_line"}, new Callable<List<ActiveLineDbImpl>>() {
      @Override
      public List<ActiveLineDbImpl> call() {
        final Cursor _cursor = DBUtil.query(RoomActiveLineDao.this.__db, _statement, false, null);
        try {
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
          final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "DEVICE_UNIT_ID");
          final int _cursorIndexOfLineUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "LINE_UUID");
          final int _cursorIndexOfEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "EDIT_DATE");
          final int _cursorIndexOfPointCount = CursorUtil.getColumnIndexOrThrow(_cursor, "POINT_COUNT");
          final int _cursorIndexOfSport = CursorUtil.getColumnIndexOrThrow(_cursor, "SPORT");
          final int _cursorIndexOfSubSport = CursorUtil.getColumnIndexOrThrow(_cursor, "SUB_SPORT");
          final int _cursorIndexOfNavigationItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "NAVIGATION_ITEM_NAME");
          final List<ActiveLineDbImpl> _result = new ArrayList<ActiveLineDbImpl>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ActiveLineDbImpl _item;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfType);
            }
            final ActiveLine.Type _tmp_2 = typeConverter.fromNumValue(_tmp_1);
            final ActiveLine.Device _tmp_3 = ActiveLineDbImpl.DeviceUnits.INSTANCE.toDevice(_cursor.getLong(_cursorIndexOfDeviceUnitId));
            final UUID _tmp_4 = UuidConversions.INSTANCE.stringToUuid(_cursor.isNull(_cursorIndexOfLineUuid) ? null : _cursor.getString(_cursorIndexOfLineUuid));
            final Date _tmp_5 = DateConversions.INSTANCE.longToDate(_cursor.isNull(_cursorIndexOfEditDate) ? null : _cursor.getLong(_cursorIndexOfEditDate));
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfPointCount);
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfSport);
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfSubSport);
            final String _tmp_9;
            if (_cursor.isNull(_cursorIndexOfNavigationItemName)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfNavigationItemName);
            }
            _item = new ActiveLineDbImpl(_tmp_2,_tmp_3,_tmp_4,_tmp_5,_tmp_6,_tmp_7,_tmp_8,_tmp_9);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the single-argument statement when the callable is collected.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Suspending lookup that reads only POINT_COUNT. The result is null when no row matches or when
   * the stored cell is NULL; otherwise it is the count. For example, an unknown UUID gives null
   * and a row stored with pointCount 12 gives 12.
   */
  @Override
  public Object getPointCountByUuid(UUID uuid, Continuation<? super Integer> $completion) {
    final String _sql = "SELECT POINT_COUNT FROM active_line WHERE LINE_UUID = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final String _tmp = UuidConversions.INSTANCE.uuidToString(uuid);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // No transaction and a single read; the callable owns the statement and releases it itself.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() {
        final Cursor _cursor = DBUtil.query(RoomActiveLineDao.this.__db, _statement, false, null);
        try {
          final Integer _result;
          // Only the first row is read, and LIMIT 1 ensures there is at most one. With no row,
          // moveToFirst returns false and the result is null.
          if (_cursor.moveToFirst()) {
            // Index 0 is POINT_COUNT, because it is the only selected column. The null check keeps
            // a NULL cell from being read as 0.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released inside call, since this statement is used for exactly one query.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Blocking lookup by UUID. The returned list holds at most one entity because of LIMIT 1, and it
   * is empty when nothing matches.
   */
  @Override
  public List<ActiveLineDbImpl> getByUuid(UUID uuid) {
    final String _sql = "SELECT * FROM active_line WHERE LINE_UUID = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Bound as text, the same form the insert adapter writes for LINE_UUID.
    final String _tmp = UuidConversions.INSTANCE.uuidToString(uuid);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
      final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "DEVICE_UNIT_ID");
      final int _cursorIndexOfLineUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "LINE_UUID");
      final int _cursorIndexOfEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "EDIT_DATE");
      final int _cursorIndexOfPointCount = CursorUtil.getColumnIndexOrThrow(_cursor, "POINT_COUNT");
      final int _cursorIndexOfSport = CursorUtil.getColumnIndexOrThrow(_cursor, "SPORT");
      final int _cursorIndexOfSubSport = CursorUtil.getColumnIndexOrThrow(_cursor, "SUB_SPORT");
      final int _cursorIndexOfNavigationItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "NAVIGATION_ITEM_NAME");
      final List<ActiveLineDbImpl> _result = new ArrayList<ActiveLineDbImpl>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ActiveLineDbImpl _item;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfType);
        }
        final ActiveLine.Type _tmp_2 = typeConverter.fromNumValue(_tmp_1);
        final ActiveLine.Device _tmp_3 = ActiveLineDbImpl.DeviceUnits.INSTANCE.toDevice(_cursor.getLong(_cursorIndexOfDeviceUnitId));
        final UUID _tmp_4 = UuidConversions.INSTANCE.stringToUuid(_cursor.isNull(_cursorIndexOfLineUuid) ? null : _cursor.getString(_cursorIndexOfLineUuid));
        final Date _tmp_5 = DateConversions.INSTANCE.longToDate(_cursor.isNull(_cursorIndexOfEditDate) ? null : _cursor.getLong(_cursorIndexOfEditDate));
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfPointCount);
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfSport);
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfSubSport);
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfNavigationItemName)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfNavigationItemName);
        }
        _item = new ActiveLineDbImpl(_tmp_2,_tmp_3,_tmp_4,_tmp_5,_tmp_6,_tmp_7,_tmp_8,_tmp_9);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking lookup for many UUIDs in one query. Each UUID is converted to its string form before
   * binding, so matching is on the stored text. Results follow SQLite's order, not the input
   * order, and UUIDs with no row are simply absent from the list.
   */
  @Override
  public List<ActiveLineDbImpl> getByUuids(List<UUID> uuids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM active_line WHERE LINE_UUID IN (");
    final int _inputSize = uuids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // One argument per UUID. For three UUIDs, the SQL ends "LINE_UUID IN (?,?,?)" and the count is
    // 3.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds each UUID at indexes 1, 2, 3 and so on, in list order. A UUID whose conversion gives
    // null binds NULL and matches nothing.
    for (UUID _item : uuids) {
      final String _tmp = UuidConversions.INSTANCE.uuidToString(_item);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
      final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "DEVICE_UNIT_ID");
      final int _cursorIndexOfLineUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "LINE_UUID");
      final int _cursorIndexOfEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "EDIT_DATE");
      final int _cursorIndexOfPointCount = CursorUtil.getColumnIndexOrThrow(_cursor, "POINT_COUNT");
      final int _cursorIndexOfSport = CursorUtil.getColumnIndexOrThrow(_cursor, "SPORT");
      final int _cursorIndexOfSubSport = CursorUtil.getColumnIndexOrThrow(_cursor, "SUB_SPORT");
      final int _cursorIndexOfNavigationItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "NAVIGATION_ITEM_NAME");
      final List<ActiveLineDbImpl> _result = new ArrayList<ActiveLineDbImpl>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ActiveLineDbImpl _item_1;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfType);
        }
        final ActiveLine.Type _tmp_2 = typeConverter.fromNumValue(_tmp_1);
        final ActiveLine.Device _tmp_3 = ActiveLineDbImpl.DeviceUnits.INSTANCE.toDevice(_cursor.getLong(_cursorIndexOfDeviceUnitId));
        final UUID _tmp_4 = UuidConversions.INSTANCE.stringToUuid(_cursor.isNull(_cursorIndexOfLineUuid) ? null : _cursor.getString(_cursorIndexOfLineUuid));
        final Date _tmp_5 = DateConversions.INSTANCE.longToDate(_cursor.isNull(_cursorIndexOfEditDate) ? null : _cursor.getLong(_cursorIndexOfEditDate));
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfPointCount);
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfSport);
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfSubSport);
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfNavigationItemName)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfNavigationItemName);
        }
        _item_1 = new ActiveLineDbImpl(_tmp_2,_tmp_3,_tmp_4,_tmp_5,_tmp_6,_tmp_7,_tmp_8,_tmp_9);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the JDK's shared immutable empty list, so callers cannot add to it.
   */
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }

  /**
   * Runs the body that the ActiveLineRoomDao interface itself provides for insertSuspend, with
   * this DAO as the receiver. Any DAO call inside that body therefore lands on this class's
   * methods.
   */
  private Object upsertDefault(List<ActiveLineDbImpl> lines,
      Continuation<? super Unit> $completion) {
    return ActiveLineDaoImpl.ActiveLineRoomDao.DefaultImpls.insertSuspend(this,lines,$completion);
  }

  /**
   * Wraps the interface's default insertSuspend body in withTransaction. Every database call that
   * body makes commits together or rolls back together, and the lambda receives the continuation
   * Room supplies for the transaction block.
   */
  @Override
  public Object insertSuspend(final List<ActiveLineDbImpl> lines,
      Continuation<? super Unit> $completion) {
    // The call is routed through upsertDefault and not back through insertSuspend, which would
    // re-enter this override instead of reaching the default body.
    return RoomDatabaseKt.withTransaction(__db, continuation -> RoomActiveLineDao.this.upsertDefault(lines, continuation), $completion);
  }

  /**
   * Suspending bulk INSERT OR REPLACE of every line in one transaction. It completes with Unit
   * once all rows are written, and an empty list writes nothing.
   */
  @Override
  public Object insert(final List<ActiveLineDbImpl> lines,
      Continuation<? super Unit> $completion) {
    // true tells CoroutinesRoom to treat the work as a transaction. The explicit begin and commit
    // below are what group the rows into one.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          // Runs the compiled INSERT once per entity, in list order. If a later entity collides on
          // a unique constraint with an earlier one, the later copy replaces the earlier one.
          __insertionAdapterOfActiveLineDbImpl.insert(lines);
          // If insert throws, this line is skipped and endTransaction rolls back every row of the
          // batch.
          __db.setTransactionSuccessful();
          // Unit.INSTANCE is the value a Kotlin suspend function returning Unit has to produce.
          return Unit.INSTANCE;
        } finally {
          // Always ends the transaction, whether it commits or rolls back.
          __db.endTransaction();
        }
      }
    }, $completion);
  }
}
