/*
 * Keeps a log of deleted objects in the `deleted` table and removes rows by UUID from the `point`,
 * `line` and `collection` tables. Each SQL statement is built at call time with one `?` per list
 * or array element, the values are bound in the same order, and then the statement runs. Object
 * type, UUID and timestamp pass through the same converters when written and, in reverse, when
 * each cursor row is read back into a DeleteEntity. Every method that touches the database except
 * fetchDeletes runs on the caller's thread and first asserts that no suspending transaction is
 * active. fetchDeletes hands its query to CoroutinesRoom with a cancellation signal.
 */
package com.garmin.explore.library.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;

import app.convert.DateConversions;
import app.convert.UuidConversions;
import app.library.entity.DeleteEntity;

import com.garmin.explore.library.database.DeleteObjectKeyConverter;
import com.garmin.explore.library.database.LineTypeConverter;
import com.garmin.explore.library.datastore.DeleteObjectType;
import com.garmin.explore.library.datastore.LineType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class DeleteObjectRoomDaoImpl implements DeleteDaoImpl.DeleteRoomDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insertDeleteEntities call, so the INSERT
   * text and its binding logic live in one place.
   */
  private final EntityInsertionAdapter<DeleteEntity> __insertionAdapterOfDeleteEntity;

  /**
   * Maps DeleteObjectType to and from the integer stored in `objectType`; the insert adapter and
   * all three read paths share this one instance.
   */
  private final DeleteObjectKeyConverter __deleteObjectKeyConverter = new DeleteObjectKeyConverter();

  /**
   * Turns a LineType into the integer that deleteLinesOfType compares against the `lineType`
   * column.
   */
  private final LineTypeConverter __lineTypeConverter = new LineTypeConverter();

  public DeleteObjectRoomDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeleteEntity = new EntityInsertionAdapter<DeleteEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes SQLite skip a row that would break a uniqueness constraint on `deleted`
        // instead of failing, so re-logging an existing delete leaves the stored row unchanged.
        return "INSERT OR IGNORE INTO `deleted` (`objectType`,`transactionId`,`uuid`,`timestamp`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DeleteEntity entity) {
        // A null from the converter is bound as SQL NULL rather than passed to bindLong; the UUID
        // and timestamp columns below follow the same pattern.
        final Integer _tmp = __deleteObjectKeyConverter.toNumValueOrNull(entity.getObjectType());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, _tmp);
        }
        statement.bindLong(2, entity.getTransactionId());
        final String _tmp_1 = UuidConversions.INSTANCE.uuidToString(entity.getUuid());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_1);
        }
        // The Date is stored as a long through DateConversions; getAllDeletes and the other
        // readers turn it back with longToDate.
        final Long _tmp_2 = DateConversions.INSTANCE.dateToLong(entity.getTimestamp());
        if (_tmp_2 == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp_2);
        }
      }
    };
  }

  @Override
  public void insertDeleteEntities(final List<DeleteEntity> entities) {
    // Room rejects this blocking call if a suspending transaction is open, instead of letting it
    // run outside that transaction.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list: if any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row of the batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeleteEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteWaypoints(final List<UUID> uuids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM point WHERE uuid IN (");
    final int _inputSize = uuids.size();
    // One placeholder per UUID, so three UUIDs give `DELETE FROM point WHERE uuid IN (?,?,?)`; an
    // empty list gives `IN ()`, which SQLite treats as matching nothing.
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // SQLite parameters are 1-based and bound in list order, so the nth UUID fills the nth
    // placeholder.
    int _argIndex = 1;
    for (UUID _item : uuids) {
      final String _tmp = UuidConversions.INSTANCE.uuidToString(_item);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      // The count covers only rows actually removed; UUIDs with no matching point add nothing to
      // it.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteLinesOfType(final List<UUID> uuids, final LineType lineType) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM line WHERE lineType = ");
    // The lineType placeholder comes before the IN list, so it takes index 1 and the UUIDs start
    // at 2; one type and two UUIDs bind indexes 1, 2 and 3.
    _stringBuilder.append("?");
    _stringBuilder.append(" AND uuid IN (");
    final int _inputSize = uuids.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    final Integer _tmp = __lineTypeConverter.toNumValueOrNull(lineType);
    // If the converter yields null, the SQL becomes `lineType = NULL`, which is never true, so no
    // line is deleted.
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    for (UUID _item : uuids) {
      final String _tmp_1 = UuidConversions.INSTANCE.uuidToString(_item);
      if (_tmp_1 == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp_1);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCollectionRows(final List<UUID> uuids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM collection WHERE uuid IN (");
    final int _inputSize = uuids.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (UUID _item : uuids) {
      final String _tmp = UuidConversions.INSTANCE.uuidToString(_item);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      // The affected-row count is dropped because this method returns nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DeleteEntity> getAllDeletes(final DeleteObjectType[] types) {
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM deleted WHERE objectType IN (");
    final int _inputSize = types.length;
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // acquire takes a pooled query sized for exactly one argument per type; it must be handed back
    // with release, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0 + _inputSize);
    int _argIndex = 1;
    for (DeleteObjectType _item : types) {
      final Integer _tmp = __deleteObjectKeyConverter.toNumValueOrNull(_item);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmp);
      }
      _argIndex++;
    }
    // The check comes after binding but before the query, so it still fails before any database
    // access.
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used directly rather than first copied into memory; no
    // cancellation signal is given.
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once before the loop, so the column order of `SELECT *` does
      // not matter; a missing column throws.
      final int _cursorIndexOfObjectType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "objectType");
      final int _cursorIndexOfTransactionId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "transactionId");
      final int _cursorIndexOfUuid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<DeleteEntity> _result = new ArrayList<DeleteEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeleteEntity _item_1;
        final Integer _tmp_1;
        // NULL is checked first because getInt would read it as 0; passing null lets fromNumValue
        // decide what a missing type becomes.
        if (_cursor.isNull(_cursorIndexOfObjectType)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfObjectType);
        }
        final DeleteObjectType _tmpObjectType = __deleteObjectKeyConverter.fromNumValue(_tmp_1);
        final int _tmpTransactionId;
        // transactionId has no NULL check, so a NULL in this column would be read as 0.
        _tmpTransactionId = _cursor.getInt(_cursorIndexOfTransactionId);
        final UUID _tmpUuid;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfUuid);
        }
        _tmpUuid = UuidConversions.INSTANCE.stringToUuid(_tmp_3);
        final Date _tmpTimestamp;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConversions.INSTANCE.longToDate(_tmp_5);
        _item_1 = new DeleteEntity(_tmpObjectType,_tmpTransactionId,_tmpUuid,_tmpTimestamp);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled statement is released, on both normal return and
      // exception.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DeleteEntity> getDeletes(final List<UUID> uuids,
      final DeleteObjectType[] types) {
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM deleted WHERE objectType IN (");
    final int _inputSize = types.length;
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Two IN lists share one statement: types fill the first placeholders and UUIDs the rest.
    _stringBuilder.append(") AND uuid IN (");
    final int _inputSize_1 = uuids.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Sized to both lists; for 2 types and 3 UUIDs this acquires 5 arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0 + _inputSize + _inputSize_1);
    int _argIndex = 1;
    for (DeleteObjectType _item : types) {
      final Integer _tmp = __deleteObjectKeyConverter.toNumValueOrNull(_item);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmp);
      }
      _argIndex++;
    }
    // UUIDs start right after the types; with 2 types the first UUID goes to index 3 and the last
    // of three to index 5.
    _argIndex = 1 + _inputSize;
    for (UUID _item_1 : uuids) {
      final String _tmp_1 = UuidConversions.INSTANCE.uuidToString(_item_1);
      if (_tmp_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp_1);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfObjectType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "objectType");
      final int _cursorIndexOfTransactionId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "transactionId");
      final int _cursorIndexOfUuid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<DeleteEntity> _result = new ArrayList<DeleteEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeleteEntity _item_2;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfObjectType)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfObjectType);
        }
        final DeleteObjectType _tmpObjectType = __deleteObjectKeyConverter.fromNumValue(_tmp_2);
        final int _tmpTransactionId;
        _tmpTransactionId = _cursor.getInt(_cursorIndexOfTransactionId);
        final UUID _tmpUuid;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfUuid);
        }
        _tmpUuid = UuidConversions.INSTANCE.stringToUuid(_tmp_4);
        final Date _tmpTimestamp;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConversions.INSTANCE.longToDate(_tmp_6);
        _item_2 = new DeleteEntity(_tmpObjectType,_tmpTransactionId,_tmpUuid,_tmpTimestamp);
        _result.add(_item_2);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DeleteEntity> getDeletesInRange(final DeleteObjectType[] types,
      final long beginTransactionId, final long endTransactionId) {
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM deleted WHERE objectType IN (");
    final int _inputSize = types.length;
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // The range is half-open: begin is inclusive and end exclusive, so begin 10 and end 20 return
    // IDs 10 to 19, and equal bounds return nothing.
    _stringBuilder.append(") AND (transactionId >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND transactionId < ");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Two extra arguments beyond the types hold the range bounds.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2 + _inputSize);
    int _argIndex = 1;
    for (DeleteObjectType _item : types) {
      final Integer _tmp = __deleteObjectKeyConverter.toNumValueOrNull(_item);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmp);
      }
      _argIndex++;
    }
    // The begin bound follows the last type placeholder and the end bound follows it; with 3 types
    // they take indexes 4 and 5.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, beginTransactionId);
    _argIndex++;
    _statement.bindLong(_argIndex, endTransactionId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfObjectType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "objectType");
      final int _cursorIndexOfTransactionId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "transactionId");
      final int _cursorIndexOfUuid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<DeleteEntity> _result = new ArrayList<DeleteEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeleteEntity _item_1;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfObjectType)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfObjectType);
        }
        final DeleteObjectType _tmpObjectType = __deleteObjectKeyConverter.fromNumValue(_tmp_1);
        final int _tmpTransactionId;
        _tmpTransactionId = _cursor.getInt(_cursorIndexOfTransactionId);
        final UUID _tmpUuid;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfUuid);
        }
        _tmpUuid = UuidConversions.INSTANCE.stringToUuid(_tmp_3);
        final Date _tmpTimestamp;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConversions.INSTANCE.longToDate(_tmp_5);
        _item_1 = new DeleteEntity(_tmpObjectType,_tmpTransactionId,_tmpUuid,_tmpTimestamp);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Being a suspending function seen from Java, it returns either the finished list or the
   * coroutine-suspended marker, and the result is delivered through $completion.
   */
  @Override
  public Object fetchDeletes(final List<UUID> uuids,
      final kotlin.coroutines.Continuation<? super List<DeleteEntity>> $completion) {
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM deleted WHERE uuid IN (");
    final int _inputSize = uuids.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0 + _inputSize);
    int _argIndex = 1;
    // Binding happens on the calling thread before the query is handed off, so only the cursor
    // work runs inside the Callable.
    for (UUID _item : uuids) {
      final String _tmp = UuidConversions.INSTANCE.uuidToString(_item);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      _argIndex++;
    }
    // The signal lets coroutine cancellation abort the query while it is running.
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    // false marks this as a read outside a transaction; CoroutinesRoom runs the Callable and
    // resumes $completion with its list.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DeleteEntity>>() {
      @Override
      public List<DeleteEntity> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfObjectType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "objectType");
          final int _cursorIndexOfTransactionId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "transactionId");
          final int _cursorIndexOfUuid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final List<DeleteEntity> _result = new ArrayList<DeleteEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DeleteEntity _item_1;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfObjectType)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfObjectType);
            }
            final DeleteObjectType _tmpObjectType = __deleteObjectKeyConverter.fromNumValue(_tmp_1);
            final int _tmpTransactionId;
            _tmpTransactionId = _cursor.getInt(_cursorIndexOfTransactionId);
            final UUID _tmpUuid;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfUuid);
            }
            _tmpUuid = UuidConversions.INSTANCE.stringToUuid(_tmp_3);
            final Date _tmpTimestamp;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            _tmpTimestamp = DateConversions.INSTANCE.longToDate(_tmp_5);
            _item_1 = new DeleteEntity(_tmpObjectType,_tmpTransactionId,_tmpUuid,_tmpTimestamp);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement is released inside the Callable, after the query has used it, rather
          // than when fetchDeletes returns.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns an empty list because the converters used here are created as fields or used as
   * singletons, so the database does not have to supply any.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
